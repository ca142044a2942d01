package com.dralavio.extension;

import com.google.android.vending.expansion.downloader.impl.DownloaderService;

/**
 * The downloader service of the expansion file. ExtensionFileManager hands it the publisher's key
 * before the service can start.
 */
public class ExtensionDownloaderService extends DownloaderService {

    private static String publicKey = null;

    public static void setPublicKey(String key) {
        publicKey = key;
    }

    @Override
    public String getPublicKey() {
        return publicKey;
    }
}
