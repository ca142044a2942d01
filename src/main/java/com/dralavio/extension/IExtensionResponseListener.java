/*
 * Outcomes of an expansion download, passed to a listener callback.
 */
package com.dralavio.extension;

public interface IExtensionResponseListener {
    enum DownloadingResult {
        DOWNLOADING_RESULT_SUCCESS,
        DOWNLOADING_RESULT_FAILED,
        DOWNLOADING_RESULT_PAUSED,
    }
    void onResultAvailable(DownloadingResult result);
}
