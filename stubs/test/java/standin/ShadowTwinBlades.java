/*
 * Replaces the game activity's native methods under Robolectric; each one only adds its name and
 * any argument to Engine.calls and runs nothing else.
 */
package standin;

import com.obtanor.TwinBlades.TwinBlades;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Stand-in for the native engine's part of the game activity: each native method only records the
 * call in the Engine stand-in.
 */
@Implements(TwinBlades.class)
public class ShadowTwinBlades extends ShadowActivity {
	@Implementation
	protected static void pauseGame() {
		Engine.record("pauseGame");
	}

	@Implementation
	protected static void resumeGame() {
		Engine.record("resumeGame");
	}

	@Implementation
	protected static void nativeKillGame() {
		Engine.record("nativeKillGame");
	}

	@Implementation
	protected static void nativeBack() {
		Engine.record("nativeBack");
	}

	@Implementation
	protected static void nativeSetSystemLanguage(String language) {
		Engine.record("nativeSetSystemLanguage", language);
	}

	@Implementation
	protected static void nativeSetVersionName(String versionName) {
		Engine.record("nativeSetVersionName", versionName);
	}

	@Implementation
	protected static void nativeSetResFilePath(String resFilePath) {
		Engine.record("nativeSetResFilePath", resFilePath);
	}

	@Implementation
	protected static void nativeSetWritableFilePath(String writableFilePath) {
		Engine.record("nativeSetWritableFilePath", writableFilePath);
	}
}
