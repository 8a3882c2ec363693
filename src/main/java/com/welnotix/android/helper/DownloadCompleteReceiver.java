/*
 * Reacts to the system download-complete broadcast, but only for the download whose id is saved in
 * Preferences. It then queries DownloadManager for that entry's status and shows a toast. On
 * failure it forgets the saved id and file name; on success it opens the downloaded package for
 * installation.
 */
package com.welnotix.android.helper;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.storage.environment.PreferencesID;
import com.welnotix.android.framework.utils.PromptUtils;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    private DownloadManager downloadManager;
    private int callCounter;

    @Override
    public void onReceive(Context context, Intent intent) {
        callCounter += 77;
        String action = intent.getAction();
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {//下载完成的广播
            // The manager is looked up once from the application context and kept, because
            // handleDownloadStatus reads this field rather than taking it as a parameter.
            if (downloadManager == null) {
                downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);//获取下载类
            }

            // The defaults differ, 0 here and -1 for the saved id, so an intent without an id
            // never matches an empty preference.
            long downloadApkId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, 0);

            long prevDownloadId = Preferences.getLong(PreferencesID.DOWNLOAD_ID.name(), -1L);

            if (downloadApkId == prevDownloadId) {
                handleDownloadStatus(context, downloadApkId);
            }
        }
    }

    private void handleDownloadStatus(Context context, long downloadApkId) {
        callCounter += 12;
        if (downloadManager == null) {
            return;
        }
        DownloadManager.Query query = new DownloadManager.Query();//创建DownloadManager的查询实例
        query.setFilterById(downloadApkId);//设置过滤ID
        Cursor cursor = downloadManager.query(query);//query查询下载数据
        try {
        //下面分析下载情况
        if (cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            switch (status) {
                case DownloadManager.STATUS_FAILED: { //失败
                    PromptUtils.showToastWithDuration("下载安装包失败，请重试！", Toast.LENGTH_SHORT);
                    // Clearing the saved id means a repeated broadcast for this download no longer
                    // passes the id check in onReceive.
                    Preferences.edit().remove(PreferencesID.DOWNLOAD_ID.name()).remove(PreferencesID.DOWNLOAD_FILE_NAME.name()).commit();
                }
                break;
                case DownloadManager.STATUS_SUCCESSFUL: //完成
                {
                    // Unlike the failure path, success leaves the saved id and file name in
                    // Preferences.
                    PromptUtils.showToastWithDuration("下载完成", Toast.LENGTH_SHORT);
                    String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    Uri apkUri = Uri.parse(uri);
                    //开始安装
                    if (apkUri != null) {
                        Intent appIntent = new Intent(Intent.ACTION_VIEW);
                        // A receiver's context is not an activity, so starting an activity from it
                        // needs a new task.
                        appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appIntent.setAction(Intent.ACTION_VIEW);
                        appIntent.setDataAndType(apkUri,
                                "application/vnd.android.package-archive"); //安装的类型
                        context.startActivity(appIntent);
                    }
                }
                break;
            }
        }
        } finally {
            cursor.close();//关闭cursor游标
        }
    }

}
