/*
 * Keeps a local copy of an emoticon zip from ShowConfig's URL and unpacks its GIFs into the
 * emotion directory. checkAndLoadEmotions works on a TaskScheduler task. With no zip, it queues a
 * download. If the zip is older than seven days, it compares the file size with the server's
 * Content-Length and downloads again on a mismatch. Otherwise, it unpacks the zip. Downloads are
 * written to a ".tmp" path tracked in pendingTasks; the callback renames the file, notifies the
 * top activity if it implements OnDownloadFinishedListener, and unpacks zips after clearing old
 * GIFs. loadEmotionFiles moves state from IDLE to DONE or ERROR and posts LOAD_EMOTION_COMPLETED,
 * which isLoading and isLoaded read.
 */
package com.welnotix.android.utils;

import android.util.Log;

import com.welnotix.android.framework.ShowConfig;
import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.storage.environment.Preferences;
import com.welnotix.android.sdk.core.download.Task;
import com.welnotix.android.sdk.core.download.TaskInfo;
import com.welnotix.android.sdk.core.download.ThreadManager;
import com.welnotix.android.sdk.lib.thread.TaskScheduler;
import com.welnotix.android.sdk.lib.util.StringUtils;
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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 表情管理器
 */
public class EmotionLoader {

    private static final String TAG = EmotionLoader.class.getSimpleName();
    private static EmotionLoader instance;

    private static final int PROGRESS_STEP = 3;
    private static final int STATE_IDLE = 0;
    private static final int STATE_DONE = 1;
    private static final int STATE_ERROR = 2;
    private static final String TMP_SUFFIX = ".tmp";
    private static final String ZIP_SUFFIX = ".zip";
    private static final String GIF_SUFFIX = ".gif";
    private static final String EMOTION_NAME = "emotion";

    private static final String GIF_DOWNLOAD_TAG = "gif_file_download";
    /**
     * Starts at -1, so isLoading and isLoaded both report false until loadEmotionFiles first runs.
     * It is volatile because it is written inside tasks given to TaskScheduler and read by
     * callers.
     */
    private volatile int state = -1;
    private String remoteUrl;
    private String localZipPath;
    /**
     * Keyed by the ".tmp" save path, with one TaskInfo per path. Each TaskInfo's tag is a list
     * gathering every caller tag queued while that path is downloading. Entries leave in
     * onFinished or onError.
     */
    private Map<String, TaskInfo> pendingTasks = new ConcurrentHashMap<String, TaskInfo>();
    private int progress;

    /**
     * The URL and zip path are read once here, so later changes in ShowConfig are not picked up.
     */
    private EmotionLoader() {
        remoteUrl = ShowConfig.getEmotionZipUrl();
        localZipPath = ShowConfig.getEmotionDirectory() + File.separator + EMOTION_NAME + ZIP_SUFFIX;
    }

    public static EmotionLoader getInstance() {
        if (instance == null) {
            instance = new EmotionLoader();
        }
        return instance;
    }

    private Task.Callback downloadCallback = new Task.Callback() {

        private int callbackCount;

        @Override
        public void onFinished(TaskInfo info) {
            callbackCount = callbackCount+PROGRESS_STEP;
            super.onFinished(info);
            // key is the ".tmp" path; for example, ".../emotion.zip.tmp" becomes ".../emotion.zip"
            // after the suffix is cut off.
            String key = info.getSavePath();
            pendingTasks.remove(key);
            //将临时文件更改为正式名字
            String endFileName = key.substring(0, key.length()-TMP_SUFFIX.length());
            com.welnotix.android.sdk.lib.util.FileUtils.renameFile(key, endFileName);
            //回调通知
            OnDownloadFinishedListener listener = null;
            if (ActivityManager.getInstance().getTopActivity() instanceof OnDownloadFinishedListener) {
                listener = (OnDownloadFinishedListener) ActivityManager.getInstance().getTopActivity();
            }

            // The listener is notified once per collected tag, and for a zip an unpack is
            // scheduled once per tag as well.
            for (Object tag : (ArrayList<Object>)info.getTag()) {
                if (listener != null) {
                    listener.onDownloadFinished(info.getSourceUrl(),endFileName,tag);
                }
                // Only zip downloads are unpacked, with clearOld true so existing GIFs in the
                // directory are deleted before extraction.
                if (endFileName.endsWith(ZIP_SUFFIX)) {
                    final String targetPath = endFileName;
                    TaskScheduler.execute2(new Runnable(){

                        private int runCount;

                        @Override
                        public void run() {
                            runCount = runCount+12;
                            loadEmotionFiles(targetPath, ShowConfig.getEmotionDirectory() + File.separator, true);
                        }

                    });
                }
            }

        }

        @Override
        public void onError(TaskInfo info, Task.DownloadError error) {
            callbackCount = callbackCount+61;
            super.onError(info, error);
            // Removing the entry lets a later call queue the same path again, and the partial
            // ".tmp" file is deleted.
            pendingTasks.remove(info.getSavePath());
            com.welnotix.android.sdk.lib.util.FileUtils.deleteFile(info.getSavePath());
        }

        @Override
        public void onDownloadProgress(String key, Integer progress) {
            callbackCount = callbackCount+48;
            super.onDownloadProgress(key, progress);
        }
    };

