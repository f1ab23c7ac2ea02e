/*
 * Prepares what playback needs: a playback token, cached video metadata and the final play URL.
 * requestToken posts a signed form to each candidate token URL in turn through requestTokenFromUrl
 * and stops at the first success, recording that URL's host on the returned token. loadVideoVO
 * rebuilds a PolyvVideoVO from a file. buildPlayUrl then picks an MP4 or HLS address, adds route,
 * sign or token parameters and a pid. The remaining helpers rewrite hosts for CDN selection and
 * pick native library names from the device's primary ABI. Account data comes from the
 * PolyvSDKClient singleton, and the class keeps no state of its own.
 */
package com.easefun.polyvsdk.video;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.PolyvSDKUtil;
import com.easefun.polyvsdk.constant.PolyvHttpDnsConstant;
import com.easefun.polyvsdk.log.PolyvCommonLog;
import com.easefun.polyvsdk.net.PolyvNetHelper;
import com.easefun.polyvsdk.net.PolyvNetRequestResult;
import com.easefun.polyvsdk.net.PolyvNetTokenRequestResult;
import com.easefun.polyvsdk.net.PolyvNetUrlVO;
import com.easefun.polyvsdk.net.PolyvNetWorker;
import com.easefun.polyvsdk.util.PLVStringUtils;
import com.easefun.polyvsdk.util.PolyvDnsUtil;
import com.easefun.polyvsdk.vo.PolyvTokenVO;
import com.easefun.polyvsdk.vo.PolyvVideoVO;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理一些内部逻辑的工具类
 *
 */
public class TorlevoVideoInnerUtil {

    private final static String TAG = "TorlevoVideoInnerUtil";

    /**
     * Delegates with a null logInfo, so no request timings or failed-attempt logs are recorded.
     */
    static PolyvNetTokenRequestResult requestToken(Context context, String vid, String viewerId, String viewerName, String nickName, long ts, ArrayList<String> assistantMsgList, ArrayList<String> httpLogList) {
        return requestToken(context, vid, viewerId, viewerName, nickName, ts, assistantMsgList, httpLogList, null);
    }

    /**
     * URLs are tried in order, reversed when backup is preferred, and the first result of type 1
     * is returned. On success the caller's lists get only that attempt's messages, while failed
     * attempts' messages go only to logInfo. If every URL fails, the caller's lists get the last
     * attempt's messages. With an empty URL list, the initial type-4 result with a null token is
     * returned and the lists are unchanged.
     */
    static PolyvNetTokenRequestResult requestToken(Context context, String vid, String viewerId, String viewerName, String nickName, long ts, ArrayList<String> assistantMsgList, ArrayList<String> httpLogList,TorlevoNetLogInfo logInfo) {
        boolean childAccount = PolyvSDKClient.getInstance().isChildAccount();
        String account = childAccount ? PolyvSDKClient.getInstance().getChildAppId() : PolyvSDKClient.getInstance().getUserId();
        // In multi-account mode the first 10 characters of vid are the auth id, so vid needs at
        // least 10 characters or substring throws.
        String dynamicAuthId = PolyvSDKClient.getInstance().mutilAccount ? vid.substring(0, 10) : account;
        ArrayList<String> tempAssistantMsgList = new ArrayList<>();
        ArrayList<String> tempHttpLogList = new ArrayList<>();
        ArrayList<PolyvNetUrlVO> urlList = childAccount ? PolyvNetHelper.createChildTokenRequestUrl() : PolyvNetHelper.createTokenRequestUrls();
        //倒转token请求url列表
        if (TorlevoPlayMode.isPreferBackup()) {
            Collections.reverse(urlList);
        }
        PolyvNetTokenRequestResult netResult = new PolyvNetTokenRequestResult(4, null);
        for (PolyvNetUrlVO url : urlList) {
            // Cleared per attempt so the temp lists only ever hold the current URL's messages.
            tempAssistantMsgList.clear();
            tempHttpLogList.clear();
            long beforeTime = System.currentTimeMillis();
            netResult = requestTokenFromUrl(context, url, dynamicAuthId, vid, viewerId, viewerName, nickName, ts, tempAssistantMsgList, tempHttpLogList, childAccount);
            // Elapsed milliseconds become seconds for logInfo, e.g. 1500 ms is stored as 1.5f.
            long useTime = System.currentTimeMillis() - beforeTime;
            if (logInfo != null){
                 // Hosts are matched by substring on the original URL; a URL matching neither host
                 // gets no timing recorded, though its failure logs still are.
                 if (url.getOriginUrl().contains("hls.videocc.net")){
                     logInfo.setHlsTokenRequestTime(useTime / 1000f);
                 }else if (url.getOriginUrl().contains(PolyvHttpDnsConstant.TOKEN_BACKUP_HOST)){
                     logInfo.setBackupTokenRequestTime(useTime / 1000f);
                 }
                if (netResult.getResultType() != 1){
                    logInfo.addAssistantMsgs(tempAssistantMsgList);
                    logInfo.addHttpLogs(tempHttpLogList);
                }
            }
            if (netResult.getResultType() == 1) {
                assistantMsgList.addAll(tempAssistantMsgList);
                httpLogList.addAll(tempHttpLogList);
                //记录该次成功的url
                netResult.getTokenVO().setTokenHost(url.getUrlHost());
                return netResult;
            }
        }
        assistantMsgList.addAll(tempAssistantMsgList);
        httpLogList.addAll(tempHttpLogList);
        return netResult;
    }

