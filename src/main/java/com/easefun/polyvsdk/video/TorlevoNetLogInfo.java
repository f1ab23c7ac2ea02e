/*
 * Collects the timing and diagnostic text of one playback's token requests. The two lists are
 * created here and grow only by appending; the getters hand out the live lists.
 */
package com.easefun.polyvsdk.video;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求日志：各域名 token 请求的用时（秒），及失败尝试的信息
 */
public class TorlevoNetLogInfo {
    /**
     * Stays 0 unless set; the tests preset -1 to check afterwards that it was written.
     */
    private float hlsTokenRequestTime;
    private float backupTokenRequestTime;
    private final List<String> assistantMsgs = new ArrayList<>();
    private final List<String> httpLogs = new ArrayList<>();

    public float getHlsTokenRequestTime() {
        return hlsTokenRequestTime;
    }

    public void setHlsTokenRequestTime(float hlsTokenRequestTime) {
        this.hlsTokenRequestTime = hlsTokenRequestTime;
    }

    public float getBackupTokenRequestTime() {
        return backupTokenRequestTime;
    }

    public void setBackupTokenRequestTime(float backupTokenRequestTime) {
        this.backupTokenRequestTime = backupTokenRequestTime;
    }

    public List<String> getAssistantMsgs() {
        return assistantMsgs;
    }

    //保存副本，调用方的列表之后会被清空
    public void addAssistantMsgs(List<String> msgs) {
        // Appends in order, so several batches add up rather than replace each other.
        assistantMsgs.addAll(msgs);
    }

    public List<String> getHttpLogs() {
        return httpLogs;
    }

    /**
     * Copies in the same way as addAssistantMsgs.
     */
    public void addHttpLogs(List<String> logs) {
        httpLogs.addAll(logs);
    }
}
