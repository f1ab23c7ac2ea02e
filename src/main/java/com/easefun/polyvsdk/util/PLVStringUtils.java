/*
 * Appends one query parameter; key and value are added as given, without URL encoding.
 */
package com.easefun.polyvsdk.util;

/**
 * 字符串工具
 */
public class PLVStringUtils {

    //已有查询参数时以 "&" 连接，否则以 "?"
    public static String appendQueryParam(String url, String key, String value) {
        return url + (url.contains("?") ? "&" : "?") + key + "=" + value;
    }
}
