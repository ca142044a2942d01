/*
 * Downloads the app's main expansion file through the Play expansion downloader library, shows
 * progress in a dialog and reports the outcome to a listener. tryDownloadExpansion starts the
 * download service if needed, creates the client stub and shows the dialog. The host activity must
 * then forward onResume, onPause and onStop, so the stub connects, the dialog is hidden and shown
 * again, and the stub disconnects. Once the service connects, its proxy gets the stub's messenger,
 * and later state and progress callbacks update the dialog and the listener.
 */
package com.dralavio.extension;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Messenger;
import android.util.Log;

import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

@SuppressWarnings("deprecation")
public class ExtensionFileManager implements IDownloaderClient {

    public static String TAG = ExtensionFileManager.class.getName();

    private Context context = null;

    private IStub downloaderStub = null;
    private IDownloaderService downloaderService = null;

    private ProgressDialog dialog = null;
    private IExtensionResponseListener responseListener = null;

    /**
     * Expected size in bytes of the expansion file. It is used for the existence check and as the
     * dialog's maximum until the first progress report arrives.
     */
    private int fileSize = 0;
    /**
     * Set only on completion or failure and never reset, so after either one onResume leaves the
     * dialog closed.
     */
    private boolean downloadEnded = false;

    /**
     * The public key is handed to the download service class through a static setter before any
     * download is started.
     */
    public ExtensionFileManager(Context context, int fileSize, String publicKey){
        this.context = context;
        this.fileSize = fileSize;
        ExtensionDownloaderService.setPublicKey(publicKey);
    }

    /**
     * True only if the main expansion file for the current version code exists with exactly
     * fileSize bytes; the false argument keeps a file of the wrong size on disk.
     */
    public boolean expansionFilesDelivered(){
        return Helpers.doesFileExist(context, ExtensionHelper.getResFileName(context), fileSize, false);
    }

