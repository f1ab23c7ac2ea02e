/*
 * Sends one form-encoded POST and reduces the outcome to a result type. Diagnostics go into the
 * two caller lists: full exception traces into assistantMsgList and non-200 status codes into
 * httpLogList.
 */
package com.easefun.polyvsdk.net;

import android.content.Context;

import com.easefun.polyvsdk.PolyvSDKUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * http 请求
 */
public class PolyvNetWorker {
    /**
     * Ten seconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 10 * 1000;

    //以表单 POST body，结果类型见 PolyvNetRequestResult
    public static PolyvNetRequestResult postUrl2String(Context context, PolyvNetUrlVO netUrlVO, String body, ArrayList<String> assistantMsgList, ArrayList<String> httpLogList) {
        HttpURLConnection connection = null;
        try {
            // Uses url rather than originUrl, so a host override takes effect here.
            connection = (HttpURLConnection) new URL(netUrlVO.getUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is written and its stream closed before getResponseCode, which then waits
            // for the reply.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int responseCode = connection.getResponseCode();
            // Any status but 200, other 2xx codes included, counts as type 3 and the body is not
            // read.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                httpLogList.add("response code is " + responseCode + ", url is " + netUrlVO.getUrl());
                return new PolyvNetRequestResult(3, null);
            }
            try (InputStream in = connection.getInputStream()) {
                return new PolyvNetRequestResult(1, PolyvSDKUtil.getStream2String(in));
            }
        } catch (IOException e) {
            // An IOException at any step, such as a refused connection or a timeout, becomes type
            // 2; -1 keeps the trace whole.
            assistantMsgList.add(PolyvSDKUtil.getExceptionFullMessage(e, -1));
            return new PolyvNetRequestResult(2, null);
        } finally {
            if (connection != null) {
                // Runs on every path, so the connection is released even after a failure.
                connection.disconnect();
            }
        }
    }
}
