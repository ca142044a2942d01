package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

/**
 * Part of a small working replacement for the APK expansion downloader library: the client's
 * proxy of the downloader service.
 */
public class DownloaderServiceMarshaller {
	/**
	 * A message to the service whose replyTo is the client's messenger.
	 */
	public static final int MSG_REQUEST_CLIENT_UPDATE = 1;

	public static IDownloaderService CreateProxy(final Messenger service) {
		return new IDownloaderService() {
			@Override
			public void onClientUpdated(Messenger clientMessenger) {
				Message msg = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
				msg.replyTo = clientMessenger;
				try {
					service.send(msg);
				} catch (RemoteException e) {
					Log.e("DownloaderService", "The service is gone", e);
				}
			}
		};
	}
}
