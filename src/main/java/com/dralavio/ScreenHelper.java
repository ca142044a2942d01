package com.dralavio;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenHelper
{
	/**
	 * Width and height of the activity's display in pixels
	 * @param activity
	 * @return
	 */
	public static Size getScreenSize(Activity activity)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return new Size(metrics.widthPixels, metrics.heightPixels);
	}
}
