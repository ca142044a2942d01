package com.flurry.android;

import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

/**
 * Stand-in for the Flurry SDK: no network, only the members that FlurryPlugin calls. It logs the
 * sessions and events it is given, and has no ad network, so getAd gives no ad.
 */
public final class FlurryAgent {
	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void enableTestAds(boolean enable) {
		Log.i(TAG, "enableTestAds " + enable);
	}

	public static void setLogEnabled(boolean enable) {
		Log.i(TAG, "setLogEnabled " + enable);
	}

	public static void setLogLevel(int level) {
		Log.i(TAG, "setLogLevel " + level);
	}

	public static void onStartSession(Context context, String apiKey) {
		Log.i(TAG, "onStartSession");
	}

	public static void initializeAds(Context context) {
		Log.i(TAG, "initializeAds");
	}

	public static void onEndSession(Context context) {
		Log.i(TAG, "onEndSession");
	}

	public static void logEvent(String eventId) {
		Log.i(TAG, "logEvent " + eventId);
	}

	public static boolean getAd(Context context, String adSpace, ViewGroup viewGroup, FlurryAdSize size, long timeout) {
		Log.i(TAG, "getAd " + adSpace + ": no ad network here");
		return false;
	}
}