    /**
     * Returns false when the service reports NO_DOWNLOAD_REQUIRED; in that case no stub or dialog
     * is created and the listener is not stored, so it is never notified.
     */
    public boolean tryDownloadExpansion(IExtensionResponseListener listener) throws PackageManager.NameNotFoundException {

        boolean result = false;

        // The notification's intent reopens the class of the given context, so context is expected
        // to be the host activity, which the ProgressDialog below also needs.
        Intent notifierIntent = new Intent(context, context.getClass());
        notifierIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent pendingIntent = PendingIntent.getActivity(context,
                0, notifierIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        int startResult = DownloaderClientMarshaller.startDownloadServiceIfRequired(context, pendingIntent, ExtensionDownloaderService.class);

        if (startResult == DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {
            Log.wtf(TAG, "Downloading service returned that extension already exits or already in progress");
        }
        else {
            if (startResult == DownloaderClientMarshaller.LVL_CHECK_REQUIRED) {
                Log.wtf(TAG, "Downloading service returned checking lvl reqiured");
            }

            if (startResult == DownloaderClientMarshaller.DOWNLOAD_REQUIRED) {
                Log.wtf(TAG, "Downloading service returned download required");
            }

            // The stub is only created here; connect is called in onResume, so callbacks start
            // only after the host's next onResume.
            downloaderStub = DownloaderClientMarshaller.CreateStub(this, ExtensionDownloaderService.class);
            dialog = new ProgressDialog(context);
            dialog.setTitle("Please Wait..");
            dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            dialog.setMessage("Loading...");
            dialog.setProgress(0);
            // This starting maximum is replaced by the service's own total on each progress
            // report.
            dialog.setMax(fileSize);
            dialog.show();
            responseListener = listener;
            result = true;
        }

        return result;
    }

    /**
     * Called from the host activity's onResume; connecting the stub is what lets the service reach
     * this object's callbacks.
     */
    public void onResume(){
        if (downloaderStub != null)
            downloaderStub.connect(context);

        // Shows the dialog again after onPause dismissed it, so the dialog never stays attached to
        // a paused window. Once the download has completed or failed it stays closed.
        if (dialog != null && !downloadEnded)
            dialog.show();
    }

    /**
     * Only hides the dialog; the same dialog object is kept so onResume can show it again.
     */
    public void onPause(){
        if (dialog != null)
            dialog.dismiss();
    }

    /**
     * Pairs with the connect in onResume.
     */
    public void onStop(){
        if (downloaderStub != null)
            downloaderStub.disconnect(context);
    }

    @Override
    public void onServiceConnected(Messenger m) {
        Log.wtf(TAG, "onServiceConnected called");
        downloaderService = DownloaderServiceMarshaller.CreateProxy(m);
        // Registers this client's messenger with the service so that state and progress updates
        // are sent back here.
        downloaderService.onClientUpdated(downloaderStub.getMessenger());
    }

    @Override
    public void onDownloadStateChanged(int newState) {
        Log.wtf(TAG, "onDownloadStatusChanged called");

        String statusMessage = "";
        switch(newState){
            case IDownloaderClient.STATE_IDLE:
                statusMessage = "State idle";
                Log.wtf(TAG, statusMessage);
                break;
            case IDownloaderClient.STATE_CONNECTING:
            case IDownloaderClient.STATE_FETCHING_URL:
                statusMessage = "State connecting";
                Log.wtf(TAG, statusMessage);
                break;
            case IDownloaderClient.STATE_DOWNLOADING:
                statusMessage = "State downloading";
                Log.wtf(TAG, statusMessage);
                break;

            // All four failure states end the download the same way: the dialog closes,
            // downloadEnded is set and the listener gets FAILED.
            case IDownloaderClient.STATE_FAILED_CANCELED:
            case IDownloaderClient.STATE_FAILED:
            case IDownloaderClient.STATE_FAILED_FETCHING_URL:
            case IDownloaderClient.STATE_FAILED_UNLICENSED:
                statusMessage = "STATE_FAILED_UNLICENSED";
                Log.wtf(TAG, statusMessage);
                dialog.dismiss();
                downloadEnded = true;
                if (responseListener != null)
                    responseListener.onResultAvailable(IExtensionResponseListener.DownloadingResult.DOWNLOADING_RESULT_FAILED);
                break;
            // Paused states report PAUSED without setting downloadEnded, so the dialog stays up
            // and the listener may receive PAUSED more than once.
            case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
                statusMessage = "State paused by request";
                Log.wtf(TAG, statusMessage);
                if (responseListener != null)
                    responseListener.onResultAvailable(IExtensionResponseListener.DownloadingResult.DOWNLOADING_RESULT_PAUSED);
                break;
            case IDownloaderClient.STATE_COMPLETED:
                statusMessage = "State completed";
                Log.wtf(TAG, statusMessage);
                dialog.dismiss();
                downloadEnded = true;
                if (responseListener != null)
                    responseListener.onResultAvailable(IExtensionResponseListener.DownloadingResult.DOWNLOADING_RESULT_SUCCESS);
                break;
            case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
            case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
                statusMessage = "State permissions required";
                Log.wtf(TAG, statusMessage);
                if (responseListener != null)
                    responseListener.onResultAvailable(IExtensionResponseListener.DownloadingResult.DOWNLOADING_RESULT_PAUSED);
                break;
            case IDownloaderClient.STATE_PAUSED_ROAMING:
            case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
                statusMessage = "State paused roaming or sdcard_unavailable";
                Log.wtf(TAG, statusMessage);
                if (responseListener != null)
                    responseListener.onResultAvailable(IExtensionResponseListener.DownloadingResult.DOWNLOADING_RESULT_PAUSED);
                break;
            // Unrecognised states are only logged and the listener is not called.
            default:
                statusMessage = "State unknown";
                Log.wtf(TAG, statusMessage);
        }
    }

    @Override
    public void onDownloadProgress(DownloadProgressInfo progress) {

        Log.wtf(TAG, "onDownloadProgress called");

        // ProgressDialog takes int values, so the service's long byte counts are cast before they
        // are set.
        dialog.setMax((int)progress.mOverallTotal);
        dialog.setProgress((int)progress.mOverallProgress);
        dialog.setMessage(Helpers.getDownloadProgressString(progress.mOverallProgress, progress.mOverallTotal));
    }
}
