package com.adwhirl;

import android.util.Log;

/**
 * Stand-in for the AdWhirl SDK's targeting settings: it only logs the setting.
 */
public class AdWhirlTargeting {
	public static void setTestMode(boolean testMode) {
		Log.i("AdWhirl", "setTestMode " + testMode);
	}
}
