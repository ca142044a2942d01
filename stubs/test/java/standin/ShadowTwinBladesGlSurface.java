package standin;

import com.obtanor.TwinBlades.TwinBladesGlSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Stand-in for the native engine's part of the GL surface: each native method only records the
 * call in the Engine stand-in. There is no surface here, so the renderer never starts the game.
 */
@Implements(TwinBladesGlSurface.class)
public class ShadowTwinBladesGlSurface extends ShadowGLSurfaceView {
	@Implementation
	protected static void gameLoop() {
		Engine.record("gameLoop");
	}

	@Implementation
	protected static void setScreenResolution(int width, int height) {
		Engine.record("setScreenResolution", width, height);
	}

	@Implementation
	protected static void startGame() {
		Engine.record("startGame");
	}

	@Implementation
	protected static void nativeTouchBegin(int id, float x, float y) {
		Engine.record("nativeTouchBegin", id, x, y);
	}

	@Implementation
	protected static void nativeTouchEnd(int id, float x, float y) {
		Engine.record("nativeTouchEnd", id, x, y);
	}

	@Implementation
	protected static void nativeTouchMoved(int[] ids, float[] x, float[] y) {
		Engine.record("nativeTouchMoved", ids, x, y);
	}

	@Implementation
	protected static void nativeTouchCancel(int[] ids, float[] x, float[] y) {
		Engine.record("nativeTouchCancel", ids, x, y);
	}

	@Implementation
	protected static void nativeOnAccelerometerEvent(float x, float y, float z, long timestamp) {
		Engine.record("nativeOnAccelerometerEvent", x, y, z, timestamp);
	}
}
