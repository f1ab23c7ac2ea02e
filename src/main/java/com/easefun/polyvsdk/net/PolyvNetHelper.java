/*
 * Builds token request URLs for the main and backup hosts, sending each to its override address
 * when one was set through setHostAddress. Each URL object still keeps the named host, so callers
 * can tell which host a request meant.
 */
package com.easefun.polyvsdk.net;

import com.easefun.polyvsdk.constant.PolyvHttpDnsConstant;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 请求地址的创建
 */
public class PolyvNetHelper {
    private static final String TOKEN_HOST = "hls.videocc.net";
    private static final String TOKEN_PATH = "/service/v1/token";
    //域名 -> 实际请求的地址（如 http://127.0.0.1:8765）
    private static final Map<String, String> hostAddressMap = new ConcurrentHashMap<>();

    //把域名指向另一个地址，null 时恢复原域名
    public static void setHostAddress(String host, String address) {
        if (address == null) {
            hostAddressMap.remove(host);
        } else {
            hostAddressMap.put(host, address);
        }
    }

    //主域名在前，备用域名在后
    public static ArrayList<PolyvNetUrlVO> createTokenRequestUrls() {
        // The child list holds only the main-host entry, so the backup entry is appended as the
        // second of two.
        ArrayList<PolyvNetUrlVO> urlList = createChildTokenRequestUrl();
        urlList.add(createTokenRequestUrl(PolyvHttpDnsConstant.TOKEN_BACKUP_HOST));
        return urlList;
    }

    //子账号只请求主域名
    public static ArrayList<PolyvNetUrlVO> createChildTokenRequestUrl() {
        ArrayList<PolyvNetUrlVO> urlList = new ArrayList<>();
        urlList.add(createTokenRequestUrl(TOKEN_HOST));
        return urlList;
    }

    private static PolyvNetUrlVO createTokenRequestUrl(String host) {
        String originUrl = "https://" + host + TOKEN_PATH;
        String address = hostAddressMap.get(host);
        // An override replaces scheme and host but keeps the path: an address A yields A followed
        // by the token path, while originUrl stays https, host and path.
        return new PolyvNetUrlVO(originUrl, address == null ? originUrl : address + TOKEN_PATH, host);
    }
}