    /**
     * Builds two strings. tokenSb joins keys and values with no separators and is only the signing
     * input. requestSb is the form body that is posted. The sign input puts appId before ts for
     * child accounts and ts before userId otherwise; e.g. a normal account with ts=100, userId U
     * and vid V and no viewer fields signs "ts100userIdUvideoIdV". Viewer fields and nickName are
     * Base64-encoded in both strings.
     */
    private static PolyvNetTokenRequestResult requestTokenFromUrl(Context context, PolyvNetUrlVO netUrlVO, String dynamicAuthId, String vid, String viewerId, String viewerName, String nickName, long ts, ArrayList<String> assistantMsgList, ArrayList<String> httpLogList, boolean childAccount) {
        String authIdStr = childAccount ? "appId" : "userId";
        StringBuilder tokenSb = new StringBuilder();
        if (!TextUtils.isEmpty(nickName)) {
            tokenSb.append("extraParams").append(TorlevoVideoUtil.base64Encoder(nickName));
        }
        if (childAccount) {
            tokenSb.append(authIdStr).append(dynamicAuthId).append("ts").append(ts);
        } else {
            tokenSb.append("ts").append(ts).append(authIdStr).append(dynamicAuthId);
        }
        tokenSb.append("videoId").append(vid);
        if (!TextUtils.isEmpty(viewerId)) {
            tokenSb.append("viewerId").append(TorlevoVideoUtil.base64Encoder(viewerId));
        }
        if (!TextUtils.isEmpty(viewerName)) {
            tokenSb.append("viewerName").append(TorlevoVideoUtil.base64Encoder(viewerName));
        }

        StringBuilder requestSb = new StringBuilder();
        requestSb.append(authIdStr).append("=").append(dynamicAuthId)
                .append("&videoId=").append(vid)
                .append("&ts=").append(ts);
        if (!TextUtils.isEmpty(viewerName)) {
            requestSb.append("&viewerName=").append(TorlevoVideoUtil.base64Encoder(viewerName));
        }
        if (!TextUtils.isEmpty(nickName)) {
            requestSb.append("&extraParams=").append(TorlevoVideoUtil.base64Encoder(nickName));
        }
        if (!TextUtils.isEmpty(viewerId)) {
            requestSb.append("&viewerId=").append(TorlevoVideoUtil.base64Encoder(viewerId));
        }
        String sign;
        // The signature is upper-cased before use. In multi-account mode the keys come from the
        // user mapped to vid's first 10 characters; with no such user, type 3 is returned before
        // any request is made.
        if (!PolyvSDKClient.getInstance().mutilAccount) {
            sign = PolyvSDKClient.getInstance().getTokenSignToString(tokenSb.toString()).toUpperCase();
        } else {
            String userId = vid.substring(0, 10);
            PolyvSDKClient.User user = PolyvSDKClient.getInstance().map.get(userId);
            if (user == null) {
                PolyvCommonLog.e(TAG, "userId is null");
                return new PolyvNetTokenRequestResult(3, null);
            }
            sign = PolyvSDKClient.getInstance().getTokenSignToStringForAccount(user.secretKey, user.readToken, user.writeToken, tokenSb.toString()).toUpperCase();
        }
        requestSb.append("&sign=").append(sign);
        // The full body, sign included, is logged before posting.
        httpLogList.add(requestSb.toString());
        //请求数据
        PolyvNetRequestResult requestResult = PolyvNetWorker.postUrl2String(context, netUrlVO, requestSb.toString(), assistantMsgList, httpLogList);
        // Any network result other than 1 is passed through with its own type and no token.
        if (requestResult.getResultType() != 1) {
            PolyvCommonLog.e(TAG, "request token failure " + requestResult.getResultType());
            return new PolyvNetTokenRequestResult(requestResult.getResultType(), null);
        }
        if (TextUtils.isEmpty(requestResult.getBody())) {
            PolyvCommonLog.e(TAG, "get token null");
            return new PolyvNetTokenRequestResult(3, null);
        }
        JSONObject obj;
        try {
            obj = new JSONObject(requestResult.getBody());
        } catch (JSONException e) {
            String assistMsg = PolyvSDKUtil.getExceptionFullMessage(e, -1);
            PolyvCommonLog.e(TAG, assistMsg);
            assistantMsgList.add(assistMsg);
            return new PolyvNetTokenRequestResult(4, null);
        }
        // A missing code defaults to 0, so a body without one is treated as an error.
        int code = obj.optInt("code", 0);
        if (code != 200) {
            String assistMsg = "error code is " + code + ", message is " + obj.optString("message", "");
            PolyvCommonLog.e(TAG, assistMsg);
            httpLogList.add(assistMsg);
            return new PolyvNetTokenRequestResult(4, null);
        }
        // Success needs both a token data object and a non-empty token string; otherwise type 4 is
        // returned and the JSON is logged.
        PolyvTokenVO tokenVO = PolyvTokenVO.formatJSONObject(obj);
        if (tokenVO.getTokenDataVO() == null) {
            PolyvCommonLog.e(TAG, "token data vo is null");
            httpLogList.add("token data vo is null");
            httpLogList.add(obj.toString());
            return new PolyvNetTokenRequestResult(4, null);
        }
        if (TextUtils.isEmpty(tokenVO.getTokenDataVO().getToken())) {
            PolyvCommonLog.e(TAG, "token value is null");
            httpLogList.add("token value is null");
            httpLogList.add(tokenVO.toString());
            return new PolyvNetTokenRequestResult(4, null);
        }
        return new PolyvNetTokenRequestResult(1, tokenVO);
    }

