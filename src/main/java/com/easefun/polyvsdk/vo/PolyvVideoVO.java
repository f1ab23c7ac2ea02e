/*
 * Holds one video's playback lists, parsed from JSON, and once set the token used to play it.
 * fromJSONObject fills every field in one pass. A list is null when its key is absent or not an
 * array; string fields fall back to empty text, and the int and boolean fields fall back to 0 and
 * false. The token is attached later through setTokenVO and read back by getToken and
 * getTokenHost, either of which may drop it.
 */
package com.easefun.polyvsdk.vo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频信息，按键名读取；及成功请求到的 token
 */
public class PolyvVideoVO {
    private String vid;
    private int videoType;
    private List<String> mp4;
    private List<String> hls;
    private List<String> hls2;
    private List<String> hls_backup;
    private List<String> cdnTypes;
    private List<String> tsCdns;
    private String hlsIndex;
    private String hlsIndex2;
    private String playSourceUrl;
    private boolean hls302;
    private PolyvTokenVO tokenVO;

    public static PolyvVideoVO fromJSONObject(String vid, JSONObject obj) {
        PolyvVideoVO videoVO = new PolyvVideoVO();
        videoVO.vid = vid;
        videoVO.videoType = obj.optInt("videoType");
        videoVO.mp4 = optStringList(obj, "mp4");
        videoVO.hls = optStringList(obj, "hls");
        videoVO.hls2 = optStringList(obj, "hls2");
        videoVO.hls_backup = optStringList(obj, "hls_backup");
        videoVO.cdnTypes = optStringList(obj, "cdnTypes");
        videoVO.tsCdns = optStringList(obj, "tsCdns");
        videoVO.hlsIndex = obj.optString("hlsIndex");
        videoVO.hlsIndex2 = obj.optString("hlsIndex2");
        videoVO.playSourceUrl = obj.optString("playSourceUrl");
        videoVO.hls302 = obj.optBoolean("hls302");
        return videoVO;
    }

    /**
     * An empty array gives an empty list, which differs from the null returned for a missing key.
     */
    private static List<String> optStringList(JSONObject obj, String key) {
        JSONArray array = obj.optJSONArray(key);
        if (array == null) {
            return null;
        }
        List<String> list = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            // Each element goes through optString, so a numeric entry becomes its text.
            list.add(array.optString(i));
        }
        return list;
    }

    public String getVid() {
        return vid;
    }

    public int getVideoType() {
        return videoType;
    }

    public List<String> getMp4() {
        return mp4;
    }

    public List<String> getHls() {
        return hls;
    }

    public List<String> getHls2() {
        return hls2;
    }

    public List<String> getHls_backup() {
        return hls_backup;
    }

    public List<String> getCdnTypes() {
        return cdnTypes;
    }

    public List<String> getTsCdns() {
        return tsCdns;
    }

    public String getHlsIndex() {
        return hlsIndex;
    }

    public String getHlsIndex2() {
        return hlsIndex2;
    }

    public String getPlaySourceUrl() {
        return playSourceUrl;
    }

    public boolean isHls302() {
        return hls302;
    }

    public void setTokenVO(PolyvTokenVO tokenVO) {
        this.tokenVO = tokenVO;
    }

    //clear 为 true 时读后即忘（一次性 token 只用一次）
    public String getToken(boolean clear) {
        // Reads the token from tokenVO's Data; the result is null while no tokenVO is attached.
        String token = tokenVO == null ? null : tokenVO.getTokenDataVO().getToken();
        if (clear) {
            // The whole tokenVO is dropped, so after getToken(true) the token host is gone as well
            // and getTokenHost returns null.
            tokenVO = null;
        }
        return token;
    }

    public String getTokenHost(boolean clear) {
        // Same rule as getToken: passing true also discards the token.
        String tokenHost = tokenVO == null ? null : tokenVO.getTokenHost();
        if (clear) {
            tokenVO = null;
        }
        return tokenHost;
    }
}
