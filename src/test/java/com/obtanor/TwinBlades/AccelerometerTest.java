/*
 * Checks how Accelerometer turns a raw accelerometer reading into the values its listener gets,
 * given the screen orientation and the display rotation.
 */
package com.obtanor.TwinBlades;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.view.Surface;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class AccelerometerTest {
	/** What the listener gets for the reading (1, 2, 3) with the display at the rotation. */
	private static float[] remap(String orientation, int rotation) {
		// The orientation and the rotation are both set before the Accelerometer is made and the
		// event is sent.
		RuntimeEnvironment.setQualifiers(orientation);
		Context context = RuntimeEnvironment.getApplication();
		shadowOf(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay())
				.setRotation(rotation);
		float[] got = new float[3];
		Accelerometer accelerometer = new Accelerometer(context, (x, y, z, timestamp) -> {
			got[0] = x;
			got[1] = y;
			got[2] = z;
		});
		// The event goes straight to onSensorChanged, so no sensor registration is involved. If
		// the listener is never called, got stays all zeros.
		accelerometer.onSensorChanged(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 1, 2, 3 }).build());
		return got;
	}

	@Test
	public void swapsTheAxesForLandscapeAndPortraitAndNotAtRotationZero() {
		// Landscape at 90 degrees gives (-y, x, z). Portrait at 270 gives (y, -x, z). Rotation 0
		// leaves (1, 2, 3) as read. The zero tolerance requires exact values.
		assertArrayEquals(new float[] { -2, 1, 3 }, remap("+land", Surface.ROTATION_90), 0);
		assertArrayEquals(new float[] { 2, -1, 3 }, remap("+port", Surface.ROTATION_270), 0);
		assertArrayEquals(new float[] { 1, 2, 3 }, remap("+land", Surface.ROTATION_0), 0);
	}
}
