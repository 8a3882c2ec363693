/*
 * Asks the system media scanner to index one file. startScan opens the connection, and the
 * connected callback scans the file with no MIME type. The completion callback then broadcasts a
 * scan-file intent for the returned URI and disconnects, so one instance serves one scan.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * 媒体扫描连接客户端。
 */
public class MediaScannerConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {

    private Context appContext;

    private final MediaScannerConnection scannerConnection;

    private File targetFile;

    public MediaScannerConnectionClient(Context context, File targetFile) {
        // The application context is kept so the connection does not hold an Activity.
        this.appContext = context.getApplicationContext();
        this.targetFile = targetFile;
        this.scannerConnection = new MediaScannerConnection(this.appContext, this);
    }

    @Override
    public void onMediaScannerConnected() {
        scannerConnection.scanFile(targetFile.getAbsolutePath(), null);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(uri);
        this.appContext.sendBroadcast(scanIntent);
        scannerConnection.disconnect();
    }

    /**
     * 开始扫描
     */
    public void startScan() {
        scannerConnection.connect();
    }
}
