/*
 * Defines the path_progress_table schema and creates it when SQLiteOpenHelper first creates the
 * database file. On any version change, up or down, the table is dropped and rebuilt, so stored
 * progress is discarded.
 */
package com.easefun.polyvsdk.database.pathProgress;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Locale;

/**
 * 根据视频或音频路径记录播放进度数据库创建、更新等帮助类
 */
public class PathProgressOpenHelper extends SQLiteOpenHelper {
	
	//表path_progress_table：路径path(最大长度120字符)、播放进度progress、保存时间save_date
	private static final String CREATE_TABLE_SQL = new StringBuilder("create table if not exists path_progress_table (path")
			.append(String.format(Locale.getDefault(), " varchar(%d)", 120))
			.append(" primary key not null,progress integer not null,save_date timestamp not null)")
			.toString();
	
	/**
	 * Shared by onUpgrade and onDowngrade; IF EXISTS keeps it from failing when the table is
	 * absent.
	 */
	private static final String DROP_TABLE_SQL = "DROP TABLE IF EXISTS path_progress_table";
	
	public PathProgressOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Creates a table with path (varchar 120) as primary key, so each path holds a single progress
	 * row.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL);//创建一张表
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 升格，先删除表再创建
		db.execSQL(DROP_TABLE_SQL);
		// Recreating right after the drop leaves an empty table with the current schema.
		this.onCreate(db);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 降格，先删除表再创建
		db.execSQL(DROP_TABLE_SQL);
		this.onCreate(db);
	}
	
}
