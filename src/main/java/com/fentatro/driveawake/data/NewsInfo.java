package com.fentatro.driveawake.data;

/**
 * One news image as listed by the server: file name, size in bytes, address and update time.
 */
public class NewsInfo {
	private String fileName;
	/**
	 * Held as an int, so a size above 2147483647 bytes does not fit.
	 */
	private int fileSize;
	private String url;
	private long updateTime;

	public NewsInfo(String fileName, int fileSize, String url, long updateTime) {
		this.fileName = fileName;
		this.fileSize = fileSize;
		this.url = url;
		this.updateTime = updateTime;
	}

	public String getUrl() {
		return url;
	}
}
