package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

/**
 * Part of a small working replacement for the APK expansion downloader library: the client's end
 * of its connection to the downloader service.
 */
public interface IStub {
	Messenger getMessenger();

	void connect(Context c);

	void disconnect(Context c);
}
