/*
 * Reads the default accelerometer through SensorManager and passes each reading to one
 * AccelerometerListener. When the display rotation stored at construction is not ROTATION_0, x and
 * y are swapped by orientation before delivery. No events arrive until enable or setInterval
 * registers this object, and disable stops them.
 */
package com.obtanor.TwinBlades;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

public class Accelerometer implements SensorEventListener {
	private static final String TAG = Accelerometer.class.getSimpleName();

	private final Context mContext;
	private final Sensor mAccelerometer;
	private final SensorManager mSensorManager;
	/**
	 * Surface.ROTATION_* value read once in the constructor; every event is compared against this
	 * stored value, not the current rotation.
	 */
	private final int mNaturalOrientation; 
	private AccelerometerListener listener;

    @SuppressWarnings("deprecation")
	public Accelerometer(final Context pContext, final AccelerometerListener listener) {
        this.mContext = pContext;
        this.listener = listener;

        this.mSensorManager = (SensorManager) this.mContext.getSystemService(Context.SENSOR_SERVICE);
        this.mAccelerometer = this.mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		mNaturalOrientation = display.getOrientation(); 
    }

	public void enable() {
        this.mSensorManager.registerListener(this, this.mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
	}
	
    @SuppressLint("NewApi")
	public void setInterval(final float pInterval) {
    	// Older releases ignore pInterval and fall back to the game rate.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
    		 this.mSensorManager.registerListener(this, this.mAccelerometer, SensorManager.SENSOR_DELAY_GAME);
    	} else {
    		// The int argument is a sampling period in microseconds, so pInterval is scaled by
    		// 100000; for example 0.2 gives 20000.
    		this.mSensorManager.registerListener(this, this.mAccelerometer, (int) (100000 * pInterval));
    	}
	}

	public void disable() {
        // Removes this listener from every sensor, so enable or setInterval must be called again
        // to resume.
        this.mSensorManager.unregisterListener(this);
	}

	public void onSensorChanged(final SensorEvent pSensorEvent) {
        if(pSensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
        	float tempVector;  
        	float x = pSensorEvent.values[0];
			float y = pSensorEvent.values[1];
			float z = pSensorEvent.values[2];

			final int orientation = mContext.getResources().getConfiguration().orientation;  
			// Example with a non-zero stored rotation, raw x=1, y=2: landscape yields x=-2, y=1;
			// portrait yields x=2, y=-1. With rotation 0 values pass unchanged.
			if (orientation == Configuration.ORIENTATION_LANDSCAPE && mNaturalOrientation != Surface.ROTATION_0) {
				// just swap it
    			tempVector = x;  
    			x = -y;  
    			y = tempVector;  
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT && mNaturalOrientation != Surface.ROTATION_0) {
    			// swap it and reverse x
    			tempVector = x;  
    			x = y;  
    			y = -tempVector; 
   			}
			
            // The timestamp is the SensorEvent's, in nanoseconds; the listener is called without a
            // null check.
            this.listener.onAccelerometerEvent(x, y, z, pSensorEvent.timestamp);
        }
	}

	public void onAccuracyChanged(final Sensor pSensor, final int pAccuracy) {
        /* Nothing. */
	}

}
