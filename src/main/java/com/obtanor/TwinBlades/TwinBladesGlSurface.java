/*
 * GLSurfaceView that is its own renderer and hands frame, touch and accelerometer work to static
 * native methods. The renderer callbacks run on the GL thread: surface creation sends the display
 * size and starts the game, and each frame runs one native game-loop step. Touch and sensor input
 * arrive on other threads, are copied into final locals, and are queued with queueEvent so these
 * native calls run on the GL thread. TwinBlades switches sensor delivery through
 * enableAccelerometer and disableAccelerometer.
 */
package com.obtanor.TwinBlades;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class TwinBladesGlSurface extends GLSurfaceView implements
		GLSurfaceView.Renderer, AccelerometerListener {

	@Override
	public void onDrawFrame(GL10 gl) {
		gameLoop();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Log.w("java view", "surface changed");
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Display display = ((Activity) getContext()).getWindowManager()
				.getDefaultDisplay();
		// Uses the whole display size rather than the size given to onSurfaceChanged, and runs
		// again whenever the surface and its context are recreated.
		setScreenResolution(display.getWidth(), display.getHeight());
		startGame();
	}
	
	private boolean checkAdvertClick(MotionEvent event) {
		return false;
	}


	@Override
	public void onAccelerometerEvent(float pX, float pY, float pZ, long pTimestamp) {
		TwinBladesGlSurface.this.queueEvent(new Runnable() {
			public void run() {
				nativeOnAccelerometerEvent(pX, pY, pZ, pTimestamp);
			}
		});
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Ids and positions of all current pointers are copied first, because the MotionEvent may
		// be reused after this method returns while the queued runnables run later.
		int pointerNumber = event.getPointerCount();
		final int[] ids = new int[pointerNumber];
		final float[] xs = new float[pointerNumber];
		final float[] ys = new float[pointerNumber];
		for (int i = 0; i < pointerNumber; i++) {
			ids[i] = event.getPointerId(i);
			xs[i] = event.getX(i);
			ys[i] = event.getY(i);
		}
		// Masking drops the pointer-index bits so multi-touch actions match their base constants.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			this.queueEvent(new Runnable() {
				public void run() {
					// For a first DOWN or a last UP the only pointer sits at index 0.
					nativeTouchBegin(ids[0], xs[0], ys[0]);
				}
			});
			break;
		case MotionEvent.ACTION_UP:
			this.queueEvent(new Runnable() {
				public void run() {
					nativeTouchEnd(ids[0], xs[0], ys[0]);
				}
			});
			break;
		case MotionEvent.ACTION_MOVE: {
			this.queueEvent(new Runnable() {
				public void run() {
					nativeTouchMoved(ids, xs, ys);
				}
			});
		}
			break;
		case MotionEvent.ACTION_CANCEL:
			this.queueEvent(new Runnable() {
				public void run() {
					nativeTouchCancel(ids, xs, ys);
				}
			});
			break;
		case MotionEvent.ACTION_POINTER_DOWN: {
			// The pointer index is in the action's upper bits; for example action 0x0105 shifted
			// by 8 gives index 1, the second finger.
			final int indexPointerDown = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int idPointerDown = event.getPointerId(indexPointerDown);
			final float xPointerDown = event.getX(indexPointerDown);
			final float yPointerDown = event.getY(indexPointerDown);
			this.queueEvent(new Runnable() {
				public void run() {
					nativeTouchBegin(idPointerDown, xPointerDown, yPointerDown);
				}
			});
		}
			break;
		case MotionEvent.ACTION_POINTER_UP: {
			final int indexPointUp = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			final int idPointerUp = event.getPointerId(indexPointUp);
			final float xPointerUp = event.getX(indexPointUp);
			final float yPointerUp = event.getY(indexPointUp);
			this.queueEvent(new Runnable() {
				public void run() {
					nativeTouchEnd(idPointerUp, xPointerUp, yPointerUp);
				}
			});
		}
			break;

		}

		// Returning true consumes every touch, so the view keeps receiving the rest of each
		// gesture.
		return true;
	}
	
	private Accelerometer accelerometer;
	
	public TwinBladesGlSurface(Context context) {
		super(context);
		// Requests an OpenGL ES 1 context; setRenderer may be called only once and starts the GL
		// thread.
		setEGLContextClientVersion(1);
		setRenderer(this);

		setFocusableInTouchMode(true);
		// The accelerometer is created but not registered; events start only after
		// enableAccelerometer.
		accelerometer = new Accelerometer(context, this);
	}
	
	public void enableAccelerometer() {
		accelerometer.enable();
	}
	
	public void disableAccelerometer() {
		accelerometer.disable();
	}

	private long time;

	public static native void gameLoop();

	public static native void setScreenResolution(int width, int height);

	public static native void startGame();

	private static native void nativeTouchBegin(int id, float x, float y);

	private static native void nativeTouchEnd(int id, float x, float y);

	private static native void nativeTouchMoved(int[] ids, float[] x, float[] y);

	private static native void nativeTouchCancel(int[] ids, float[] x, float[] y);

	private static native void nativeOnAccelerometerEvent(float x, float y, float z, long timestamp);

	private static TwinBladesGlSurface instance;
}
