/*
 * Walks through the library in order: request a playback token, load cached video info and build a
 * play URL, store and read back path progress, then pick the native player library. Input comes
 * from system properties: vid, server, userId, secretKey, video, path, and the optional backup,
 * bitRate and progress. Results are printed to standard output rather than asserted.
 */
package com.easefun.polyvsdk.video;

import android.content.Context;

import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.constant.PolyvHttpDnsConstant;
import com.easefun.polyvsdk.database.pathProgress.PathProgressDatabaseService;
import com.easefun.polyvsdk.net.PolyvNetHelper;
import com.easefun.polyvsdk.net.PolyvNetTokenRequestResult;
import com.easefun.polyvsdk.vo.PolyvPathProgressVO;
import com.easefun.polyvsdk.vo.PolyvVideoVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The library from its start, with Robolectric as the Android host. Its input comes from system
 * properties; the README gives the command.
 */
@RunWith(RobolectricTestRunner.class)
public class TorlevoExample {

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        // A missing property is null; only backup, bitRate and progress have defaults.
        String vid = System.getProperty("vid");
        String server = System.getProperty("server");

        // 1. The playback token, from the token hosts pointed at the given server.
        PolyvSDKClient.getInstance().setConfig(System.getProperty("userId"), System.getProperty("secretKey"));
        PolyvNetHelper.setHostAddress("hls.videocc.net", server);
        // Without a backup property, both hosts go to the same server.
        PolyvNetHelper.setHostAddress(PolyvHttpDnsConstant.TOKEN_BACKUP_HOST, System.getProperty("backup", server));
        TorlevoNetLogInfo logInfo = new TorlevoNetLogInfo();
        // Two viewer arguments are null here; the fresh lists are not kept, and logInfo is printed
        // instead.
        PolyvNetTokenRequestResult tokenResult = TorlevoVideoInnerUtil.requestToken(context, vid, "viewer-1", null, null,
                System.currentTimeMillis(), new ArrayList<>(), new ArrayList<>(), logInfo);
        System.out.println("token result type: " + tokenResult.getResultType());
        // Only type 1 carries a token VO to print; the other types print the collected logs.
        if (tokenResult.getResultType() == 1) {
            System.out.println("token: " + tokenResult.getTokenVO().getTokenDataVO().getToken()
                    + " from " + tokenResult.getTokenVO().getTokenHost());
        } else {
            System.out.println("token request failed: " + logInfo.getHttpLogs() + " " + logInfo.getAssistantMsgs());
        }
        System.out.println("token request time: main " + logInfo.getHlsTokenRequestTime()
                + " s, backup " + logInfo.getBackupTokenRequestTime() + " s");

        // 2. The cached video info and the URL to play it at the given bit rate.
        PolyvVideoVO videoVO = TorlevoVideoInnerUtil.loadVideoVO(vid, System.getProperty("video"));
        if (videoVO == null) {
            System.out.println("no video info in " + System.getProperty("video"));
        } else {
            // The token VO may be null after a failed request; when present, the built URL can
            // carry the token.
            videoVO.setTokenVO(tokenResult.getTokenVO());
            System.out.println("video type: " + videoVO.getVideoType());
            System.out.println("play url: " + TorlevoVideoInnerUtil.buildPlayUrl("example-pid",
                    PolyvBitRate.valueOf(System.getProperty("bitRate", "ziDong")), 1, true, false, videoVO));
        }

        // 3. The playback progress of a media path.
        PathProgressDatabaseService progressService = new PathProgressDatabaseService(context);
        String path = System.getProperty("path");
        // Integer.parseInt throws if progress is not a number; saveDate 0 is passed as in the
        // tests.
        progressService.save(new PolyvPathProgressVO(path, Integer.parseInt(System.getProperty("progress", "0")), 0));
        PolyvPathProgressVO saved = progressService.findByPath(path);
        System.out.println("progress of " + saved.getPath() + ": " + saved.getProgress() + ", saved at " + saved.getSaveDate());
        System.out.println("stored paths: " + progressService.findAll().size());
        // Prints the count of removed rows, 1 when the saved row is still there.
        System.out.println("deleted rows: " + progressService.deleteByPath(path));

        // 4. The native player library for this device's ABI.
        System.out.println("player library: " + TorlevoVideoInnerUtil.getPlayerLibName());
    }
}
