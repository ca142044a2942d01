/*
 * Main game activity: it hosts the native engine's GL view, sends the language, resource paths and
 * version name to native code, and registers JNIFunctions and a MusicPlayer with
 * JNIRegistrationCenter for native callbacks. Advertising plugins are created only when the
 * resource flag enables them. Pausing and resuming the engine are delayed by 500 ms on the
 * activity's handler, and each new request cancels any pending one, so a quick pause and resume do
 * not both reach native code. Engine calls such as back and kill are queued onto the GL thread
 * through glview.queueEvent.
 */
package com.obtanor.TwinBlades;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;

import com.obtanor.TwinBlades.freemium.R;
import com.dralavio.JNIRegistrationCenter;
import com.dralavio.ResourceManager;
import com.dralavio.advert.AdvertManager;
import com.dralavio.advert.AdwirlPlugin;
import com.dralavio.advert.ChartboostPlugin;
import com.dralavio.advert.FlurryPlugin;
import com.dralavio.extension.ExtensionHelper;

import java.io.IOException;
import java.util.Locale;

public class TwinBlades extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		LogIt("onCreate");
		globalLayout = new HandledFrameLayout(this);
		globalLayout.setForegroundGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM);
		setContentView(globalLayout);
		// Sends only the language code, such as "en", not the region.
		nativeSetSystemLanguage(Locale.getDefault().getLanguage());
		
		nativeSetResFilePath(ExtensionHelper.getResFilePath(this));
		nativeSetWritableFilePath(ExtensionHelper.getWritablePath(this));
		
		// This Handler is created on the main thread, so JNIFunctions' dialogs and plugin calls
		// run on the UI thread.
		jniFunctions = new JNIFunctions(this, new Handler());
		JNIRegistrationCenter.getInstance().RegisterObject(jniFunctions,
				"jni_connection");

		try {
			player = new MusicPlayer(this, new ResourceManager(
					ExtensionHelper.getResFilePath(this)));
			JNIRegistrationCenter.getInstance().RegisterObject(player,
					"music_player");

			// If MusicPlayer construction throws, the player is not registered and the version
			// name is never sent.
			nativeSetVersionName(getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName);
		} catch (IOException e) {
			Log.e("TwinBlades", "Failed to create MusicPlayer instance!");
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("TwinBlades", "Failed to get version name!");
		}

		glview = new TwinBladesGlSurface(this);

		// Posting defers adding the GL view until after onCreate returns.
		globalLayout.getHandler().post(new Runnable() {
			public void run() {
				globalLayout.addView(glview);
			}
		});

		InitAds();
	}

	private void InitAds() {
		// With ads disabled every plugin field stays null, and the callers in this class check for
		// null.
		if (getResources().getBoolean(R.bool.advertisement_enabled)) {
			Resources res = getResources();
			advertManager = new AdvertManager();
			chartboostPlugin = new ChartboostPlugin(
					res.getString(R.string.chartboost_app_id),
					res.getString(R.string.chartboost_app_signature));
			flurryPlugin = new FlurryPlugin(
					res.getString(R.string.flurry_app_key),
					res.getBoolean(R.bool.tools_debug_mode));
			advertManager.addPlugin(chartboostPlugin);
			advertManager.addPlugin(flurryPlugin);
			advertManager.onCreate(this);
		}
	}

	private void logFlurryEvent(String eventTag) {
		if (flurryPlugin != null) {
			flurryPlugin.LogEvent(eventTag);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		LogIt("onStart");
		if (advertManager != null) {
			advertManager.onStart();
		}
		logFlurryEvent("APP_LAUNCH");
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogIt("onStop");
		if (advertManager != null) {
			advertManager.onStop();
		}
		logFlurryEvent("APP_END");
	}

	@Override
	public void onWindowFocusChanged(boolean focus) {
		// After onPause, resume is scheduled here once focus returns, whether or not the delayed
		// pause has run yet; a pause still waiting is cancelled.
		if (focus && (paused || focusLost)) {
			focusLost = false;
			handler.removeCallbacks(resumeRunnable);
			handler.removeCallbacks(pauseRunnable);
			handler.postDelayed(resumeRunnable, 500);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogIt("onResume");

		// focusLost is cleared only in onWindowFocusChanged, so after any onPause this branch is
		// skipped and resume waits for focus; it runs on a first resume after creation.
		if (!focusLost) {
			handler.removeCallbacks(pauseRunnable);
			handler.removeCallbacks(resumeRunnable);
			handler.postDelayed(resumeRunnable, 500);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogIt("onPause");

		focusLost = true;

		handler.removeCallbacks(pauseRunnable);
		handler.removeCallbacks(resumeRunnable);
		// A finishing activity pauses immediately instead of waiting out the delay.
		if (!isFinishing())
			handler.postDelayed(pauseRunnable, 500);
		else
			pauseRunnable.run();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogIt("onDestroy");

		if (advertManager != null) {
			advertManager.onDestroy();
		}

		// Only a real finish kills the native game; a destroy for a configuration change leaves it
		// running.
		if (isFinishing()) {
			LogIt("onDestroy:isFinishing");
			logFlurryEvent("APP_KILL");
			this.killGame();
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes first to the ad manager; if not consumed, native code handles it on the GL
		// thread, and the default back runs only without a GL view.
		if (advertManager == null || !advertManager.onBackPressed()) {
			if (glview != null) {
				glview.queueEvent(new Runnable() {
					public void run() {
						nativeBack();
					}
				});
			} else {
				super.onBackPressed();
			}
		}
	}

	/**
	 * Asynchronous: nativeKillGame runs later on the GL thread, so callers that finish right
	 * afterwards do not wait for it.
	 */
	public void killGame() {
		glview.queueEvent(new Runnable() {
			public void run() {
				nativeKillGame();
			}
		});
	}

	/**
	 * Both flags are static, so they keep their values across activity instances in the same
	 * process.
	 */
	private static boolean paused = false;

	private static boolean focusLost = false;

	static final int LOADING_RESOURCES_DIALOG = 1;

	/**
	 * Stops sensor events before pausing the engine; setting paused tells onWindowFocusChanged
	 * that a resume is owed.
	 */
	private Runnable pauseRunnable = new Runnable() {
		@SuppressWarnings("deprecation")
		public void run() {
			LogIt("True pause");
			glview.disableAccelerometer();
			pauseGame();
			paused = true;
		}
	};

	private Runnable resumeRunnable = new Runnable() {
		public void run() {
			LogIt("True resume");
			glview.enableAccelerometer();
			resumeGame();
			paused = false;
		}
	};

	private HandledFrameLayout globalLayout = null;
	private TwinBladesGlSurface glview = null;
	private AdvertManager advertManager = null;
	ChartboostPlugin chartboostPlugin = null;
	AdwirlPlugin adwirlPlugin = null;
	FlurryPlugin flurryPlugin = null;
	private MusicPlayer player = null;
	private JNIFunctions jniFunctions = null;
	/**
	 * Created while the activity is constructed, so it is bound to the main looper.
	 */
	private Handler handler = new Handler();

	private void LogIt(String value) {
	}

	private static native void pauseGame();

	private static native void resumeGame();

	private static native void nativeKillGame();

	private static native void nativeBack();

	private static native void nativeSetSystemLanguage(String language);

	private static native void nativeSetVersionName(String versionName);

	private static native void nativeSetResFilePath(String resFilePath);

	private static native void nativeSetWritableFilePath(String writableFilePath);

	static {
		// Both libraries load when the class initializes, before any native method here can be
		// called.
		System.loadLibrary("openal");
		System.loadLibrary("twinblades");
	}
}
