/*
 * Connects Flurry analytics and ads to the advert plugin lifecycle: onCreate only stores the
 * activity, onStart configures logging and test ads from the debug flag and opens a session,
 * onStop ends it, and showOffers fetches a full-screen ad into a given layout.
 */
package com.dralavio.advert;

import android.app.Activity;
import android.provider.Settings;
import android.util.Log;
import android.view.ViewGroup;

import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAgent;

public class FlurryPlugin implements IAdvertPlugin
{
	private Activity activity = null;
	private String appKey = null;
	private String adSpace = null;
	private final static String TAG = "FlurryPlugin";
	private boolean debugEnabled = false;
	
	public FlurryPlugin(String flurry_app_key, String flurry_ad_space, boolean trackingEnabled, boolean enableDebugLog)
	{
		appKey = flurry_app_key;
		adSpace = flurry_ad_space;
		debugEnabled = enableDebugLog;
	}

	/**
	 * Leaves adSpace null and debugEnabled false, so ads stay disabled and test ads and logging
	 * are off.
	 */
	public FlurryPlugin(String flurry_app_key, boolean enableDebugLog)
	{
		appKey = flurry_app_key;
	}
	@Override
	public void onCreate(Activity activity_)
	{
		activity = activity_;
	}

	@Override
	public void onStart()
    {
		FlurryAgent.enableTestAds(debugEnabled);
		FlurryAgent.setLogEnabled(debugEnabled);
		FlurryAgent.setLogLevel(android.util.Log.INFO);
       	FlurryAgent.onStartSession(activity,appKey);
       	if (adSpace != null)
		     FlurryAgent.initializeAds(activity);
       	Log.d(TAG, "android id old value : " + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

	@Override
	public void onStop()
	{
		FlurryAgent.onEndSession(activity);
	}
	
	public boolean onBackPressed()
	{
		return false;
	}

	@Override
	public void onDestroy()
	{
	}

	public boolean showOffers(ViewGroup layout)
	{
		boolean result = false;
		// Without an ad space this returns false; otherwise it requests a full-screen ad with a
		// 10000 ms timeout and returns that result.
		if (adSpace != null)
			result = FlurryAgent.getAd(activity, adSpace, layout, FlurryAdSize.FULLSCREEN, 10000L);
		else
			Log.e(TAG, "Flurry ads disabled!");
		return result;
	}
	
	public void LogEvent(String tag)
	{
		FlurryAgent.logEvent(tag);
	}
	
	@Override
	public int getUpdateTime()
	{
		return 0;
	}
	@Override
	public void update()
	{
	}
}