    /**
     * Returns null when the file is empty or unreadable, the JSON is malformed, code is not 200,
     * or body is empty. A root with "code" is a wrapper whose body is encrypted text, decoded with
     * vid by getDataToString. A root without "code" is parsed directly as the video JSON.
     */
    static PolyvVideoVO loadVideoVO(String vid, String path) {
        String jsonStr = PolyvSDKUtil.getFile2String(path);
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        JSONObject rootObj;
        try {
            rootObj = new JSONObject(jsonStr);
        } catch (JSONException e) {
            Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
            return null;
        }
        if (rootObj.has("code")) {
            int code = rootObj.optInt("code", 0);
            if (code != 200) {
                return null;
            }
            String encryptBody = rootObj.optString("body", "");
            if (TextUtils.isEmpty(encryptBody)) {
                return null;
            }
            String body = PolyvSDKClient.getInstance().getDataToString(vid , encryptBody);
            JSONObject bodyObj;
            try {
                bodyObj = new JSONObject(body);
            } catch (JSONException e) {
                Log.e(TAG, PolyvSDKUtil.getExceptionFullMessage(e, -1));
                return null;
            }
            return PolyvVideoVO.fromJSONObject(vid, bodyObj);
        } else {
            return PolyvVideoVO.fromJSONObject(vid, rootObj);
        }
    }

