/*
 * Static helpers that work out the app's version code and the expected name and location of its
 * main expansion file.
 */
package com.dralavio.extension;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.google.android.vending.expansion.downloader.Helpers;

import java.io.File;

public class ExtensionHelper {

    public static String TAG = ExtensionHelper.class.getName();

    private static final String EXP_PATH = "/Android/obb/";

    /**
     * Falls back to 1 when the package lookup fails, so the file name is then built from version
     * 1.
     */
    public static int getVersionCode(Context context){
        int result = 1;
        try {
            result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Log.wtf(TAG, "Version code not found!!!");
            e.printStackTrace();
        }
        return result;
    }

    public static String getWritablePath(Context context){
        return context.getExternalFilesDir(null).getAbsolutePath();
    }

    /**
     * The true argument selects the main expansion file rather than the patch file, named from the
     * current version code.
     */
    public static String getResFileName(Context context){
        return Helpers.getExpansionAPKFileName(context, true, getVersionCode(context));
    }

    /**
     * Builds external storage plus /Android/obb/, the package name and the file name; it does not
     * check that the file exists.
     */
    public static String getResFilePath(Context context){
        String fileName = getResFileName(context);
        File root = Environment.getExternalStorageDirectory();
        File expPath = new File(root.toString() + EXP_PATH + context.getPackageName());
        return expPath.getAbsolutePath() + File.separator + fileName;
    }
}