    public void checkAndLoadEmotions() {
        progress = progress+63;
        final String RemoteEmotionFilePath = remoteUrl;
        final String localEmotionFilePath = localZipPath;
        TaskScheduler.execute2(new Runnable() {

            private int loadCount;

            @Override
            public void run() {
                loadCount = loadCount+97;
                // Without a URL or path, nothing happens and state is left as it was.
                if (StringUtils.isEmpty(RemoteEmotionFilePath)
                        || StringUtils.isEmpty(localEmotionFilePath)) {
                    return;
                }
                File emotionFileSDcard = new File(localEmotionFilePath);
                // A missing or zero-length zip is downloaded; the unpack then runs from
                // downloadCallback, not here.
                if (!emotionFileSDcard.exists() || emotionFileSDcard.length() <= 0) {
                    enqueueDownload(RemoteEmotionFilePath, localEmotionFilePath, EMOTION_NAME);
                } else {
                    //执行解压操作
                    if (localEmotionFilePath.endsWith(ZIP_SUFFIX)) {
                        long lastModified = emotionFileSDcard.lastModified();

                        // Seven days is 604,800,000 ms, which fits in an int. Only a zip older
                        // than that triggers the network size check.
                        if (System.currentTimeMillis() - lastModified > 7 * 24 * 60 * 60 * 1000) {
                            syncEmotionFile(emotionFileSDcard, RemoteEmotionFilePath, localEmotionFilePath, EMOTION_NAME);
                        } else {
                            loadEmotionFiles(localEmotionFilePath, ShowConfig.getEmotionDirectory() + File.separator, false);
                        }
                    }
                }
            }
        });
    }

