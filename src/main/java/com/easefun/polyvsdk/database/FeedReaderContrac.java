package com.easefun.polyvsdk.database;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 数据库公用约定
 */
public class FeedReaderContrac {
	
	//save_date 的日期格式，与 SQLite 的 datetime() 文本格式一致
	public static SimpleDateFormat getDateFormat() {
		// A new instance is made on each call because SimpleDateFormat is not thread-safe.
		// Locale.US keeps the digits ASCII.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
	}
}
