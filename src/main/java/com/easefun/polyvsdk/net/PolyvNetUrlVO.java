/*
 * Immutable description of one request target; as PolyvNetHelper builds it, url differs from
 * originUrl only when a host override is set, and urlHost stays the named host.
 */
package com.easefun.polyvsdk.net;

/**
 * 请求地址：originUrl 为命名的地址，url 为实际请求的地址，urlHost 为命名的域名
 */
public class PolyvNetUrlVO {
    private final String originUrl;
    private final String url;
    private final String urlHost;

    public PolyvNetUrlVO(String originUrl, String url, String urlHost) {
        this.originUrl = originUrl;
        this.url = url;
        this.urlHost = urlHost;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlHost() {
        return urlHost;
    }
}
