package com.dralavio.advert;

import android.app.Activity;

/**
 * Hooks that AdvertManager forwards from the Activity. AdvertManager catches and prints any
 * exception, so one plugin can't block the others. getUpdateTime is read after onCreate and after
 * each update.
 */
public interface IAdvertPlugin
{
	/**
	 * Method is called at Activity.onCreate method
	 * @param activity
	 */
	public void onCreate(Activity activity);
	/**
	 * Method is called at Activity.onStart method
	 */
	public void onStart();
	/**
	 * Method is called at Activity.onStop method
	 */
	public void onStop();
	/**
	 * Method is called at Activity.onDestroy method
	 */
	public void onDestroy();
	/**
	 * Method is called when the plugin update period has passed
	 */
	public void update();
	/**
	 * Method returns plugin update time at millisecond, if period is zero or minus plugin cannot update
	 * @return int
	 */
	public int getUpdateTime();
	/**
	 * Method is called when Back button is pressed
	 * @return true if the plugin handled the press
	 */
	public boolean onBackPressed();
}
