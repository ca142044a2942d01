package com.adwhirl;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in for the AdWhirl SDK's banner view: an empty layout that shows no ad, with only the
 * members that AdwirlPlugin calls.
 */
public class AdWhirlLayout extends FrameLayout {
	public interface AdWhirlInterface {
		void adWhirlGeneric();
	}

	public AdWhirlLayout(Activity context, String keyAdWhirl) {
		super(context);
	}

	/**
	 * No ad network answers here, so the interface is never called back.
	 */
	public void setAdWhirlInterface(AdWhirlInterface i) {
	}
}
