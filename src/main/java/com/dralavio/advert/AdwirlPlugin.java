package com.dralavio.advert;

import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlManager;
import com.adwhirl.AdWhirlTargeting;
import com.adwhirl.adapters.AdWhirlAdapter;

public class AdwirlPlugin implements IAdvertPlugin
{
	class AdwhirlBanner implements AdWhirlLayout.AdWhirlInterface
	{
		/**
		 * Default for updatePeriod until setUpdatePeriod is called.
		 */
		public static final int DEFAULT_BANNER_UPDATE_TIME = 5;
		/**
		 * AdWhirl banner width
		 */
		private int		width = 100;
		/**
		 * AdWhirl banner height
		 */
		private int 	height = 50;
		/**
		 * Period for updating advertisement banner
		 */
		private int	updatePeriod = DEFAULT_BANNER_UPDATE_TIME;
		/**
		 * AdWhirlLayout
		 */
		private AdWhirlLayout	adwhirlBanner = null;
		/**
		 * FrameLayout
		 */
		private FrameLayout adwhirlBannerLayout  = null;
		
		/**
		 * Constructor
		 * @param activity
		 */
		public AdwhirlBanner(Activity activity)
		{
			// Uses the enclosing plugin's key, so the banner needs an AdwirlPlugin instance.
			adwhirlBanner = new AdWhirlLayout(activity, key);
			// The drawing cache lets getBitmap read the rendered pixels.
			adwhirlBanner.setDrawingCacheEnabled(true);
			adwhirlBanner.setAdWhirlInterface(this);
			adwhirlBanner.setVisibility(View.INVISIBLE);
			adwhirlBannerLayout = new FrameLayout(activity);
			adwhirlBannerLayout.addView(adwhirlBanner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
		}
		
		/**
		 * AdWhirl generic event callback, nothing to do
		 */
		public void adWhirlGeneric() {}
		
		/**
		 * Property for access to advertice banner width 
		 */
		public int getWidth() { return width; }
		public void setWidth(int width) { this.width = width; }
		/**
		 * Property for access to advertice banner height 
		 */
		public int getHeight() { return height; }
		public void setHeight(int height) { this.height = height; }
		/**
		 * Property for access to advertice banner update period 
		 */
		public int getUpdatePeriod() { return updatePeriod; }
		public void setUpdatePeriod(int updatePeriod) { this.updatePeriod = updatePeriod; }
		/**
		 * method return scaled bitmap of advert banner
		 * @return Bitmap
		 */
		public Bitmap getBitmap()
		{
			// getDrawingCache may return null, and then null is returned. The capture is scaled to
			// width x height without filtering, and the banner is set INVISIBLE again after every
			// capture.
			adwhirlBanner.buildDrawingCache();
			Bitmap advertBitmap = adwhirlBanner.getDrawingCache();
			if (advertBitmap != null) advertBitmap = Bitmap.createScaledBitmap(advertBitmap, width, height, false);
			adwhirlBanner.setVisibility(View.INVISIBLE);
			return advertBitmap;
		}
	};

	/**
	 * Tag this log messages
	 */
	private static final String TAG = "AdwhirlPlugin";
	/**
	 * Update timeout of Adwhirl configuration 
	 */
	private static final int ADWHIRL_CONFIG_UPDATE = 10 * 60 * 1000;
	/**
	 * Activity
	 */
	private Activity activity;
	/**
	 * Surface view
	 */
	private GLSurfaceView glview;
	/**
	 * Banner 
	 */
	AdwhirlBanner banner = null;
	/**
	 * AdWhirl key, Adsense app name and company name
	 */
	private String key = null;
	private String adsenseAppName = null;
	private String adsenseCompanyName = null;
	
	public AdwirlPlugin(GLSurfaceView view, String adwhirl_key, String adsense_app_name, String adsense_company_name)
	{
		assert(view != null);
		assert(adwhirl_key != null);
		assert(adsense_app_name != null);
		assert(adsense_company_name != null);
		glview = view;
		key = adwhirl_key;
		adsenseAppName = adsense_app_name;
		adsenseCompanyName = adsense_company_name;
	}
	/**
	 * Creates the banner with the given size and update period
	 */
	public void initBanner(int width, int height, int updatePeriod)
	{
		// activity is set in onCreate, so calling this earlier passes null to AdwhirlBanner.
		banner = new AdwhirlBanner(activity);
		banner.setWidth(width);
		banner.setHeight(height);
		banner.setUpdatePeriod(updatePeriod);
	}
	
	@Override
	public void onCreate(Activity activity_)
	{
		activity = activity_;
		// These are static AdWhirl settings and apply to every AdWhirl layout in the process.
		AdWhirlTargeting.setTestMode(false);
        AdWhirlAdapter.setGoogleAdSenseAppName(adsenseAppName);
        AdWhirlAdapter.setGoogleAdSenseCompanyName(adsenseCompanyName);
        AdWhirlManager.setConfigExpireTimeout(ADWHIRL_CONFIG_UPDATE);
	}

	@Override
	public void onStart()
	{
	}

	@Override
	public void onStop()
	{
	}
	/**
	 * Method for controlling Back button
	 */
	public boolean onBackPressed()
	{
		return false;
	}

	@Override
	public void onDestroy()
	{
		
		
	}
	
	/**
	 * Method is called when we want update data of plugin
	 */
	@Override
	public void update()
	{
		// update() arrives on AdvertManager's thread, and queueEvent moves the work onto the
		// GLSurfaceView's rendering thread.
		if (banner == null) Log.d("advertise","adwhirlLayout not found");
		else
			glview.queueEvent(new Runnable()
			{
				public void run()
				{
					boolean ok = false;
					if (ok)
					{
						Bitmap b = banner.getBitmap();
						nativeUpdateAdwhirlTexture(b);
					}
					else Log.e(TAG, "NOT IMPLEMENTED!");
				}
			});
	}

	/**
	 * Method returns value of updatable time
	 */
	@Override
	public int getUpdateTime()
	{
		// Without a banner this returns the default period, so the plugin is still scheduled and
		// update() only logs. AdvertManager reads this right after onCreate, which is before
		// initBanner can have run with a real activity.
		return (banner != null) ? banner.getUpdatePeriod() : AdwhirlBanner.DEFAULT_BANNER_UPDATE_TIME;
	}
	
	private static native int nativeUpdateAdwhirlTexture(Object pixels);
}
