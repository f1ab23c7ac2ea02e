/*
 * Process-wide route switches held in static volatile fields, so a change made on one thread is
 * seen by player threads without locking; both start false.
 */
package com.easefun.polyvsdk.video;

/**
 * 播放线路模式：优先备用线路、禁用备用线路
 */
public class TorlevoPlayMode {
    private static volatile boolean preferBackup = false;
    private static volatile boolean backupForbidden = false;

    public static boolean isPreferBackup() {
        return preferBackup;
    }

    public static void setPreferBackup(boolean preferBackup) {
        TorlevoPlayMode.preferBackup = preferBackup;
    }

    public static boolean isBackupForbidden() {
        return backupForbidden;
    }

    public static void setBackupForbidden(boolean backupForbidden) {
        TorlevoPlayMode.backupForbidden = backupForbidden;
    }
}
