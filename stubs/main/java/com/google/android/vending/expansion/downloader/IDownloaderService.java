package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Part of a small working replacement for the APK expansion downloader library: what a client
 * asks of the downloader service.
 */
public interface IDownloaderService {
	/**
	 * Hands the service the client's messenger, to which it sends its state.
	 */
	void onClientUpdated(Messenger clientMessenger);
}
