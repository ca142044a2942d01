/*
 * Callback object that TwinBlades registers as "jni_connection" for native code. The dialog, ad
 * and analytics methods post their work to the handler given at construction, so it runs on that
 * handler's thread rather than the caller's. The level-state methods read and write
 * SharedPreferences directly on the calling thread. Story and survival states are kept as two
 * strings in one private preferences file.
 */
package com.obtanor.TwinBlades;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Handler;

import com.obtanor.TwinBlades.freemium.R;

public class JNIFunctions {

	public JNIFunctions(TwinBlades game, Handler handler) {
		game_ = game;
		handler_ = handler;
	}

	public void showBackNotification() {
		handler_.post(new Runnable() {
			public void run() {
				final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						JNIFunctions.this.game_);
				alertDialogBuilder
						.setMessage(R.string.leave_game);
				alertDialogBuilder.setPositiveButton(R.string.leave_game_answ_yes,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The kill is only queued on the GL thread, so finish runs before
								// the native side has necessarily stopped.
								JNIFunctions.this.game_.killGame();
								JNIFunctions.this.game_.finish();
							}
						});
				// A null listener makes "no" simply dismiss the dialog.
				alertDialogBuilder.setNegativeButton(R.string.leave_game_answ_no,
						null);
				alertDialogBuilder.show();
			}
		});
	}

	public void showChartboostAd() {
		handler_.post(new Runnable() {
			public void run() {
				// The plugins stay null when advertising is disabled in resources, making these
				// calls no-ops then.
				if (JNIFunctions.this.game_.chartboostPlugin != null) {
					JNIFunctions.this.game_.chartboostPlugin.show();
				}
			}
		});
	}

	public void logFlurryEvent(String eventTag) {
		handler_.post(new Runnable() {
			public void run() {
				if (JNIFunctions.this.game_.flurryPlugin != null) {
					JNIFunctions.this.game_.flurryPlugin.LogEvent(eventTag);
				}
			}
		});
	}

	public String readStoryLevelsState() {
		SharedPreferences preferences = game_.getSharedPreferences(
				SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		// Yields an empty string until writeLevelsState has stored a value.
		return preferences.getString(SHARED_PREFERENCES_STORY_KEY, "");
	}

	public String readSurvivalLevelsState() {
		SharedPreferences preferences = game_.getSharedPreferences(
				SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);
		return preferences.getString(SHARED_PREFERENCES_SURVIVAL_KEY, "");
	}

	public void writeLevelsState(String storyStates, String survivalStates) {
		SharedPreferences.Editor e = game_.getSharedPreferences(
				SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		e.putString(SHARED_PREFERENCES_STORY_KEY, storyStates);
		e.putString(SHARED_PREFERENCES_SURVIVAL_KEY, survivalStates);
		// commit writes synchronously, and both keys are applied in the same edit, so the two
		// states are saved together.
		e.commit();
	}

	private static final String SHARED_PREFERENCES_STORY_KEY = "story_levels_state";
	private static final String SHARED_PREFERENCES_SURVIVAL_KEY = "survival_levels_state";
	private static final String SHARED_PREFERENCES_NAME = "levelsPrefs";

	private TwinBlades game_;
	private Handler handler_;
}
