/*
 * Holds the account settings in one shared instance and derives request signatures and decrypted
 * video info from them. setConfig and setChildConfig switch between main and child mode, and
 * getTokenSignToString then picks the matching secret, so whichever of the two was called last
 * decides the signing key. Every signature is the lowercase hex MD5 of a string built from the
 * secret and the payload. getDataToString hashes the vid instead and uses that hash as the AES key
 * and IV. The public map and mutilAccount flag let callers keep secrets for several users side by
 * side.
 */
package com.easefun.polyvsdk;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * SDK 账号配置（单例）
 */
public class PolyvSDKClient {

    /**
     * Created when the class loads, so every getInstance call returns this same object and all
     * callers share its settings.
     */
    private static final PolyvSDKClient INSTANCE = new PolyvSDKClient();

    //多账号模式：以 vid 前 10 位的 userId 为键
    public boolean mutilAccount = false;
    public Map<String, User> map = new HashMap<>();

    private String userId;
    private String secretKey;
    private boolean childAccount = false;
    private String childAppId;
    private String childSecretKey;

    public static PolyvSDKClient getInstance() {
        return INSTANCE;
    }

    //主账号（不再使用子账号）
    public void setConfig(String userId, String secretKey) {
        this.userId = userId;
        this.secretKey = secretKey;
        // Only the flag is cleared; childAppId and childSecretKey keep their values, but token
        // signs now use secretKey.
        this.childAccount = false;
    }

    //子账号
    public void setChildConfig(String appId, String secretKey) {
        this.childAppId = appId;
        this.childSecretKey = secretKey;
        this.childAccount = true;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isChildAccount() {
        return childAccount;
    }

    public String getChildAppId() {
        return childAppId;
    }

    public String getTokenSignToString(String s) {
        // The secret wraps the payload on both sides, e.g. key k and payload p give md5 of k + p +
        // k.
        String key = childAccount ? childSecretKey : secretKey;
        return md5Hex(key + s + key);
    }

    public String getTokenSignToStringForAccount(String secretKey, String readToken, String writeToken, String s) {
        // Signs with the passed secret alone; the two token arguments do not enter the hash.
        return md5Hex(secretKey + s + secretKey);
    }

    public String getWebSignToString(String ts, String vid) {
        // The order is secret, vid, then timestamp, with no closing key as in the token sign; this
        // always uses the main secret.
        return md5Hex(secretKey + vid + ts);
    }

    //解密加密的视频信息：key 为 vid 的 md5 前 16 位，iv 为后 16 位；失败时为空字符串
    public String getDataToString(String vid, String data) {
        // The 32 hex chars are split in half: the first 16 become the 16-byte AES key, the last 16
        // the IV.
        String md5 = md5Hex(vid);
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(md5.substring(0, 16).getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(md5.substring(16).getBytes(StandardCharsets.UTF_8)));
            // Bad Base64 raises IllegalArgumentException and a wrong key or padding raises
            // GeneralSecurityException, so both are caught.
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return "";
        }
    }

    private static String md5Hex(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                // Masking to 0..255 and %02x give two digits per byte, so the 16-byte digest
                // always becomes 32 lowercase chars.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            // MD5 is a required JDK algorithm, so this is not an expected path; it surfaces as an
            // unchecked exception.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Per-account credentials kept in map for multi-account mode; the fields are public and
     * mutable.
     */
    public static class User {
        public String secretKey;
        public String readToken;
        public String writeToken;

        public User(String secretKey, String readToken, String writeToken) {
            this.secretKey = secretKey;
            this.readToken = readToken;
            this.writeToken = writeToken;
        }
    }
}