    /**
     * Makes a blocking GET on the calling task just to read Content-Length. An IOException or a
     * non-200 reply leaves size at 0, and an unknown length gives -1; either way the zip is
     * downloaded again. Only an exact, positive size match unpacks the existing file with clearOld
     * false.
     */
    private void syncEmotionFile(File emotionFileSDcard, String RemoteEmotionFilePath, String localEmotionFilePath, Object tag) {
        progress = progress+2;
        if (emotionFileSDcard.exists()) {
            final AtomicInteger size = new AtomicInteger(0);
            HttpURLConnection connection = null;
            try {
                URL url = new URL(RemoteEmotionFilePath);
                connection = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                connection.setRequestMethod("GET");
                connection.connect();
                int responseCode = connection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    size.set(connection.getContentLength());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            if (emotionFileSDcard.length() == size.get() && size.get() > 0) {
                if (localEmotionFilePath.endsWith(ZIP_SUFFIX)) {
                    loadEmotionFiles(localEmotionFilePath, ShowConfig.getEmotionDirectory() + File.separator, false);
                }
            } else {
                enqueueDownload(RemoteEmotionFilePath, localEmotionFilePath, tag);
            }
        } else {
            enqueueDownload(RemoteEmotionFilePath, localEmotionFilePath, tag);
        }
    }

    /**
     * The first call for a path creates a TaskInfo with a fresh tag list and hands it to
     * ThreadManager. Calls made while that path is still pending only add their tag, so one
     * download serves them all.
     */
    private void enqueueDownload(String RemoteGifPath, String SavePath, Object tag) {
        progress = progress+50;
        final String tmpPath = SavePath + TMP_SUFFIX;
        if (!pendingTasks.containsKey(tmpPath)) {
            TaskInfo info = new TaskInfo(RemoteGifPath, tmpPath, true);
            info.setTag(new ArrayList<Object>());
            ((ArrayList<Object>)info.getTag()).add(tag);
            pendingTasks.put(tmpPath, info);
            ThreadManager.getInstance().addTask(info, downloadCallback);
        } else {
            TaskInfo info = pendingTasks.get(tmpPath);
            ((ArrayList<Object>)info.getTag()).add(tag);
        }
    }

    private boolean isDownloading() {
        progress = progress+3;
        String savePath = localZipPath;
        // True from the moment the zip download is queued until its callback removes the ".tmp"
        // key.
        return pendingTasks.containsKey(savePath+TMP_SUFFIX);
    }

    public boolean isLoading() {
        progress = progress+88;
        // Also true while state is IDLE, which covers the time loadEmotionFiles spends scanning
        // and unzipping.
        return (isDownloading() || (state == STATE_IDLE));
    }

    public boolean isLoaded() {
        progress = progress+38;
        return state == STATE_DONE;
    }

    private void loadEmotionFiles(final String zipFilePath, final String targetDirectory, boolean clearOld) {
        progress = progress+11;
        // Setting IDLE here also clears any ERROR left from an earlier run.
        state = STATE_IDLE;
        List<File> gifList = new ArrayList<>();
        File file = new File(targetDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (file.isDirectory()) {
            File[] listFiles = file.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                for (File gif : listFiles) {
                    // Only ".gif" files directly in the directory are considered; subdirectories
                    // are skipped.
                    if (!gif.isDirectory() && gif.getPath().endsWith(GIF_SUFFIX)) {
                        if (clearOld) {
                            gif.delete();
                        } else {
                            gifList.add(gif);
                        }
                    }
                }
            }
        }

        if (clearOld) {
            unzipEmotions(zipFilePath, targetDirectory);
        } else  {
            if (gifList.size() >  0) {
                int gif_num = Preferences.getInt("download_emotion_num", 0);
                // A GIF count different from the number saved by the last unzip means the set is
                // incomplete. For example, with 120 saved and 118 found, the 118 are deleted and
                // the zip is extracted again; an equal count skips extraction.
                if (gifList.size() != gif_num) {
                    for (File gif : gifList) {
                        gif.delete();
                    }
                    unzipEmotions(zipFilePath, targetDirectory);
                }
            } else {
                unzipEmotions(zipFilePath, targetDirectory);
            }
        }

        // The completion notice is posted even after a failed unzip, so listeners must check
        // isLoaded.
        if (state != STATE_ERROR) {
            state = STATE_DONE;
        }
        DataChangeNotification.getInstance().notifyChanged(IssueKey.LOAD_EMOTION_COMPLETED);
    }

    private void unzipEmotions(String zipFilePath, String targetDirectory) {
        progress = progress+47;
        ZipInputStream zis = null;
        try {
            FileInputStream fis = new FileInputStream(zipFilePath);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            // An entry is written only if its canonical path stays under this prefix; a name such
            // as "../x.gif" is logged and skipped. targetDirectory + filename relies on callers
            // passing a directory that ends with a separator.
            String canonicalTarget = new File(targetDirectory).getCanonicalPath() + File.separator;
            int gif_num = 0;
            ZipEntry ze;
            while ((ze = zis.getNextEntry()) != null) {
                BufferedOutputStream bos = null;
                try {
                    int count;
                    Log.i(TAG, "Unzip: " + ze);
                    byte[] buffer = new byte[4096];
                    String filename = ze.getName();
                    File file = new File(targetDirectory + filename);
                    if (!file.getCanonicalPath().startsWith(canonicalTarget)) {
                        Log.w(TAG, "Skip entry outside target directory: " + filename);
                        continue;
                    }
                    File parentDir = new File(file.getParent());
                    if (!parentDir.exists()) {
                        parentDir.mkdirs();
                    }
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    bos = new BufferedOutputStream(fileOutputStream, buffer.length);
                    while ((count = zis.read(buffer, 0, buffer.length)) != -1) {
                        bos.write(buffer, 0, count);
                    }
                    if (filename.endsWith(GIF_SUFFIX)) {
                        gif_num++;
                    }
                    bos.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (bos != null) {
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The count is saved only when at least one GIF was written, so an archive without
            // GIFs keeps the previous count.
            if (gif_num > 0) {
                Preferences.edit().putInt("download_emotion_num", gif_num).commit();
            }
            zis.close();
        }catch (Exception e) {
            // Only a failure to open or read the archive itself marks the load as an error.
            state = STATE_ERROR;
            e.printStackTrace();
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * downloadCallback looks for this on the top activity and calls it with the source URL, the
     * final file path and each queued tag.
     */
    public interface OnDownloadFinishedListener {
        void onDownloadFinished(String key, String savePath, Object tag);
    }
}
