/*
 * Landscape splash screen that shows a height-scaled splash image and then decides whether the
 * game may start. It opens the TwinBlades activity at once when the obb debug flag is set or the
 * expansion files are already present. Otherwise it either shows a not-found dialog whose every
 * exit closes the app, or starts a download through ExtensionFileManager and reacts to its result.
 * The manager and dialog fields stay set so the lifecycle callbacks can forward pause, resume and
 * stop to the download and hide or reshow the dialog.
 */
package com.obtanor.TwinBlades;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obtanor.TwinBlades.freemium.R;
import com.dralavio.ScreenHelper;
import com.dralavio.extension.ExtensionFileManager;
import com.dralavio.extension.IExtensionResponseListener;

public class SplashActivity extends Activity {

	public static String TAG = SplashActivity.class.getName();

	private Bitmap getScaledBitmap(int height, int id) {
		Bitmap sourceBitmap = BitmapFactory.decodeResource(getResources(), id);
		Matrix m = new Matrix();
		// One factor for both axes keeps the aspect ratio; for example a 480-pixel-tall image on a
		// 720-pixel screen gets scale 1.5 and width grows by 1.5 too.
		float scale = (float) height / sourceBitmap.getHeight();
		m.postScale(scale, scale);
		m.postRotate(0);

		return Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(),
				sourceBitmap.getHeight(), m, true);
	}

	private void gotoGame() {
		Intent intent = new Intent(this, TwinBlades.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back in the game does not return
		// here.
		finish();
	}

	private void downloadExpansionFile() throws PackageManager.NameNotFoundException {
		// The debug flag skips every expansion check.
		if (getResources().getBoolean(R.bool.enable_obb_debug)) {
			Log.wtf(TAG, "Obb debug enabled!");
			gotoGame();
			return;
		}
		int fileSize;
		// Resource flags choose which expected size the manager checks; the size and key are
		// handed to the manager together.
		if (getResources()
				.getBoolean(R.bool.expansion_file_should_use_big)) {
			fileSize = getResources().getInteger(
					R.integer.expansion_file_size_big);
		} else {
			fileSize = getResources().getInteger(
					R.integer.expansion_file_size_small);
		}
		String publicKey = getResources().getString(
				R.string.publisher_lvl_key_64b);

		manager = new ExtensionFileManager(this, fileSize, publicKey);

		if (manager.expansionFilesDelivered()) {
			gotoGame();
		} else {
			if (!getResources().getBoolean(
					R.bool.expansion_file_download_support_enabled)) {
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
						this);
				alertDialogBuilder.setTitle(getResources().getString(
						R.string.resource_not_found_title));
				alertDialogBuilder.setMessage(getResources().getString(
						R.string.resource_not_found_msg));
				alertDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				});
				alertDialogBuilder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						});
				alertDialog = alertDialogBuilder.create();
				alertDialog.show();

				// Clearing manager stops the lifecycle callbacks from forwarding to a manager that
				// will not download; alertDialog stays set so onResume can show it again.
				manager = null;
			} else {
				IExtensionResponseListener listener = new IExtensionResponseListener() {

					@Override
					public void onResultAvailable(DownloadingResult result) {
						switch (result) {
						case DOWNLOADING_RESULT_SUCCESS:
							Log.d(TAG,
									"Downloading resources successful. start");
							gotoGame();
							break;
						case DOWNLOADING_RESULT_FAILED:
							Log.d(TAG, "Downloading resources failed. final");
							finish();
							break;
						// Paused leaves the splash open until the listener reports again.
						case DOWNLOADING_RESULT_PAUSED:
							Log.d(TAG, "Downloading resources paused. wait");
							break;
						}
					}
				};

				// A false return is taken to mean the files checked out without a download, so the
				// game starts.
				if (!manager.tryDownloadExpansion(listener)) {
					Log.wtf(TAG,
							"Something strange: downloader checked file successfuly, we can start application");
					gotoGame();
				}
			}
		}
	}

	public ExtensionFileManager manager = null;
	public AlertDialog alertDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		FrameLayout layout = new FrameLayout(this);
		layout.setForegroundGravity(Gravity.CENTER);
		setContentView(layout);

		ImageView bkgView = new ImageView(this);
		bkgView.setImageBitmap(getScaledBitmap(ScreenHelper
				.getScreenSize(this).height, R.drawable.splash));
		bkgView.setScaleType(ImageView.ScaleType.CENTER);
		layout.addView(bkgView);

		try {
			downloadExpansionFile();
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			finish();
		}
	}

	@Override
	protected void onResume() {
		// The dialog is dismissed in onPause and reshown here, so it survives the activity going
		// to the background.
		if (manager != null)
			manager.onResume();
		if (alertDialog != null)
			alertDialog.show();
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (manager != null)
			manager.onPause();
		if (alertDialog != null)
			alertDialog.dismiss();
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (manager != null)
			manager.onStop();
		super.onStop();
	}
}
