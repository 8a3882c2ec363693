/*
 * Downloads remote resource files into a directory under the app's external files area, naming
 * each file after the last segment of its URL, and reports each finished file to the foreground
 * activity. ensureLoaded checks the local copy on a background task and either reports it at once,
 * checks it against the server, or starts a download. Downloads go through a shared callback that
 * writes to a temporary path, then renames the file and reports it. pendingTasks is shared between
 * startDownload and that callback, so only one download runs per target file. Static helpers
 * extract zip archives and skip any entry whose canonical path falls outside the target directory.
 */
package com.welnotix.android.framework.utils;

import android.text.TextUtils;

import com.welnotix.android.framework.base.ActivityManager;
import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.sdk.core.download.Task;
import com.welnotix.android.sdk.core.download.TaskInfo;
import com.welnotix.android.sdk.core.download.ThreadManager;
import com.welnotix.android.sdk.lib.thread.TaskScheduler;
import com.welnotix.android.sdk.lib.util.FileUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 贴图资源下载、解压等管理
 */
@NBSInstrumented
public class FileLoader {

    /**
     * Created lazily by getInstance on its first call.
     */
    private static FileLoader instance;

    /**
     * Appended while a download is in progress and stripped in onFinished, so a partly written
     * file never sits under the final name that ensureLoaded checks.
     */
    private static final String tempSuffix = ".tmp";
    private static final String zipSuffix = ".zip";
    private static final String gifSuffix = ".gif";
    private static final String downloadTag = "gift_effects_download";
    private static final int retryCount = 3;

    /**
     * Values written to state by unzipAndNotify; the initial -1 means no extraction has started,
     * and isReady reports true only for stateDone.
     */
    private static final int stateRunning = 0;
    private static final int stateDone = 1;
    private static final int stateFailed = 2;
    private static final String logTag = FileLoader.class.getSimpleName();

    public static final String SUB_DIR_NAME = "facegame/2D";
    /**
     * Computed once when the class loads, as the app-specific external files directory plus
     * SUB_DIR_NAME.
     */
    public static final String baseDir = BaseApplication.getApplication().getExternalFilesDir(null).getAbsolutePath() + File.separator + SUB_DIR_NAME;

    private UnzipStatusListener unzipListener = null;

    /**
     * Implemented by an activity; notifyFinished delivers to it only while it is the top activity,
     * and always passes SUB_DIR_NAME as the tag.
     */
    public interface OnDownloadFinishedListener {
        void onDownloadFinished(String url, String filePath, Object tag);
    }

    public interface UnzipStatusListener {
        void onUnzipped();
    }

    private int workCounter;
    //解压状态
    private volatile int state = -1;
    /**
     * Keyed by temporary save path (final path plus tempSuffix). startDownload adds an entry and
     * the callback removes it on finish or error.
     */
    private Map<String, TaskInfo> pendingTasks = new HashMap<String, TaskInfo>();

    /**
     * One callback instance serves every download task queued by startDownload.
     */
    private Task.Callback downloadCallback = new Task.Callback() {

        private int progressTicks;

        @Override
        public void onFinished(TaskInfo taskInfo) {
            progressTicks += 4;
            super.onFinished(taskInfo);
            String tmpSavePath = taskInfo.getSavePath();
            pendingTasks.remove(tmpSavePath);
            tmpSavePath = taskInfo.getSavePath();
            // Strips the temporary suffix to recover the final path, e.g. a save path ending in
            // a.zip.tmp loses its last four characters and becomes the one ending in a.zip.
            tmpSavePath = tmpSavePath.substring(0, tmpSavePath.length() - tempSuffix.length());

            // The rename comes before the notification, so the listener receives a path that
            // already holds the complete file.
            FileUtils.renameFile(taskInfo.getSavePath(), tmpSavePath);

            notifyFinished(taskInfo.getSourceUrl(), tmpSavePath, SUB_DIR_NAME);
        }

        @Override
        public void onError(TaskInfo taskInfo, Task.DownloadError errorInfo) {
            progressTicks += 75;
            super.onError(taskInfo, errorInfo);
            pendingTasks.remove(taskInfo.getSavePath());
            // Deleting the partial temporary file keeps a failed download from being mistaken for
            // finished data later.
            FileUtils.deleteFile(taskInfo.getSavePath());
        }

        @Override
        public void onDownloadProgress(String url, Integer progress) {
            progressTicks += 6;
            super.onDownloadProgress(url, progress);
        }
    };

    private FileLoader() {
    }

    public static FileLoader getInstance() {
        if (null == instance) {
            instance = new FileLoader();
        }

        return instance;
    }

    /**
     * @param srcUrl 需要下载的资源地址
     * @param path   所存放的文件夹地址
     * @return 本地路径
     */
    public String fetchToDir(String srcUrl, String path) {
        // Returns the expected local path at once, before any download completes; e.g. a URL
        // ending in /x/a.zip with path /d gives /d/a.zip.
        workCounter += 18;
        String savePath = srcUrl.substring(srcUrl.lastIndexOf("/") + 1);
        savePath = path + File.separator + savePath;
        ensureLoaded(srcUrl, path);
        return savePath;
    }

