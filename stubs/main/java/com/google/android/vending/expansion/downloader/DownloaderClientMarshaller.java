package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**
 * Part of a small working replacement for the APK expansion downloader library: starts the
 * downloader service, and hands what the service sends to its client.
 */
public class DownloaderClientMarshaller {
	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int LVL_CHECK_REQUIRED = 1;
	public static final int DOWNLOAD_REQUIRED = 2;

	/**
	 * A message from the service whose arg1 is its new state.
	 */
	public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;

	/**
	 * Starts the service. No licence response is kept here, so the service always has to check
	 * the licence first.
	 */
	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
			Class<?> serviceClass) {
		context.startService(new Intent(context, serviceClass));
		return LVL_CHECK_REQUIRED;
	}

	public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
		return new IStub() {
			private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED)
						client.onDownloadStateChanged(msg.arg1);
				}
			});

			private final ServiceConnection connection = new ServiceConnection() {
				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					client.onServiceConnected(new Messenger(service));
				}

				@Override
				public void onServiceDisconnected(ComponentName name) {
				}
			};

			@Override
			public Messenger getMessenger() {
				return messenger;
			}

			@Override
			public void connect(Context c) {
				c.bindService(new Intent(c, serviceClass), connection, Context.BIND_AUTO_CREATE);
			}

			@Override
			public void disconnect(Context c) {
				c.unbindService(connection);
			}
		};
	}
}
