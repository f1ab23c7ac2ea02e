/*
 * Checks loading video info from files, building the play URL for each video type, replacing the
 * segment host and choosing the native player library. Video info files go into a temporary
 * folder, either as plain JSON or as an envelope whose body is the same JSON encrypted with the
 * vid-derived AES key, the reverse of getDataToString. Static state that tests touch, the ABI list
 * and the prefer-backup switch, is put back after each test.
 */
package com.easefun.polyvsdk.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.util.Base64;

import com.easefun.polyvsdk.PolyvBitRate;
import com.easefun.polyvsdk.vo.PolyvTokenVO;
import com.easefun.polyvsdk.vo.PolyvVideoVO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class VideoInfoTest {

    private static final String VID = "a1b2c3d4e50123456789_a";
    /**
     * Every list has two entries so index 0 can be told from index 1; the second hls URL already
     * has a query, and there is no hls2 key.
     */
    private static final String VIDEO_JSON = "{\"videoType\":3,\"hls302\":false,\"hlsIndex\":\"https://hls.videocc.net/v.m3u8\","
            + "\"mp4\":[\"https://freeovp.videocc.net/1.mp4\",\"https://freeovp.videocc.net/2.mp4\"],"
            + "\"hls\":[\"https://hls.videocc.net/1.m3u8\",\"https://hls.videocc.net/2.m3u8?route=old&x=1\"],"
            + "\"hls_backup\":[\"https://token.videocc.net/1.m3u8\",\"https://token.videocc.net/2.m3u8\"],"
            + "\"cdnTypes\":[\"cdnA\",\"cdnB\"],\"tsCdns\":[\"ts-a.example.net\",\"ts-b.example.net\"],"
            + "\"playSourceUrl\":\"https://source.example.net/s.mp4?auth=1\"}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Captured when the test instance is created, before a test changes it, and restored in
     * restoreState.
     */
    private final String[] abis = Build.SUPPORTED_ABIS;

    @After
    public void restoreState() {
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", abis);
        // Resets the global route switch so no test passes it on to the next.
        TorlevoPlayMode.setPreferBackup(false);
    }

    /**
     * Writes the text to a new temp file and returns its path; the rule removes the folder after
     * the test.
     */
    private String write(String text) throws Exception {
        File file = folder.newFile();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file.getPath();
    }

    private PolyvVideoVO video(String json) throws Exception {
        return TorlevoVideoInnerUtil.loadVideoVO(VID, write(json));
    }

    @Test
    public void loadsPlainAndEncryptedInfoAndRefusesTheRest() throws Exception {
        PolyvVideoVO plain = video(VIDEO_JSON);
        assertEquals(3, plain.getVideoType());
        assertEquals("cdnB", plain.getCdnTypes().get(1));
        // hls2 is absent from the JSON, so its list is null rather than empty.
        assertNull(plain.getHls2());

        // %032x pads to 32 hex digits, so leading zeros dropped by BigInteger come back, matching
        // the SDK's two digits per byte.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(VID.getBytes(StandardCharsets.UTF_8))));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Encrypts with the first 16 hex chars as key and the last 16 as IV, the inverse of
        // PolyvSDKClient.getDataToString.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(md5.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(md5.substring(16).getBytes(StandardCharsets.UTF_8)));
        // NO_WRAP keeps the Base64 on one line so it can sit inside a JSON string.
        String body = Base64.encodeToString(cipher.doFinal(VIDEO_JSON.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        // Code 200 with an encrypted body is expected to load just like the plain JSON.
        PolyvVideoVO envelope = video("{\"code\":200,\"body\":\"" + body + "\"}");
        assertEquals(VID, envelope.getVid());
        assertEquals("https://hls.videocc.net/v.m3u8", envelope.getHlsIndex());

        // A missing file is expected to give null, as is a non-200 code on the next line.
        assertNull(TorlevoVideoInnerUtil.loadVideoVO(VID, new File(folder.getRoot(), "missing.json").getPath()));
        assertNull(video("{\"code\":404,\"body\":\"" + body + "\"}"));
        // A Base64 body that the vid key cannot decrypt is expected to give null as well.
        assertNull(video("{\"code\":200,\"body\":\"bm90IGVuY3J5cHRlZA==\"}"));
    }

    @Test
    public void buildsThePlayUrlOfEachVideoType() throws Exception {
        String mp4 = VIDEO_JSON.replace("\"videoType\":3", "\"videoType\":1");
        // Type 1 at gaoQing, index 1, expects the second mp4 file name on a different host than in
        // the list, with only pid appended.
        assertEquals("https://mpv.videocc.net/2.mp4?pid=p1",
                TorlevoVideoInnerUtil.buildPlayUrl("p1", PolyvBitRate.gaoQing, 1, true, false, video(mp4)));

        String hls = VIDEO_JSON.replace("\"videoType\":3", "\"videoType\":2");
        // Type 2 without a token expects the hls index URL with a timestamp, a 32-hex sign and
        // pid, in that order.
        assertTrue(TorlevoVideoInnerUtil.buildPlayUrl("p1", PolyvBitRate.ziDong, 1, false, false, video(hls))
                .matches("https://hls\\.videocc\\.net/v\\.m3u8\\?ts=\\d+&sign=[0-9a-f]{32}&pid=p1"));

        PolyvVideoVO tokenVideo = video(VIDEO_JSON);
        PolyvTokenVO tokenVO = PolyvTokenVO.formatJSONObject(new JSONObject("{\"code\":200,\"data\":{\"token\":\"t1\"}}"));
        tokenVO.setTokenHost("hls.videocc.net");
        tokenVideo.setTokenVO(tokenVO);
        // With a token, liuChang picks the first hls URL; the int argument 5 is expected to give
        // route cdnB, and 0 below gives cdnA.
        assertEquals("https://hls.videocc.net/1.m3u8?route=cdnB&token=t1&pid=p1",
                TorlevoVideoInnerUtil.buildPlayUrl("p1", PolyvBitRate.liuChang, 5, true, false, tokenVideo));
        // The route value already in the URL is replaced by the chosen CDN while x=1 stays, then
        // token and pid follow.
        assertEquals("https://hls.videocc.net/2.m3u8?route=cdnA&x=1&token=t1&pid=p1",
                TorlevoVideoInnerUtil.buildPlayUrl("p1", PolyvBitRate.gaoQing, 0, true, false, tokenVideo));
        tokenVO.setTokenHost("token.videocc.net");
        // Once the token host is the backup host and the first flag is false, the expected URL is
        // the hls_backup entry at index 1, with no route.
        assertEquals("https://token.videocc.net/2.m3u8?token=t1&pid=p1",
                TorlevoVideoInnerUtil.buildPlayUrl("p1", PolyvBitRate.gaoQing, 1, false, false, tokenVideo));

        String source = VIDEO_JSON.replace("\"videoType\":3", "\"videoType\":4");
        // Type 4 expects playSourceUrl with its own query kept and pid joined by &.
        assertEquals("https://source.example.net/s.mp4?auth=1&pid=p1",
                TorlevoVideoInnerUtil.buildPlayUrl("p1", PolyvBitRate.chaoQing, 1, false, false, video(source)));
    }

    @Test
    public void swapsTheSegmentHostForTheChosenCdn() throws Exception {
        // Argument 2 is expected to pick the second tsCdns host, which replaces only the host of
        // the segment URL while its path stays.
        assertEquals("https://ts-b.example.net/a/1.ts",
                TorlevoVideoInnerUtil.replaceTsCdnHost(true, false, "https://seg.videocc.net/a/1.ts", 2, video(VIDEO_JSON)));
        // With the second flag true the URL is expected back unchanged.
        assertEquals("https://seg.videocc.net/a/1.ts",
                TorlevoVideoInnerUtil.replaceTsCdnHost(true, true, "https://seg.videocc.net/a/1.ts", 2, video(VIDEO_JSON)));
        String noTsCdns = VIDEO_JSON.replace("[\"ts-a.example.net\",\"ts-b.example.net\"]", "[]");
        // An empty tsCdns list also leaves the URL unchanged.
        assertEquals("https://seg.videocc.net/a/1.ts",
                TorlevoVideoInnerUtil.replaceTsCdnHost(true, false, "https://seg.videocc.net/a/1.ts", 2, video(noTsCdns)));
    }

    @Test
    public void choosesThePlayerLibraryByAbi() {
        // Robolectric lets the static ABI list be replaced; restoreState puts the original back.
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"arm64-v8a", "armeabi-v7a"});
        // With arm64-v8a listed first, the expected library is still the v7a build, and
        // appendAbiSuffix adds _v7a to a base name.
        assertEquals("libijkplayer_v7a.so", TorlevoVideoInnerUtil.getPlayerLibName());
        assertEquals("libijkplayer_v7a", TorlevoVideoInnerUtil.appendAbiSuffix("libijkplayer"));

        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"mips"});
        // An ABI list with no match is expected to fall back to a different library name and to
        // add no suffix.
        assertEquals("libpolyvplayer.so", TorlevoVideoInnerUtil.getPlayerLibName());
        assertEquals("libijkplayer", TorlevoVideoInnerUtil.appendAbiSuffix("libijkplayer"));
    }
}
