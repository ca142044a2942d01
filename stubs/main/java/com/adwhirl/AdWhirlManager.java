package com.adwhirl;

import android.util.Log;

/**
 * Stand-in for the AdWhirl SDK's configuration manager: it only logs the setting.
 */
public class AdWhirlManager {
	public static void setConfigExpireTimeout(long timeout) {
		Log.i("AdWhirl", "setConfigExpireTimeout " + timeout);
	}
}