    /**
     * Picks the address by video type: 1 uses the MP4 list, 2 and 3 use HLS lists, 4 uses the play
     * source URL. Any other type leaves playUrl empty, so the result is just "?pid=" plus pid.
     */
    static String buildPlayUrl(String pid, PolyvBitRate bitRate, int cdnType, boolean headMetaCache, boolean ignoreHeadMetaCache, PolyvVideoVO videoVO) {
        String playUrl = "";
        switch (videoVO.getVideoType()) {
            case 1:
                playUrl = replaceCdnHost(headMetaCache, ignoreHeadMetaCache, videoVO.getMp4().get(bitRate.getIndexByVideoUrlList()), cdnType);
                break;
            case 2:
                // The sign is computed from the current time and vid, so each call yields a
                // different URL.
                StringBuilder sb = new StringBuilder(getHlsUrl(videoVO, bitRate));
                long ts = System.currentTimeMillis();
                String sign = PolyvSDKClient.getInstance().getWebSignToString(String.valueOf(ts), videoVO.getVid());
                sb.append("?ts=").append(ts).append("&sign=").append(sign);
                playUrl = appendRouteParam(headMetaCache, ignoreHeadMetaCache, sb.toString(), cdnType, videoVO);
                break;
            case 3:
                String url = getHlsUrl(videoVO, bitRate);
                // 播放地址与token请求线路不一致时改用备用地址
                if (bitRate != PolyvBitRate.ziDong && !videoVO.isHls302()) {
                    String tokenHost = videoVO.getTokenHost(false);
                    String urlHost = PolyvDnsUtil.getUrlHost(url);
                    if (((!TextUtils.isEmpty(tokenHost) && !TextUtils.isEmpty(urlHost) && !tokenHost.equals(urlHost)) || TorlevoPlayMode.isPreferBackup())
                            && videoVO.getHls_backup() != null
                            && !TorlevoPlayMode.isBackupForbidden()) {
                        url = videoVO.getHls_backup().get(bitRate.getIndexByVideoUrlList());
                    }
                }
                String routeUrl = appendRouteParam(headMetaCache, ignoreHeadMetaCache, url, cdnType, videoVO);
                // The token is added after the route parameter, so it lands behind any route
                // already in the URL.
                playUrl = PLVStringUtils.appendQueryParam(routeUrl, "token", videoVO.getToken(false));
                break;
            case 4:
                playUrl = videoVO.getPlaySourceUrl();
                break;
        }
        // Chooses "&" if a query already exists, e.g. "x.m3u8?ts=1" becomes "x.m3u8?ts=1&pid=P".
        String join = playUrl.contains("?") ? "&" : "?";
        return playUrl + join + "pid=" + pid;
    }

    /**
     * The 302 flag selects the hls2 and hlsIndex2 set over hls and hlsIndex. Automatic bitrate
     * uses the index playlist; any other bitrate reads its own index in the list.
     */
    private static String getHlsUrl(PolyvVideoVO videoVO, PolyvBitRate bitRate) {
        if (videoVO.isHls302()) {
            if (bitRate == PolyvBitRate.ziDong) {
                return videoVO.getHlsIndex2();
            } else {
                return videoVO.getHls2().get(bitRate.getIndexByVideoUrlList());
            }
        } else {
            if (bitRate == PolyvBitRate.ziDong) {
                return videoVO.getHlsIndex();
            } else {
                return videoVO.getHls().get(bitRate.getIndexByVideoUrlList());
            }
        }
    }

