/*
 * Asks the media scanner to index one file: the constructor connects, the connected callback scans
 * the stored path, and the completion callback disconnects.
 */
package com.zalvilor.android.cameralib;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class MediaScanNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection scannerConnection;
    private String filePath;

    public MediaScanNotifier(Context context, String path) {
        filePath = path;
        // Using the application context keeps this connection from holding on to the caller's
        // context.
        scannerConnection = new MediaScannerConnection(context.getApplicationContext(), this);
        scannerConnection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        // A null MIME type lets the scanner infer the type from the file extension.
        scannerConnection.scanFile(filePath, null);
    }

    @Override
    public void onScanCompleted(String s, Uri uri) {
        scannerConnection.disconnect();
    }
}
