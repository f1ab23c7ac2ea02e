/*
 * Small helpers that turn an exception, a file or a stream into text.
 */
package com.easefun.polyvsdk;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * SDK 工具类
 */
public class PolyvSDKUtil {
	
	//异常及其堆栈的文本，maxLength 小于 0 时不截断
	public static String getExceptionFullMessage(Throwable e, int maxLength) {
		StringWriter writer = new StringWriter();
		// The whole trace, including causes, is built in memory before the length check.
		e.printStackTrace(new PrintWriter(writer));
		String message = writer.toString();
		return maxLength < 0 || message.length() <= maxLength ? message : message.substring(0, maxLength);
	}
	
	//整个文件的 UTF-8 文本，文件不存在或读取失败时为 null
	public static String getFile2String(String path) {
		// try-with-resources closes the file even when reading fails.
		try (InputStream in = new FileInputStream(path)) {
			return getStream2String(in);
		} catch (IOException e) {
			// Covers a missing file too, since FileNotFoundException is an IOException.
			return null;
		}
	}
	
	//读完整个流的 UTF-8 文本
	public static String getStream2String(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int len;
		// read returns -1 only at end of stream, and len may be shorter than the buffer, so only
		// len bytes are copied.
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toString("UTF-8");
	}
}
