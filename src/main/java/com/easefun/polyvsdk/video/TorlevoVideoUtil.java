/*
 * Base64-encodes the UTF-8 bytes of a string on one line, with '-' and '_' in place of '+' and
 * '/'.
 */
package com.easefun.polyvsdk.video;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * 视频工具类
 */
public class TorlevoVideoUtil {

    //URL 安全、不换行的 Base64，表单中无需转义
    public static String base64Encoder(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
