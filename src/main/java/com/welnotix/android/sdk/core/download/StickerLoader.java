/*
 * Downloads a sticker archive from a URL into local storage and installs it by unpacking it into
 * the app's private "libs" directory. loadSticker runs on a background task and picks one of three
 * paths: a fresh download, a size check against the server, or reinstalling the cached file. Each
 * download writes to a ".tmp" path tracked in taskMap, so repeated requests for the same target
 * share one task. When a download finishes, the callback renames the file and installs zips;
 * installZip records the outcome in state, stores the version on success, and posts the result
 * through a Handler that broadcasts a completion notification.
 */
package com.welnotix.android.sdk.core.download;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.framework.utils.PromptUtils;
import com.welnotix.android.sdk.lib.thread.TaskScheduler;
import com.welnotix.android.sdk.lib.util.FileUtils;
import com.welnotix.android.sdk.lib.util.ZIPUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class StickerLoader {
    private static final String TAG = StickerLoader.class.getSimpleName();
    private static StickerLoader instance = null;
    private static final String ZIP_SUFFIX = ".zip";
    private static final String BUNDLE_SUFFIX = ".bundle";
    private static final String TEMP_SUFFIX = ".tmp";
    private static final String STICKER_DIR_NAME = "sticker";
    private static final String MODEL_DIR_NAME = "model";
    public static final String MODEL_FILE_NAME = "M_SenseME_Face_Video_5.3.4.model";
    public static final String NAMA_LIB_NAME = "libnama.so";
    public static final String V3_BUNDLE_NAME = "v3.bundle";
    public static final String TONGUE_BUNDLE_NAME = "tongue.bundle";
    private static final String DOWNLOAD_DIR_NAME = "sticker_file_download";
    private static final int MAX_RETRY_COUNT = 3;

    private static final int STATE_IDLE = 0;
    private static final int STATE_SUCCESS = 1;
    private static final int STATE_FAILED = 2;

    /**
     * Stays -1 until the first install; installZip sets STATE_IDLE while unpacking, then
     * STATE_SUCCESS or STATE_FAILED, so -1 counts as neither busy by state nor ready.
     */
    private int state = -1;

    /**
     * Keyed by the temp save path (target path plus ".tmp"); an entry lives from startDownload
     * until onFinished or onError removes it.
     */
    private Map<String, TaskInfo> taskMap = new HashMap<>();
    private final String baseDir = ShowConfig.getStickerPath();
    private String stickerUrl;
    /**
     * Compared in loadSticker with the version stored in preferences; installZip persists this
     * value after a successful unpack.
     */
    private int version = -1;
    /**
     * Appended to baseDir with no separator, so it must carry its own leading separator if one is
     * wanted.
     */
    private String subDir;

    private StickerLoader(){}

    /**
     * Creates the instance on the first call and returns that same instance afterwards.
     */
    public static StickerLoader getInstance(){
        if (instance == null){
            instance = new StickerLoader();
        }
        return instance;
    }

    /**
     * 重置标签状态
     */
    public void reset(){
        // With the URL cleared, a later loadSticker returns at once until a URL is set again;
        // version 0 differs from the preference default of -1.
        version = 0;
        stickerUrl = null;
    }


    public void loadSticker(){
        // All network and file work runs on a TaskScheduler task, off the calling thread.
        TaskScheduler.execute2(new Runnable() {
            public void run() {
                if (TextUtils.isEmpty(stickerUrl)){
                    return;
                }
                String dir = baseDir;
                if (!TextUtils.isEmpty(subDir)){
                    dir += subDir;
                }
                String fileName = FileUtils.getFileNameFromUrl(stickerUrl);
                if (TextUtils.isEmpty(fileName)){
                    PromptUtils.showToast("找不到对应的文件名称");
                    return;
                }
                // Example: dir "/s/sticker" with subDir "/a" and a URL ending in "pack.zip" gives
                // "/s/sticker/a/pack.zip".
                String saveFilePath = dir + File.separator + fileName;
                Log.e(TAG, saveFilePath + " >> " + stickerUrl );
                final File file = new File(saveFilePath);
                // A missing or empty file goes straight to download; the tag is "sticker" for zip
                // names and "model" otherwise.
                if (!file.exists() || file.length() <= 0){
                    startDownload(stickerUrl, saveFilePath, saveFilePath.endsWith(ZIP_SUFFIX) ? STICKER_DIR_NAME : MODEL_DIR_NAME);
                    return;
                }
                // A cached non-zip file stops here with a toast, so only zips reach the version
                // check or installation.
                if (!saveFilePath.endsWith(ZIP_SUFFIX)){
                    PromptUtils.showToast("错误的文件格式");
                    return;
                }
                long lastModifyTime = file.lastModified();
                final int ownVersion = Preferences.getInt("xiangxin_sticker_version", -1);
                // Seven days in milliseconds: 7*24*60*60*1000 = 604,800,000, which still fits in
                // an int before widening to long.
                final long bestTimestamp = 7 * 24 * 60  * 60 * 1000;
                // A version mismatch or a file older than seven days triggers the server check;
                // for example, a file modified eight days ago is re-checked even when the versions
                // match.
                if (version != ownVersion || System.currentTimeMillis() - lastModifyTime > bestTimestamp){
                    checkAndDownload(file, stickerUrl, saveFilePath, saveFilePath.endsWith(ZIP_SUFFIX) ? STICKER_DIR_NAME : MODEL_DIR_NAME);
                }else{
                    Log.e(TAG, "文件存在并且，不需要重新下载");
                    // Always true here, because non-zip paths returned above.
                    if (saveFilePath.endsWith(ZIP_SUFFIX)){
                        installZip(saveFilePath);
                    }

                }
            }
        });
    }

    /**
     * 检测和下载
     * @param file
     * @param url
     * @param targetFilePath
     * @param tag
     */
    private void checkAndDownload(File file, String url, String targetFilePath, Object tag){
        if (file.exists()){
            // Stays 0 when the request throws or the response is not 200, and getContentLength
            // gives -1 when the length is unknown; either value forces a new download below.
            final AtomicInteger contentLength = new AtomicInteger(0);
            HttpURLConnection conn = null;
            try {
                conn =
                        (HttpURLConnection) NBSInstrumentation.openConnection(new URL(url).openConnection());
                conn.setRequestMethod("GET");
                conn.connect();
                if (conn.getResponseCode()
                        == HttpURLConnection.HTTP_OK) {
                    contentLength.set(conn.getContentLength());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null){
                    conn.disconnect();
                }
            }
            // The cached copy is kept only on an exact, positive byte match: a local file of
            // 1,048,576 bytes with a header of 1,048,576 is installed, while a header of 1,048,000
            // starts a download.
            if (file.length() == contentLength.get() && contentLength.get() > 0){
                // Same-size files that are neither zip nor bundle are left alone; a matching
                // bundle is kept without installing.
                if (!targetFilePath.endsWith(ZIP_SUFFIX) && !targetFilePath.endsWith(BUNDLE_SUFFIX)){
                    return;
                }
                Log.e(TAG, "检测文件大小一致，不需要重新下载");
                if (targetFilePath.endsWith(ZIP_SUFFIX)){
                    installZip(targetFilePath);
                }
            }else{
                startDownload(url, targetFilePath, tag);
            }
        }else{
            startDownload(url, targetFilePath, tag);
        }
    }

    /**
     * 开始下载
     * @param downLoadUrl
     * @param targetFilePath
     */
    private void startDownload(String downLoadUrl, String targetFilePath, Object tag){
        Log.e(TAG + ">startDownload", targetFilePath + " >> " + downLoadUrl );
        // Writing to a ".tmp" path keeps a partial file from passing the exists/length checks in
        // loadSticker.
        String saveFilePath= targetFilePath + TEMP_SUFFIX;
        // A second request for the same temp path adds its tag to the running task's list instead
        // of starting another download.
        if (!taskMap.containsKey(saveFilePath)){
            TaskInfo info = new TaskInfo(downLoadUrl, saveFilePath, true);
            info.setTag(new ArrayList<>());
            ((ArrayList)info.getTag()).add(tag);
            this.taskMap.put(saveFilePath, info);
            ThreadManager.getInstance().startTask(info, taskCallback);
        }else{
            ((ArrayList)this.taskMap.get(saveFilePath).getTag()).add(tag);
        }
    }

    private Task.Callback taskCallback = new Task.Callback() {
        @Override
        public void onFinished(TaskInfo taskInfo) {
            super.onFinished(taskInfo);
            String saveFilePath = taskInfo.getSavePath();
            Log.e(TAG + ">onFinished", saveFilePath);
            // Removing the entry lets hasPendingTasks report idle once downloads end, and lets the
            // same target be requested again.
            taskMap.remove(saveFilePath);
            // 去掉 .tmp 后缀
            final String targetFilePath= saveFilePath.substring(0, saveFilePath.length() - 4);
            FileUtils.renameFile(saveFilePath, targetFilePath);
            if (targetFilePath.endsWith(ZIP_SUFFIX)){
                // The outside callback is called right after this is scheduled, so it can run
                // before installZip finishes; the install result is reported separately through
                // the Handler.
                TaskScheduler.execute2(new Runnable() {
                    @Override
                    public void run() {
                        installZip(targetFilePath);
                    }
                });
            }
            if (callback != null){
                callback.onFinished(taskInfo);
            }
        }

        @Override
        public void onError(TaskInfo taskInfo, Task.DownloadError downloadError) {
            super.onError(taskInfo, downloadError);
            Log.e(TAG + ">onError", taskInfo.getSavePath());
            taskMap.remove(taskInfo.getSavePath());
            // Deletes the partial temp file so a later request starts from an empty file.
            FileUtils.deleteFile(taskInfo.getSavePath());
            if (callback != null){
                callback.onError(taskInfo, downloadError);
            }
        }

        @Override
        public void onDownloadProgress(String tag, Integer percent) {
            super.onDownloadProgress(tag, percent);
            if (callback != null){
                callback.onDownloadProgress(tag, percent);
            }
            Log.e(TAG + ">onDownloadProgress", percent + "");
        }
    };

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    private Callback callback = null;
    public interface Callback {
        void onFinished(TaskInfo taskInfo);
        void onDownloadProgress(String tag, Integer percent);
        void onError(TaskInfo taskInfo, Task.DownloadError downloadError);
    }

    private boolean hasPendingTasks(){
        return taskMap != null && taskMap.size() > 0;
    }

    public boolean isBusy(){
        // Busy while any download is tracked or while installZip is unpacking (state STATE_IDLE).
        return hasPendingTasks() || state == STATE_IDLE;
    }

    public boolean isReady(){
        return state == STATE_SUCCESS;
    }

    public void installZip(String zipFilePath){
        state = STATE_IDLE;
        // Context.getDir creates the directory when it is missing, so the mkdirs below is only a
        // fallback.
        File zipDir = BaseApplication.getApplication().getDir("libs", Context.MODE_PRIVATE);
        if (!zipDir.exists()){
            zipDir.mkdirs();
        }
        if(zipDir.isDirectory()){
            File[] files = zipDir.listFiles();
            if(null != files && files.length > 0){
                for (File file:files){
                    Log.d(TAG, "file = "+file.getAbsolutePath());
                    // Only plain .so and .bundle files from an earlier archive are removed before
                    // unpacking; subdirectories and other files stay.
                    if(!file.isDirectory() && (file.getPath().endsWith(".so") || file.getPath().endsWith(BUNDLE_SUFFIX))){
                        file.delete();
                    }
                }
            }
        }
        try {
            ZIPUtils.unzip(zipFilePath, zipDir.getAbsolutePath() + File.separator);
        } catch (Exception e) {
            state = STATE_FAILED;
            e.printStackTrace();
        }
        // The archive is deleted whether unpacking succeeded or failed, so the next loadSticker
        // finds no file and downloads again.
        FileUtils.deleteFile(zipFilePath);
        // state is still STATE_IDLE here unless the catch set STATE_FAILED.
        if(state != STATE_FAILED){
            state = STATE_SUCCESS;
            // commit writes synchronously, storing the version that loadSticker compares against.
            Preferences.edit().putInt("xiangxin_sticker_version", version).commit();
        }
        // Message what=1 with arg1 set to 1 on success and 0 otherwise; sending it moves the
        // notification onto the Handler's thread.
        handler.obtainMessage(1, state == STATE_SUCCESS ? 1 : 0, 0).sendToTarget();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
     * that thread must have one.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1){
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.LOAD_STICKER_COMPLETED, msg.arg1 == 1);
            }
        }
    };



    /**
     * 解压
     * @param zipFilePath
     * @param targetPath
     */
    private void extractZip(String zipFilePath, String targetPath) {
        try {
            FileInputStream fis = new FileInputStream(zipFilePath);
            ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry;
            // Entry names are concatenated onto targetPath, so targetPath must end with a
            // separator.
            while ((entry = zis.getNextEntry()) != null) {
                try {
                    Log.i(TAG, "entry: " + entry);
                    int count;
                    byte data[] = new byte[4096];
                    String entryName = entry.getName();
                    //判断路径是否存在,不存在则创建文件路径
                    File f = new File(targetPath + entryName);
                    // Canonical paths reject entries such as "../x" that resolve outside
                    // targetPath; the thrown IOException is caught by the per-entry catch, so that
                    // entry is skipped and the loop goes on.
                    String basePath = new File(targetPath).getCanonicalPath();
                    String entryPath = f.getCanonicalPath();
                    if (!entryPath.equals(basePath) && !entryPath.startsWith(basePath + File.separator)) {
                        throw new IOException("Entry is outside of the target dir: " + entryName);
                    }
                    File dir = new File(f.getParent());
                    if (!dir.exists()){
                        dir.mkdirs();
                    }
                    Log.i(TAG, "entryFile: " + f.getAbsolutePath());
                    FileOutputStream fos = new FileOutputStream(f);
                    BufferedOutputStream dest = new BufferedOutputStream(fos, 4096);
                    //读取并写出文件数据
                    while ((count = zis.read(data, 0, 4096)) != -1) {
                        dest.write(data, 0, count);
                    }
                    //关闭输出流
                    dest.flush();
                    dest.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            zis.close();
        } catch (Exception e) {
            // Only failures outside the per-entry handling, such as failing to open the archive,
            // set STATE_FAILED.
            state = STATE_FAILED;
            e.printStackTrace();
        }
    }

    public boolean isEnabled() {
        // Always returns false as written.
        return false;
    }

}
