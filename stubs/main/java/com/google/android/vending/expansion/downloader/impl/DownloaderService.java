package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

/**
 * Part of a small working replacement for the APK expansion downloader library: the downloader
 * service. When started it checks the licence with the subclass's public key. The licence server's
 * stand-in always refuses, and the expansion files' addresses come only with a licence, so nothing
 * is downloaded: the state becomes STATE_FAILED_UNLICENSED and a client that connects is told so.
 */
public abstract class DownloaderService extends Service {
	private static final String TAG = "DownloaderService";

	private int state = IDownloaderClient.STATE_IDLE;
	private Messenger client = null;

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE) {
				client = msg.replyTo;
				sendState();
			}
		}
	});

	/**
	 * The publisher's key, with which the licence is checked.
	 */
	public abstract String getPublicKey();

	/**
	 * Stand-in for the licence server: it refuses every key.
	 */
	private static boolean licenceServerAllows(String publicKey) {
		return false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!licenceServerAllows(getPublicKey())) {
			Log.w(TAG, "The licence server refused the licence");
			state = IDownloaderClient.STATE_FAILED_UNLICENSED;
			sendState();
		}
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}

	private void sendState() {
		if (client == null)
			return;
		try {
			client.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, state, 0));
		} catch (RemoteException e) {
			Log.e(TAG, "The client is gone", e);
		}
	}
}
