/*
 * Wraps a parsed token response together with the host that served it. formatJSONObject is the
 * only way to build one, since the constructor is private. tokenHost starts null and is set
 * afterwards. Missing keys and JSON null both become Java null, not defaults.
 */
package com.easefun.polyvsdk.vo;

import net.torlevo.android.player.business.scene.common.model.api.vo.PLVVodVideoTokenRequestResultVO;

import org.json.JSONObject;

/**
 * token 请求的应答，及给出它的域名
 */
public class PolyvTokenVO {
    private final PLVVodVideoTokenRequestResultVO result;
    private String tokenHost;

    private PolyvTokenVO(PLVVodVideoTokenRequestResultVO result) {
        this.result = result;
    }

    //按键名读取应答，缺少的键为 null
    public static PolyvTokenVO formatJSONObject(JSONObject obj) {
        JSONObject data = obj.optJSONObject("data");
        // A missing data key, or one that is not an object, gives a null Data.
        PLVVodVideoTokenRequestResultVO.Data dataVO = data == null ? null : new PLVVodVideoTokenRequestResultVO.Data(
                optString(data, "appId"), optLong(data, "createdTime"),
                data.isNull("disposable") ? null : data.optBoolean("disposable"),
                optLong(data, "expiredTime"), optString(data, "extraParams"), optString(data, "token"),
                optString(data, "traceId"), data.isNull("ttl") ? null : data.optInt("ttl"),
                optString(data, "type"), optString(data, "userId"), optString(data, "videoId"),
                optString(data, "viewerId"), optString(data, "viewerIp"), optString(data, "viewerName"));
        // isNull is checked first because optInt would turn a missing code into 0.
        return new PolyvTokenVO(new PLVVodVideoTokenRequestResultVO(obj.isNull("code") ? null : obj.optInt("code"),
                dataVO, optString(obj, "message"), optString(obj, "status")));
    }

    private static String optString(JSONObject obj, String key) {
        // isNull is true for both an absent key and JSON null; otherwise optString turns numbers
        // and booleans into text.
        return obj.isNull(key) ? null : obj.optString(key);
    }

    private static Long optLong(JSONObject obj, String key) {
        // A non-numeric value would still give 0 from optLong rather than null.
        return obj.isNull(key) ? null : obj.optLong(key);
    }

    public PLVVodVideoTokenRequestResultVO.Data getTokenDataVO() {
        return result.getData();
    }

    public String getTokenHost() {
        return tokenHost;
    }

    public void setTokenHost(String tokenHost) {
        this.tokenHost = tokenHost;
    }

    @Override
    public String toString() {
        return "PolyvTokenVO{result=" + result + ", tokenHost=" + tokenHost + "}";
    }
}
