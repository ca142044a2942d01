/*
 * Adapts the shared Chartboost instance to the advert plugin lifecycle: onCreate starts a session
 * and caches an interstitial, onStart and onStop forward the stored activity, and show displays
 * the cached interstitial.
 */
package com.dralavio.advert;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;

public class ChartboostPlugin implements IAdvertPlugin
{
	private final Chartboost cb = Chartboost.sharedChartboost();
	private Activity activity = null;
	private String appId = null;
	private String appSignature = null;
	
	public ChartboostPlugin(String chartboost_app_id, String chartboost_app_signature)
	{
		appId = chartboost_app_id;
		appSignature = chartboost_app_signature;
	}
	@Override
	public void onCreate(Activity activity_)
	{
		activity = activity_;
		cb.onCreate(activity, appId, appSignature, null);
	    cb.startSession();
	    cb.cacheInterstitial();
	}

	@Override
	public void onStart()
	{
		cb.onStart(activity);
	}

	@Override
	public void onStop()
	{
		cb.onStop(activity);
	}

	@Override
	public void onDestroy()
	{
		
	}
	
	public boolean onBackPressed()
	{
		return cb.onBackPressed();
	}
	
	public void show()
	{
		cb.showInterstitial();
	}
	
	@Override
	public int getUpdateTime() { return 0; }
	@Override
	public void update()
	{
	}
}
