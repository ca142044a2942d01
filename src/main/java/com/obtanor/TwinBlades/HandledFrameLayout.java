/*
 * Overrides View.getHandler to return a Handler made in the constructor, usable before the layout
 * is attached.
 */
package com.obtanor.TwinBlades;

import android.content.Context;
import android.os.Handler;
import android.widget.FrameLayout;

class HandledFrameLayout extends FrameLayout {
	public HandledFrameLayout(Context context) {
		super(context);
		handler = new Handler();
	}

	public Handler getHandler() {
		return handler;
	}

	private Handler handler = null;
}
