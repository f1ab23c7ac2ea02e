/*
 * Stores and reads a playback progress value for each media path in one SQLite table, opened
 * through PathProgressOpenHelper. Each method asks the helper for a readable or writable database
 * when it is called. save stamps the current time as a string in FeedReaderContrac's date format,
 * and toTimeMillis parses that same format back, so saving and reading must share it.
 * deleteOlderThan builds a cutoff string in that format and removes older rows. Write methods turn
 * exceptions into -1 or 0 rather than throwing.
 */
package com.easefun.polyvsdk.database.pathProgress;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.database.FeedReaderContrac;
import com.easefun.polyvsdk.log.PolyvCommonLog;
import com.easefun.polyvsdk.vo.PolyvPathProgressVO;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 根据视频或音频路径数据库操作服务类
 */
public class PathProgressDatabaseService {
	
	private static final String TAG = "PathProgressDatabaseService";
	
	private static final String DATABASE_NAME = "torlevo_sdk_path_progress.db";
	private PathProgressOpenHelper dbHelper = null;
	/**
	 * The helper is built with version 1; SQLiteOpenHelper opens or creates the file only on the
	 * first getReadableDatabase or getWritableDatabase call.
	 */
	public PathProgressDatabaseService(Context context) {
		//torlevo_sdk_path_progress.db : database version 1
		dbHelper = new PathProgressOpenHelper(context, DATABASE_NAME, null, 1);
	}
	
	//根据路径查找记录
	public PolyvPathProgressVO findByPath(String path) {
		//打开数据库
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		//查询内容
		String[] cols = new String[]{"path", "progress", "save_date"};
		String selection = "path = ?";
		String[] selectionArgs = new String[]{path};
		Cursor cursor = null;
		try {
			cursor = db.query("path_progress_table", cols, selection, selectionArgs, null, null, null);
			// path is the table's primary key, so at most one row can match; no match returns null
			// rather than an empty VO.
			if (cursor.getCount() == 0) {//没有数据
				return null;
			}
			cursor.moveToFirst();
			int progress = cursor.getInt(cursor.getColumnIndex("progress"));
			String saveDate = cursor.getString(cursor.getColumnIndex("save_date"));
			return new PolyvPathProgressVO(path, progress, toTimeMillis(saveDate));
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	//查找所有记录
	public ArrayList<PolyvPathProgressVO> findAll() {
		//打开数据库
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		//查询内容
		String[] cols = new String[]{"path", "progress", "save_date"};
		Cursor cursor = null;
		try {
			cursor = db.query("path_progress_table", cols, null, null, null, null, null);
			int count = cursor.getCount();
			// Callers get an empty list, never null, when the table has no rows.
			if (count == 0) {//没有数据
				return new ArrayList<PolyvPathProgressVO>(0);
			}
			cursor.moveToFirst();
			ArrayList<PolyvPathProgressVO> vos = new ArrayList<>(count);
			// moveToFirst already placed the cursor on the first row, so the do-while reads that
			// row before advancing and stops when moveToNext returns false.
			do {
				String path = cursor.getString(cursor.getColumnIndex("path"));
				int progress = cursor.getInt(cursor.getColumnIndex("progress"));
				String saveDate = cursor.getString(cursor.getColumnIndex("save_date"));
				vos.add(new PolyvPathProgressVO(path, progress, toTimeMillis(saveDate)));
			} while (cursor.moveToNext());
			
			return vos;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	//保存记录
	public long save(PolyvPathProgressVO vo) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		//插入数据
		ContentValues values = new ContentValues();
		values.put("path", vo.getPath());
		values.put("progress", vo.getProgress());
		values.put("save_date", FeedReaderContrac.getDateFormat().format(new Date()));
		try {
			// With path as primary key, REPLACE deletes any existing row for the same path and
			// inserts the new one, so one row per path remains; the result is the row id, or -1 on
			// failure or exception.
			return db.replace("path_progress_table", null, values);
		} catch (Exception e) {
			return -1;
		}
	}
	
	//根据路径删除一条记录
	public int deleteByPath(String path) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		String whereClause = "path = ?";
		String[] whereArgs = new String[] {path};
		try {
			// Returns the number of rows removed, 0 or 1 for a primary-key match; an exception
			// also yields 0.
			return db.delete("path_progress_table", whereClause, whereArgs);
		} catch (Exception e) {
			return 0;
		}
		
	}
	
	//只保留指定的月、天、小时之内的记录
	public int deleteOlderThan(int keepMonth, int keepDay, int keepHour) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		//计算保留的时间
		Calendar calendar = Calendar.getInstance();
		// Calendar is lenient, so subtracting past zero rolls into earlier units: keepMonth 1,
		// keepDay 0, keepHour 0 on 15 March 10:00 gives 15 February 10:00, and January minus 2
		// months becomes November of the previous year.
		calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH) - keepMonth);
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - keepDay);
		calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) - keepHour);
		String keepDate = FeedReaderContrac.getDateFormat().format(calendar.getTime());
		
		// The cutoff is passed through SQLite's datetime(), and rows whose stored save_date
		// compares lower are deleted; the count removed is returned, or 0 on exception.
		String selection = "save_date < datetime(?)";
		String[] selectionArgs = new String[] {keepDate};
		try {
			//删除数据
			return db.delete("path_progress_table", selection, selectionArgs);
		} catch (Exception e) {
			return 0;
		}
	}
	
	private long toTimeMillis(String saveDate) {
		// A null or empty stored date maps to 0 ms.
		if (TextUtils.isEmpty(saveDate)) {
			return 0;
		}
		try {
			// A parse failure is logged and falls through to return 0.
			return FeedReaderContrac.getDateFormat().parse(saveDate).getTime();
		} catch (ParseException e) {
			PolyvCommonLog.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
		}
		return 0;
	}
	
}
