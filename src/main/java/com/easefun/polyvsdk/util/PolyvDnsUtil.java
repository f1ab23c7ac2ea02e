/*
 * Extracts the host part of a URL with the Android Uri parser.
 */
package com.easefun.polyvsdk.util;

import android.net.Uri;

/**
 * 域名工具
 */
public class PolyvDnsUtil {

    public static String getUrlHost(String url) {
        return Uri.parse(url).getHost();
    }
}
