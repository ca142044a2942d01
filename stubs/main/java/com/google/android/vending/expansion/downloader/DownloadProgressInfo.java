package com.google.android.vending.expansion.downloader;

/**
 * Part of a small working replacement for the APK expansion downloader library: how far a
 * download has come, in bytes.
 */
public class DownloadProgressInfo {
	public long mOverallTotal;
	public long mOverallProgress;
}
