package com.adwhirl.adapters;

import android.util.Log;

/**
 * Stand-in for the AdWhirl SDK's ad network adapter: it only logs the AdSense names it is given.
 */
public class AdWhirlAdapter {
	public static void setGoogleAdSenseAppName(String name) {
		Log.i("AdWhirl", "setGoogleAdSenseAppName " + name);
	}

	public static void setGoogleAdSenseCompanyName(String name) {
		Log.i("AdWhirl", "setGoogleAdSenseCompanyName " + name);
	}
}