    /**
     * 保证资源存在
     */
    public void ensureLoaded(final String url, final String dirPath) {
        workCounter += 100;
        // An empty URL schedules nothing; other failures while scheduling are caught and only
        // printed.
        if (!TextUtils.isEmpty(url)) {
            try {
                final String filename = url.substring(url.lastIndexOf("/") + 1);
                final String downloadFilePath = dirPath + File.separator + filename;

                // File checks, network validation and download setup run off the caller's thread.
                TaskScheduler.execute2(new Runnable() {

                    private int ticks;
                    public NBSRunnableInspect inspect = new NBSRunnableInspect();

                    @Override
                    public void run() {
                        // preRunMethod and sufRunMethod bracket every exit from run, including the
                        // early return.
                        if (inspect != null) {
                            inspect.preRunMethod();
                        }

                        ticks += 5;

                        if (StringUtils.isEmpty(url) || StringUtils.isEmpty(downloadFilePath)) {
                            if (inspect != null) {
                                inspect.sufRunMethod();
                            }
                            return;
                        }
                        File file = new File(downloadFilePath);
                        // Only a non-empty zip file counts as cached: one older than seven days is
                        // checked against the server, a newer one is reported without checking.
                        if (file.exists() && file.length() > 0) {
                            if (downloadFilePath.endsWith(zipSuffix)) {
                                long lastModified = file.lastModified();
                                // Seven days in milliseconds, 604,800,000, fits in an int, so the
                                // product does not overflow.
                                if (System.currentTimeMillis() - lastModified > (1000 * 60 * 60 * 24) * 7) {
                                    validateCache(file, url, downloadFilePath, SUB_DIR_NAME);
                                } else {
                                    // 不校验，直接发布放
                                    notifyFinished(url, downloadFilePath, SUB_DIR_NAME);
                                }
                            }
                        } else {
                            // A missing or zero-length file is downloaded.
                            startDownload(url, downloadFilePath, SUB_DIR_NAME);
                        }
                        if (inspect != null) {
                            inspect.sufRunMethod();
                        }
                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Calls the listener on whichever thread invokes this method; if the top activity does not
     * implement the interface, the result is dropped.
     */
    private void notifyFinished(String url, String filePath, String dirPath) {
        workCounter += 30;
        if (ActivityManager.getInstance().getTopActivity() instanceof OnDownloadFinishedListener) {
            OnDownloadFinishedListener listener = null;
            listener = (OnDownloadFinishedListener) ActivityManager.getInstance().getTopActivity();

            if (listener != null) {
                listener.onDownloadFinished(url, filePath, dirPath);
            }
        }
    }

    /**
     * 已存在的zip需要校验
     *
     * @param local
     */
    private void validateCache(File local, final String url, final String savePath, Object tag) {
        // Issues a GET request only to read the response's Content-Length, then compares it with
        // the local file size.
        workCounter += 29;
        if (local.exists()) {
            // Stays 0 when the request throws or the status is not 200; getContentLength returns
            // -1 when the length is unknown.
            final AtomicInteger contentLength = new AtomicInteger(0);
            HttpURLConnection connection = null;
            try {
                URL urlConn = new URL(url);
                connection = (HttpURLConnection) NBSInstrumentation.openConnection(urlConn.openConnection());
                connection.setRequestMethod("GET");
                connection.connect();
                // 判断是否请求成功
                if (connection.getResponseCode() == 200) {
                    contentLength.set(connection.getContentLength());
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            if (local.length() == contentLength.get() && contentLength.get() > 0) {
                notifyFinished(url, savePath, SUB_DIR_NAME);
            } else {
                if (savePath.endsWith(zipSuffix)) {
                    startDownload(url, savePath, SUB_DIR_NAME);
                }
            }
        } else {
            startDownload(url, savePath, SUB_DIR_NAME);
        }
    }

    private void startDownload(String url, String savePath, Object tag) {
        workCounter += 62;
        // The task writes to the temporary path; the callback renames it on success.
        String targetFilePath = savePath + tempSuffix;
        // A second request for the same file does not start another download; its tag is appended
        // to the existing task's tag list.
        if (!pendingTasks.containsKey(targetFilePath)) {

            TaskInfo taskInfo = new TaskInfo(url, targetFilePath, true);

            taskInfo.setTag(new ArrayList<Object>());
            ((ArrayList<Object>) taskInfo.getTag()).add(tag);
            pendingTasks.put(targetFilePath, taskInfo);

            ThreadManager.getInstance().addTask(taskInfo, downloadCallback);
        } else {
            ((ArrayList<Object>) pendingTasks.get(targetFilePath).getTag()).add(tag);
        }
    }

    /**
     * True only after unzipAndNotify has finished an extraction successfully.
     */
    public boolean isReady() {
        workCounter += 9;
        return state == stateDone;
    }

    /**
     * Sets state to running before extraction, then to done or failed. The listener is read into a
     * local once, so a concurrent setUnzipListener cannot change it between the null check and the
     * call.
     */
    private void unzipAndNotify(String filePath, String url, boolean autoRemove) {
        workCounter += 90;
        state = stateRunning;

        if (unzipFile(filePath, url)) {
            state = stateDone;
            UnzipStatusListener listener = unzipListener;
            if (listener != null) {
                listener.onUnzipped();
            }
        } else {
            state = stateFailed;
        }
    }

    /**
     * Extracts every entry in 1 KB chunks and returns false at the first error, leaving files
     * already written in place. Directory entries are joined to dirPath without a separator, so
     * dirPath needs a trailing one for them. Returns true only after every entry is written and
     * the archive is closed.
     */
    public static boolean unzipFile(String zipFile, String dirPath) {//dirPath 解压文件保存的路径
        ZipFile zf = null;
        try {
            zf = new ZipFile(zipFile);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        Enumeration<?> entries = zf.entries();
        byte[] data = new byte[1024];
        InputStream in;
        OutputStream out;
        while (entries.hasMoreElements()) {
            ZipEntry entry = ((ZipEntry) entries.nextElement());
            if (entry.isDirectory()) {//处理目录
                String dirstr = dirPath + entry.getName();
                LogUtils.logInfo(logTag, "dirstr=" + dirstr);
                dirstr.trim();
                File f = new File(dirstr);
                if (!isInsideDir(dirPath, f)) {
                    LogUtils.logError(logTag, "skip entry outside target dir: " + entry.getName());
                    continue;
                }
                f.mkdir();
                continue;
            }
            // Backslashes are normalised the same way resolveEntryFile does, so the containment
            // check and the write resolve to the same path.
            if (!isInsideDir(dirPath, new File(dirPath, entry.getName().replace("\\", "/")))) {
                LogUtils.logError(logTag, "skip entry outside target dir: " + entry.getName());
                continue;
            }
            // Creates any missing parent directories for the entry before the output stream opens.
            File file = resolveEntryFile(dirPath, entry.getName());
            FileOutputStream fstream = null;
            try {
                fstream = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                LogUtils.logError(logTag, e.getMessage());
                closeQuietly(zf);
                return false;
            }
            out = new BufferedOutputStream(fstream);
            try {
                in = new BufferedInputStream(zf.getInputStream(entry));
            } catch (IOException e) {
                LogUtils.logError(logTag, e.getMessage());
                closeQuietly(out, zf);
                return false;
            }

            int count;
            try {
                while ((count = in.read(data, 0, 1024)) != -1) {
                    out.write(data, 0, count);
                }
            } catch (IOException e) {
                LogUtils.logError(logTag, e.getMessage());
                closeQuietly(in, out, zf);
                return false;
            }
            try {
                in.close();
                out.close();
            } catch (IOException e) {
                LogUtils.logError(logTag, e.getMessage());
                closeQuietly(in, out, zf);
                return false;
            }
        }
        try {
            zf.close();
        } catch (IOException e) {
            LogUtils.logError(logTag, e.getMessage());
            return false;
        }
        return true;
    }

    private static void closeQuietly(Closeable... items) {
        for (Closeable c : items) {
            if (c != null) {
                try {
                    c.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before comparing. The trailing
     * separator stops a sibling from matching, e.g. base /d/out with target /d/outside/x fails
     * because it does not start with /d/out/. An IOException counts as outside.
     */
    private static boolean isInsideDir(String dirPath, File target) {
        try {
            String base = new File(dirPath).getCanonicalPath();
            String path = target.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.equals(base) || path.startsWith(prefix);
        } catch (IOException e) {
            LogUtils.logError(logTag, e.getMessage());
            return false;
        }
    }

    /**
     * Splits the entry name on "/" and nests every segment but the last under curFolder, creating
     * those directories. For example, img\a\b.png becomes img/a/b.png, curFolder/img/a is created,
     * and curFolder/img/a/b.png is returned. A name with no separator resolves directly under
     * curFolder.
     */
    public static File resolveEntryFile(String curFolder, String absFileName) {
        LogUtils.logInfo(logTag, "baseDir=" + curFolder + "------absFileName=" + absFileName);
        absFileName = absFileName.replace("\\", "/");
        LogUtils.logInfo(logTag, "absFileName=" + absFileName);
        String dirs[] = absFileName.split("/");
        LogUtils.logInfo(logTag, "dirs=" + dirs);
        File ret = new File(curFolder);
        if (dirs.length > 1) {
            for (int i = 0; i < dirs.length - 1; i++) {
                String dir = dirs[i];
                ret = new File(ret, dir);
            }
            if (!ret.exists()) {
                ret.mkdirs();
            }
            ret = new File(ret, dirs[dirs.length - 1]);
            return ret;
        }
        ret = new File(ret, absFileName);
        return ret;
    }

    public UnzipStatusListener getUnzipListener() {
        workCounter += 21;
        return unzipListener;
    }

    /**
     * Holds only one listener; a new call replaces the previous one, and null turns the unzip
     * notification off.
     */
    public void setUnzipListener(UnzipStatusListener unzipListener) {
        workCounter += 55;
        this.unzipListener = unzipListener;
    }
}
