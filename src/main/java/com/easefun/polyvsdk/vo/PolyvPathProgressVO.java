/*
 * Immutable record of a media path, its progress and a saveDate in epoch milliseconds; the tests
 * pass 0 for saveDate and expect the stored time back.
 */
package com.easefun.polyvsdk.vo;

/**
 * 路径播放进度实体
 */
public class PolyvPathProgressVO {
	private final String path;
	private final int progress;
	private final long saveDate;
	
	public PolyvPathProgressVO(String path, int progress, long saveDate) {
		this.path = path;
		this.progress = progress;
		this.saveDate = saveDate;
	}
	
	public String getPath() {
		return path;
	}
	
	public int getProgress() {
		return progress;
	}
	
	public long getSaveDate() {
		return saveDate;
	}
}
