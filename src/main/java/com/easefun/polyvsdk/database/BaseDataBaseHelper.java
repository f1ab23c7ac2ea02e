/*
 * Adds one column to an existing SQLite table by running an ALTER TABLE ... ADD statement, with
 * shared type strings for the column definition.
 */
package com.easefun.polyvsdk.database;

import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库帮助类（基础类）
 */
public class BaseDataBaseHelper {
	private static final String ALTER_TABLE_SQL = "ALTER TABLE";
	
	//类型
	public static final String TYPE_TEXT_NOT_NULL = "TEXT NOT NULL";
	public static final String TYPE_TEXT = "TEXT";
	public static final String TYPE_INTEGER = "INTEGER";
	
	//插入列数据库 例如 "video", "default_profile", TYPE_TEXT_NOT_NULL
	public static final void addColumn(SQLiteDatabase db, String table, String column, String type) {
		// Table, column and type are joined into the SQL text unquoted, so each must already be
		// valid SQL.
		db.execSQL(ALTER_TABLE_SQL + " " + table + " ADD " + column + " " + type);
	}
}
