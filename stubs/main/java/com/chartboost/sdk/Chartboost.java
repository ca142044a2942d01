package com.chartboost.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Chartboost SDK: no network and no ads, only the members that ChartboostPlugin
 * calls. It logs what it is asked. An interstitial shows once one was cached, and Back closes it.
 */
public class Chartboost {
	private static final String TAG = "Chartboost";
	private static Chartboost shared = null;

	private boolean cached = false;
	private boolean showing = false;

	public static synchronized Chartboost sharedChartboost() {
		if (shared == null)
			shared = new Chartboost();
		return shared;
	}

	public void onCreate(Activity activity, String appId, String appSignature, Object delegate) {
		Log.i(TAG, "onCreate, app id: " + appId);
	}

	public void startSession() {
		Log.i(TAG, "startSession");
	}

	public void cacheInterstitial() {
		Log.i(TAG, "cacheInterstitial");
		cached = true;
	}

	public void showInterstitial() {
		showing = cached;
		Log.i(TAG, showing ? "showInterstitial: shown" : "showInterstitial: none cached");
	}

	public void onStart(Activity activity) {
		Log.i(TAG, "onStart");
	}

	public void onStop(Activity activity) {
		Log.i(TAG, "onStop");
	}

	/**
	 * Closes an interstitial that shows and returns true; returns false when none shows.
	 */
	public boolean onBackPressed() {
		if (!showing)
			return false;
		showing = false;
		Log.i(TAG, "onBackPressed: interstitial closed");
		return true;
	}
}
