/*
 * Runs the whole program under Robolectric. Tests place an obb file at the path ExtensionHelper
 * gives, launch through Start.launch, and check the splash screen's choices and the game
 * activity's traffic with Engine. Engine records the native calls made and the objects and methods
 * registered, and Engine.call invokes a registered object's method by name and JNI signature and
 * returns its result. Calls reaching Engine on the GL thread are read only after glFlush, and work
 * posted to the main looper only after ShadowLooper idles it. OtherBuildSplash flips one bool
 * resource to act as another build.
 */
package com.obtanor.TwinBlades;

import static com.dralavio.ResourceManagerTest.index;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralavio.extension.ExtensionHelper;
import com.obtanor.TwinBlades.freemium.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.Engine;
import standin.Start;

/**
 * The program's jobs, run from its launcher activity as the start runs them.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Creates the directories, writes the index at the start of the obb file, then sets the file's
	 * length to size, extending past the index or cutting it.
	 */
	private static void placeObb(byte[] index, int size) throws IOException {
		File file = new File(ExtensionHelper.getResFilePath(RuntimeEnvironment.getApplication()));
		file.getParentFile().mkdirs();
		try (RandomAccessFile obb = new RandomAccessFile(file, "rw")) {
			obb.write(index);
			obb.setLength(size);
		}
	}

	/**
	 * The size the splash accepts; a file one byte smaller sends it to the download instead, as
	 * the download test shows.
	 */
	private static int obbSize() {
		return RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.expansion_file_size_small);
	}

	/**
	 * Places an obb of the accepted size and launches. The front activity must then be the game,
	 * not the splash.
	 */
	private static ActivityController<? extends Activity> launchGame(byte[] index) throws Exception {
		placeObb(index, obbSize());
		ActivityController<? extends Activity> game = Start.launch();
		assertTrue(game.get() instanceof TwinBlades);
		return game;
	}

	/**
	 * The GL surface sits one layout below the content view, so the first child of the content's
	 * first child is taken.
	 */
	private static TwinBladesGlSurface glview(Activity game) {
		ViewGroup content = game.findViewById(android.R.id.content);
		return (TwinBladesGlSurface) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/** Waits until the GL thread has run every event queued before. */
	private static void glFlush(Activity game) throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The GL thread runs queued events in order, so once this one counts down, every earlier
		// event has run.
		glview(game).queueEvent(done::countDown);
		assertTrue(done.await(10, TimeUnit.SECONDS));
	}

	/**
	 * A message must match in full, not just as a prefix.
	 */
	private static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.equals(msg))
				return true;
		return false;
	}

	/**
	 * The splash asks for landscape and scales its image so that the bitmap's height equals the
	 * display's height in pixels.
	 */
	@Test
	public void theSplashShowsItsImageAtTheScreensHeightInLandscape() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, splash.getRequestedOrientation());
		ViewGroup content = splash.findViewById(android.R.id.content);
		ImageView image = (ImageView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
		assertEquals(splash.getResources().getDisplayMetrics().heightPixels,
				((BitmapDrawable) image.getDrawable()).getBitmap().getHeight());
	}

	@Test
	public void anExpansionFileOfAnotherSizeStartsTheDownloadWhoseLicenceRefusalClosesTheSplash() throws Exception {
		// A file one byte smaller than the accepted size makes the splash start the download. The
		// licence server then refuses, so the progress dialog is hidden and the splash finishes.
		placeObb(new byte[0], obbSize() - 1);
		Activity front = Start.launch().get();
		assertTrue(front instanceof SplashActivity);
		assertTrue(front.isFinishing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ProgressDialog);
		assertFalse(dialog.isShowing());
		assertTrue(logged("DownloaderService", "The licence server refused the licence"));
	}

	/** The splash of another build: one bool resource is turned over. */
	public static class OtherBuildSplash extends SplashActivity {
		/**
		 * Resource id of the one bool to flip; each test sets it before building the activity.
		 */
		static int turned;
		private Resources resources = null;

		@Override
		public Resources getResources() {
			// Built once and kept, so every later lookup goes through the same wrapped resources.
			if (resources == null) {
				Resources base = super.getResources();
				resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
					@Override
					public boolean getBoolean(int id) {
						// The != acts as XOR: the value is inverted for the turned id and
						// unchanged for every other id.
						return super.getBoolean(id) != (id == turned);
					}
				};
			}
			return resources;
		}
	}

	/**
	 * With download support off, the splash shows a resource-not-found dialog instead. Its OK
	 * button finishes the splash once the main looper runs, and no download service is started.
	 */
	@Test
	public void withoutDownloadSupportAMissingFileGivesADialogWhoseOkClosesTheSplash() {
		OtherBuildSplash.turned = R.bool.expansion_file_download_support_enabled;
		SplashActivity splash = Robolectric.buildActivity(OtherBuildSplash.class).setup().get();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals(splash.getString(R.string.resource_not_found_title), shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedService());
	}

	/**
	 * With enable_obb_debug flipped, the splash finishes during create and starts TwinBlades
	 * without checking the file.
	 */
	@Test
	public void theObbDebugFlagSkipsTheCheckAndStartsTheGame() {
		OtherBuildSplash.turned = R.bool.enable_obb_debug;
		SplashActivity splash = Robolectric.buildActivity(OtherBuildSplash.class).create().get();
		assertTrue(splash.isFinishing());
		assertEquals(TwinBlades.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Before any other engine call, the game sends the language, the obb path and the writable
	 * path, in that order. It registers the four music_player methods and the JNIFunctions
	 * level-state writer, and starts a Chartboost session.
	 */
	@Test
	public void theGameScreenTellsTheEngineItsSettingsAndRegistersItsObjects() throws Exception {
		Activity game = launchGame(new byte[0]).get();
		assertEquals(Arrays.asList("nativeSetSystemLanguage [" + Locale.getDefault().getLanguage() + "]",
				"nativeSetResFilePath [" + ExtensionHelper.getResFilePath(game) + "]",
				"nativeSetWritableFilePath [" + ExtensionHelper.getWritablePath(game) + "]"),
				Engine.calls.subList(0, 3));
		assertTrue(Engine.calls.contains("nativeSetVersionName [1.0]"));
		// The GL surface's parent layout is a direct child of the content view.
		assertEquals(game.findViewById(android.R.id.content), ((ViewGroup) glview(game).getParent()).getParent());
		assertEquals(Set.of("play(Ljava/lang/String;Z)V", "stop()V", "pause()V", "resume()V"),
				Engine.methods.get("com/obtanor/TwinBlades/MusicPlayer"));
		assertTrue(Engine.methods.get("com/obtanor/TwinBlades/JNIFunctions")
				.contains("writeLevelsState(Ljava/lang/String;Ljava/lang/String;)V"));
		assertTrue(logged("Chartboost", "startSession"));
	}

	/**
	 * Pausing sends the engine pause 500 milliseconds later: at 499 nothing has been sent, and at
	 * 500 pauseGame is sent and the accelerometer listener is removed. Resuming with window focus
	 * waits the same 500 milliseconds and registers exactly one listener again.
	 */
	@Test
	public void pausingAndResumingWaitHalfASecondAndStopAndRestartTheAccelerometer() throws Exception {
		ActivityController<? extends Activity> game = launchGame(new byte[0]);
		SensorManager sensors = (SensorManager) game.get().getSystemService(Context.SENSOR_SERVICE);
		Engine.calls.clear();
		game.pause();
		ShadowLooper.idleMainLooper(499, TimeUnit.MILLISECONDS);
		assertTrue(Engine.calls.isEmpty());
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertEquals(List.of("pauseGame"), Engine.calls);
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
		game.resume().windowFocusChanged(true);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		assertEquals(List.of("pauseGame", "resumeGame"), Engine.calls);
		assertEquals(1, shadowOf(sensors).getListeners().size());
		// Back within half a second: the pause still waiting is dropped and the game resumes.
		game.pause();
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		game.resume().windowFocusChanged(true);
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		// Only one more resumeGame was added and there is still one listener, so the quick return
		// neither paused the engine nor doubled the listener.
		assertEquals(List.of("pauseGame", "resumeGame", "resumeGame"), Engine.calls);
		assertEquals(1, shadowOf(sensors).getListeners().size());
	}

	/**
	 * Gaining focus arms a resume that waits half a second. Pausing before it fires leaves
	 * pauseGame as the only call within 1000 milliseconds.
	 */
	@Test
	public void aPauseCancelsTheResumeThatIsStillWaiting() {
		ActivityController<TwinBlades> game = Robolectric.buildActivity(TwinBlades.class).setup()
				.windowFocusChanged(true);
		Engine.calls.clear();
		game.pause();
		ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
		assertEquals(List.of("pauseGame"), Engine.calls);
	}

	@Test
	public void touchesReachTheEngineWithPointerIdsAndPositions() throws Exception {
		Activity game = launchGame(new byte[0]).get();
		Engine.calls.clear();
		TwinBladesGlSurface view = glview(game);
		// A down event begins only the pointer it names: the pointer-down at index 1 begins id 4
		// alone.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 20));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 20, 30, 40));
		// Move and cancel events carry every pointer as parallel arrays of ids, x values and y
		// values. Up events end only the pointer they name.
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 11, 21, 31, 41));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 11, 21, 31, 41));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 11, 21));
		view.dispatchTouchEvent(touch(MotionEvent.ACTION_CANCEL, 5, 6));
		// Touches reach the engine through the GL thread's queue, so that queue is flushed before
		// the calls are read.
		glFlush(game);
		assertEquals(List.of("nativeTouchBegin [3, 10.0, 20.0]", "nativeTouchBegin [4, 30.0, 40.0]",
				"nativeTouchMoved [[3, 4], [11.0, 31.0], [21.0, 41.0]]", "nativeTouchEnd [4, 31.0, 41.0]",
				"nativeTouchEnd [3, 11.0, 21.0]", "nativeTouchCancel [[3], [5.0], [6.0]]"), Engine.calls);
	}

	/** A touch of pointers with ids 3, 4, ... at the given x, y pairs. */
	private static MotionEvent touch(int action, float... xy) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
		for (int i = 0; i < properties.length; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			// Ids start at 3 so the assertions can tell pointer ids apart from pointer indexes 0
			// and 1.
			properties[i].id = 3 + i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// The arguments after the coordinates are meta state and button state 0, x and y precision
		// 1, then device, edge flags, source and flags all 0.
		return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void accelerometerReadingsReachTheEngineRemappedForLandscape() throws Exception {
		Activity game = launchGame(new byte[0]).get();
		Engine.calls.clear();
		SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] { 1, 2, 3 }).setTimestamp(42).build());
		glFlush(game);
		// The reading (1, 2, 3) arrives as (-2, 1, 3), with its timestamp 42 kept.
		assertEquals(List.of("nativeOnAccelerometerEvent [-2.0, 1.0, 3.0, 42]"), Engine.calls);
	}

	@Test
	public void backClosesAnOpenInterstitialFirstAndElseReachesTheEngine() throws Exception {
		Activity game = launchGame(new byte[0]).get();
		Engine.call("jni_connection", "showChartboostAd()V");
		ShadowLooper.idleMainLooper();
		// With an interstitial open, the first Back closes it and does not reach the engine. The
		// second Back, with none open, sends nativeBack.
		game.onBackPressed();
		glFlush(game);
		assertFalse(Engine.calls.contains("nativeBack"));
		assertTrue(logged("Chartboost", "onBackPressed: interstitial closed"));
		game.onBackPressed();
		glFlush(game);
		assertTrue(Engine.calls.contains("nativeBack"));
	}

	@Test
	public void theLeaveGameDialogKillsTheGameOnYesAndKeepsItOnNo() throws Exception {
		Activity game = launchGame(new byte[0]).get();
		Engine.call("jni_connection", "showBackNotification()V");
		ShadowLooper.idleMainLooper();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// No keeps the activity running. A second dialog's Yes finishes it, and after the GL flush
		// nativeKillGame has been sent.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(game.isFinishing());
		Engine.call("jni_connection", "showBackNotification()V");
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		glFlush(game);
		assertTrue(game.isFinishing());
		assertTrue(Engine.calls.contains("nativeKillGame"));
	}

	@Test
	public void theEngineLogsFlurryEventsAndKeepsTheLevelStates() throws Exception {
		launchGame(new byte[0]);
		Engine.call("jni_connection", "logFlurryEvent(Ljava/lang/String;)V", "LEVEL_DONE");
		// The main looper is idled first so that posted work has run before the log is checked.
		ShadowLooper.idleMainLooper();
		assertTrue(logged("FlurryAgent", "logEvent LEVEL_DONE"));
		// Before any write, the story state reads as an empty string. One writeLevelsState call
		// stores both strings: the first reads back as the story state and the second as the
		// survival state.
		assertEquals("", Engine.call("jni_connection", "readStoryLevelsState()Ljava/lang/String;"));
		Engine.call("jni_connection", "writeLevelsState(Ljava/lang/String;Ljava/lang/String;)V", "s1", "v2");
		assertEquals("s1", Engine.call("jni_connection", "readStoryLevelsState()Ljava/lang/String;"));
		assertEquals("v2", Engine.call("jni_connection", "readSurvivalLevelsState()Ljava/lang/String;"));
	}

	@Test
	public void theEnginesMusicPlaysFromInsideTheArchive() throws Exception {
		// The index puts Music/Theme.ogg at offset 3000, 2000 bytes long.
		launchGame(index("Music/Theme.ogg", 3000, 2000));
		// The device's part: it decodes any track.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Data sources built from the archive descriptor are named by their offset, so the
		// assertion below checks that the track was opened at 3000.
		DataSource.setFileDescriptorTransform((fd, offset) -> "archive at " + offset);
		List<MediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		// A path missing from the index logs an error and creates no player.
		Engine.call("music_player", "play(Ljava/lang/String;Z)V", "music/missing.ogg", false);
		assertTrue(players.isEmpty());
		// MusicPlayer lower-cases the path before the lookup, so the upper-case path finds the
		// lower-case key.
		Engine.call("music_player", "play(Ljava/lang/String;Z)V", "MUSIC/theme.ogg", true);
		ShadowMediaPlayer track = shadowOf(players.get(0));
		assertEquals(DataSource.toDataSource("archive at 3000"), track.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, track.getState());
		assertTrue(players.get(0).isLooping());
		Engine.call("music_player", "pause()V");
		assertEquals(ShadowMediaPlayer.State.PAUSED, track.getState());
		Engine.call("music_player", "resume()V");
		assertEquals(ShadowMediaPlayer.State.STARTED, track.getState());
		// A new play stops and releases the track already playing, which leaves it in END.
		Engine.call("music_player", "play(Ljava/lang/String;Z)V", "music/theme.ogg", false);
		assertEquals(ShadowMediaPlayer.State.END, track.getState());
		// stop releases the second player as well.
		Engine.call("music_player", "stop()V");
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
	}

	@Test
	public void aFlurrySessionRunsFromStartToStopAndFinishingKillsTheGame() throws Exception {
		ActivityController<? extends Activity> game = launchGame(new byte[0]);
		// Launching starts the Flurry session and logs APP_LAUNCH.
		assertTrue(logged("FlurryAgent", "onStartSession"));
		assertTrue(logged("FlurryAgent", "logEvent APP_LAUNCH"));
		// Finishing and then destroying the activity ends the session and logs APP_END and
		// APP_KILL. nativeKillGame is sent through the GL thread.
		game.get().finish();
		game.pause().stop();
		// onDestroy with the window still attached, as on a device: the GL thread ends only once the
		// window is removed after it.
		((TwinBlades) game.get()).onDestroy();
		assertTrue(logged("FlurryAgent", "onEndSession"));
		assertTrue(logged("FlurryAgent", "logEvent APP_END"));
		assertTrue(logged("FlurryAgent", "logEvent APP_KILL"));
		glFlush(game.get());
		assertTrue(Engine.calls.contains("nativeKillGame"));
	}
}
