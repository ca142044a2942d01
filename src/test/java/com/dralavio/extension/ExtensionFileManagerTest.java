/*
 * Checks the expansion file path that ExtensionHelper builds and how ExtensionFileManager handles
 * downloader callbacks. Progress sets the progress dialog's maximum and position. Each download
 * state becomes a DownloadingResult passed to the listener given to tryDownloadExpansion, and a
 * failure hides the dialog.
 */
package com.dralavio.extension;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Environment;

import com.dralavio.extension.IExtensionResponseListener.DownloadingResult;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExtensionFileManagerTest {
	@Test
	public void namesTheMainExpansionFileInThePackagesObbFolder() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		// The expected path is external storage, then Android/obb, then the package folder, then
		// main.1.<package>.obb, with 1 as the version code.
		assertEquals(Environment.getExternalStorageDirectory()
				+ "/Android/obb/com.obtanor.TwinBlades.freemium/main.1.com.obtanor.TwinBlades.freemium.obb",
				ExtensionHelper.getResFilePath(activity));
	}

	@Test
	public void eachDownloadStateGivesItsResultAndProgressMovesTheDialog() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		List<DownloadingResult> results = new ArrayList<>();
		ExtensionFileManager manager = new ExtensionFileManager(activity, 100, "");
		// Here the call returns true and leaves a ProgressDialog as the latest dialog, which the
		// steps below read.
		assertTrue(manager.tryDownloadExpansion(results::add));
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();

		DownloadProgressInfo progress = new DownloadProgressInfo();
		progress.mOverallTotal = 4000;
		progress.mOverallProgress = 1000;
		// mOverallTotal becomes the dialog's maximum and mOverallProgress its position: 1000 of
		// 4000.
		manager.onDownloadProgress(progress);
		assertEquals(4000, dialog.getMax());
		assertEquals(1000, dialog.getProgress());

		// STATE_DOWNLOADING adds no result. Each of the three paused states adds
		// DOWNLOADING_RESULT_PAUSED and keeps the dialog showing.
		manager.onDownloadStateChanged(IDownloaderClient.STATE_DOWNLOADING);
		manager.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
		manager.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION);
		manager.onDownloadStateChanged(IDownloaderClient.STATE_PAUSED_ROAMING);
		assertTrue(dialog.isShowing());
		// A failed fetch gives DOWNLOADING_RESULT_FAILED and dismisses the dialog. Pausing and
		// resuming the manager afterwards do not show it again.
		manager.onDownloadStateChanged(IDownloaderClient.STATE_FAILED_FETCHING_URL);
		assertFalse(dialog.isShowing());
		manager.onPause();
		manager.onResume();
		assertFalse(dialog.isShowing());
		// Completion gives DOWNLOADING_RESULT_SUCCESS, the fifth and last result.
		manager.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		assertEquals(List.of(DownloadingResult.DOWNLOADING_RESULT_PAUSED, DownloadingResult.DOWNLOADING_RESULT_PAUSED,
				DownloadingResult.DOWNLOADING_RESULT_PAUSED, DownloadingResult.DOWNLOADING_RESULT_FAILED,
				DownloadingResult.DOWNLOADING_RESULT_SUCCESS), results);
	}
}
