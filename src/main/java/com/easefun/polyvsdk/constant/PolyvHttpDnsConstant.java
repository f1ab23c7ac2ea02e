package com.easefun.polyvsdk.constant;

/**
 * 域名常量
 */
public class PolyvHttpDnsConstant {
    //备用 token 请求域名，不含主域名 hls.videocc.net 的文本
    public static final String TOKEN_BACKUP_HOST = "token.videocc.net";
}