    /**
     * Acts only when headMetaCache is on and not ignored. cdnType 1 turns the freeovp host into
     * the mpv host, 2 does the reverse, and any other value leaves the URL unchanged.
     */
    static String replaceCdnHost(boolean headMetaCache, boolean ignoreHeadMetaCache, String url, int cdnType) {
        if (headMetaCache && !ignoreHeadMetaCache) {
            if (cdnType == 1) {
                if (url.contains("freeovp.videocc.net")) {
                    return url.replace("freeovp.videocc.net", "mpv.videocc.net");
                }
            } else if (cdnType == 2) {
                return url.replace("mpv.videocc.net", "freeovp.videocc.net");
            }
        }
        return url;
    }

    /**
     * Acts only with the cache flags set and a non-empty cdnTypes list. cdnType is 1-based and
     * clamped to 1..size, e.g. 0 becomes 1 and 5 with three entries becomes 3.
     */
    private static String appendRouteParam(boolean headMetaCache, boolean ignoreHeadMetaCache, String url, int cdnType, PolyvVideoVO videoVO) {
        if (headMetaCache && !ignoreHeadMetaCache && videoVO != null && videoVO.getCdnTypes() != null && !videoVO.getCdnTypes().isEmpty()) {
            cdnType = Math.min(Math.max(cdnType, 1), videoVO.getCdnTypes().size());
            String join = url.contains("?") ? "&" : "?";
            // An existing route parameter is cut from "route" up to the next "&" and replaced.
            // E.g. "a?route=x&b=1" with entry "y" becomes "a?route=y&b=1".
            if (url.contains("route")) {
                String route = url.substring(url.indexOf("route"));
                if (route.contains("&")) {
                    route = route.substring(0, route.indexOf("&"));
                }
                url = url.replace(route, "route=" + videoVO.getCdnTypes().get(cdnType - 1));
            } else {
                url += join + "route=" + videoVO.getCdnTypes().get(cdnType - 1);
            }
        }

        return url;
    }

    static String replaceTsCdnHost(boolean headMetaCache, boolean ignoreHeadMetaCache, String url, int cdnType, PolyvVideoVO videoVO) {
        if (headMetaCache && !ignoreHeadMetaCache && videoVO != null && videoVO.getCdnTypes() != null && !videoVO.getCdnTypes().isEmpty() && videoVO.getTsCdns() != null && !videoVO.getTsCdns().isEmpty()) {
            // cdnType is 1-based and clamped to 1..size of tsCdns.
            cdnType = Math.min(Math.max(cdnType, 1), videoVO.getTsCdns().size());
            // The URL's whole host is swapped for the chosen ts CDN entry, and the path and query
            // are kept.
            String host = PolyvDnsUtil.getUrlHost(url);
            String tsCdn = videoVO.getTsCdns().get(cdnType - 1);
            url = url.replace(host, tsCdn);
        }
        return url;
    }


    /**
     * With a primary ABI of arm64-v8a, armeabi-v7a, x86_64 or x86, "_v7a" is appended, so "abc"
     * becomes "abc_v7a"; any other ABI returns the input unchanged.
     */
    static String appendAbiSuffix(String cpuABI) {
        String primaryAbi = getPrimaryAbi();
        if ("arm64-v8a".equals(primaryAbi) || "armeabi-v7a".equals(primaryAbi) || "x86_64".equals(primaryAbi) || "x86".equals(primaryAbi)) {
            return cpuABI + "_v7a";
        }
        return cpuABI;
    }

    /**
     * The same four ABIs select the ijkplayer v7a library; anything else, including the armeabi
     * fallback, selects libpolyvplayer.so.
     */
    static String getPlayerLibName() {
        String primaryAbi = getPrimaryAbi();
        if ("arm64-v8a".equals(primaryAbi) || "armeabi-v7a".equals(primaryAbi) || "x86_64".equals(primaryAbi) || "x86".equals(primaryAbi)) {
            return "libijkplayer_v7a.so";
        }
        return "libpolyvplayer.so";
    }


    /**
     * Build.SUPPORTED_ABIS lists the device's ABIs in preference order, so element 0 is the
     * primary one; "armeabi" is returned if the array is null or empty.
     */
    private static String getPrimaryAbi() {
        String[] abis = Build.SUPPORTED_ABIS;
        if (abis != null && abis.length > 0) {
            return abis[0];
        }
        return "armeabi";
    }
}
