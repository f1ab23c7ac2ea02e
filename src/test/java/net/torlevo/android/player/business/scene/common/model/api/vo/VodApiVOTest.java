/*
 * Checks that Gson fills the video-list and token-result value objects by matching JSON keys,
 * including snake_case keys, nested arrays and objects, and large numbers. Keys left out of the
 * JSON come back as null.
 */
package net.torlevo.android.player.business.scene.common.model.api.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;

public class VodApiVOTest {

    /**
     * Default Gson settings with no naming policy, so each JSON key must match its field as
     * written.
     */
    private final Gson gson = new Gson();

    @Test
    public void videoListMapsByKeyName() {
        PLVVodVideoListResponseVO vo = gson.fromJson("{\"code\":200,\"status\":\"success\",\"data\":[{\"vid\":\"v1\","
                + "\"first_image\":\"http://img/1.jpg\",\"filesize\":[10,20],\"sourcefilesize\":30}]}", PLVVodVideoListResponseVO.class);

        assertEquals(Integer.valueOf(200), vo.getCode());
        PLVVodVideoListResponseVO.VodVideo video = vo.getData().get(0);
        assertEquals("http://img/1.jpg", video.getFirst_image());
        // Index 1 of the array [10,20] is 20, compared as a Long.
        assertEquals(Long.valueOf(20), video.getFilesize().get(1));
        assertNull(video.getTitle());
        assertNull(vo.getMessage());
    }

    @Test
    public void tokenResultMapsByKeyName() {
        PLVVodVideoTokenRequestResultVO vo = gson.fromJson("{\"code\":200,\"data\":{\"token\":\"t1\",\"ttl\":600,"
                + "\"disposable\":true,\"expiredTime\":1700000000000}}", PLVVodVideoTokenRequestResultVO.class);

        assertEquals("t1", vo.getData().getToken());
        assertEquals(Integer.valueOf(600), vo.getData().getTtl());
        // This value is larger than an int can hold, so it is compared as a Long.
        assertEquals(Long.valueOf(1700000000000L), vo.getData().getExpiredTime());
        assertNull(vo.getData().getViewerIp());
        assertNull(vo.getStatus());
    }
}
