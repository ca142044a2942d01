package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Part of a small working replacement for the APK expansion downloader library: the names and
 * places of expansion files, and the progress text.
 */
public class Helpers {
	/**
	 * For example main.3.a.b.obb for the main file of version code 3 of package a.b.
	 */
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	/**
	 * True when the file is in the package's folder under <external storage>/Android/obb/ with
	 * exactly the given size. A file of another size is deleted when deleteFileOnMismatch is set.
	 */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		File file = new File(Environment.getExternalStorageDirectory(),
				"Android/obb/" + c.getPackageName() + File.separator + fileName);
		if (file.exists()) {
			if (file.length() == fileSize)
				return true;
			if (deleteFileOnMismatch)
				file.delete();
		}
		return false;
	}

	/**
	 * Both amounts in megabytes, e.g. "1.50MB / 3.00MB".
	 */
	public static String getDownloadProgressString(long overallProgress, long overallTotal) {
		return String.format(Locale.US, "%.2fMB / %.2fMB", overallProgress / 1048576f, overallTotal / 1048576f);
	}
}
