/*
 * Exercises path progress storage against a Robolectric application database. It covers one row
 * per path, lookup and delete by path, age-based deletion, and adding a column to the table.
 */
package com.easefun.polyvsdk.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.easefun.polyvsdk.database.pathProgress.PathProgressDatabaseService;
import com.easefun.polyvsdk.database.pathProgress.PathProgressOpenHelper;
import com.easefun.polyvsdk.vo.PolyvPathProgressVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PathProgressDatabaseServiceTest {

	/**
	 * JUnit makes a new test instance for every test method, so each test gets its own service.
	 */
	private final PathProgressDatabaseService service = new PathProgressDatabaseService(RuntimeEnvironment.getApplication());

	@Test
	public void savesOneRowPerPathAndFindsListsDeletes() {
		service.save(new PolyvPathProgressVO("/a.mp4", 10, 0));
		service.save(new PolyvPathProgressVO("/b.mp3", 20, 0));
		// The second save for /a.mp4 must replace the first, since findAll below counts two rows
		// and progress reads 30.
		service.save(new PolyvPathProgressVO("/a.mp4", 30, 0));

		PolyvPathProgressVO a = service.findByPath("/a.mp4");
		assertEquals(30, a.getProgress());
		// The saveDate of 0 passed in is not what comes back; the stored time is expected within a
		// minute of now.
		assertTrue(Math.abs(System.currentTimeMillis() - a.getSaveDate()) < 60_000);
		assertNull(service.findByPath("/unknown.mp4"));
		assertEquals(2, service.findAll().size());

		// deleteByPath is expected to return the number of rows removed.
		assertEquals(1, service.deleteByPath("/a.mp4"));
		assertNull(service.findByPath("/a.mp4"));
		assertEquals("/b.mp3", service.findAll().get(0).getPath());
	}

	@Test
	public void deleteOlderThanKeepsRowsInsideTheSpan() {
		service.save(new PolyvPathProgressVO("/a.mp4", 10, 0));

		// With the last argument 1 the fresh row survives and nothing is deleted; with -1 the same
		// row is removed.
		assertEquals(0, service.deleteOlderThan(0, 0, 1));
		assertEquals(1, service.findAll().size());
		assertEquals(1, service.deleteOlderThan(0, 0, -1));
		assertTrue(service.findAll().isEmpty());
	}

	@Test
	public void addColumnTakesValuesAndRefusesADuplicate() {
		// Opens the database file directly through the open helper at version 1, so the table can
		// be changed outside the service.
		SQLiteDatabase db = new PathProgressOpenHelper(RuntimeEnvironment.getApplication(), "torlevo_sdk_path_progress.db", null, 1).getWritableDatabase();
		BaseDataBaseHelper.addColumn(db, "path_progress_table", "title", BaseDataBaseHelper.TYPE_TEXT);

		ContentValues values = new ContentValues();
		values.put("path", "/a.mp4");
		values.put("progress", 1);
		values.put("save_date", "2026-01-01 00:00:00");
		values.put("title", "first");
		// insertOrThrow fails on an unknown column, so a successful insert and the read-back show
		// that title was added.
		db.insertOrThrow("path_progress_table", null, values);
		try (Cursor cursor = db.rawQuery("select title from path_progress_table where path = ?", new String[]{"/a.mp4"})) {
			cursor.moveToFirst();
			assertEquals("first", cursor.getString(0));
		}
		// Adding a column that already exists is expected to raise SQLiteException rather than be
		// ignored.
		assertThrows(SQLiteException.class, () -> BaseDataBaseHelper.addColumn(db, "path_progress_table", "title", BaseDataBaseHelper.TYPE_TEXT));
	}
}
