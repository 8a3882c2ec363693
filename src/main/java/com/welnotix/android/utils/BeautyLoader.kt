/*
 * Prepares beauty-effect resource files in app storage. checkResourceReady hands the resource name
 * to UnzipTask and saves the app version code once that task completes. The download path runs in
 * the background. It reads a cached JSON entry holding a version code and URL, and skips all work
 * when a folder for that version already exists. Otherwise it downloads the zip into the files
 * directory and unzips it on another background task. The unzip refills files/assets/resource from
 * the bundled assets, overlays the downloaded archive, and finally creates a folder named after
 * the version code. isResourceReady and needsDownload both test for that folder.
 */
package com.welnotix.android.utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.text.TextUtils
import com.bytedance.labcv.common.utils.ToastUtils
import com.bytedance.labcv.task.UnzipTask
import com.download.library.DownloadException
import com.download.library.DownloadImpl
import com.download.library.DownloadListenerAdapter
import com.download.library.Extra
import com.google.gson.reflect.TypeToken
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.sdk.core.download.ThreadManager
import com.welnotix.android.sdk.lib.thread.TaskScheduler
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.ZIPUtils
import com.elvedor.android.bean.BeautyResCacheVersion
import java.io.File
import java.io.IOException
import java.util.zip.ZipFile

object BeautyLoader {
    val TAG = "BeautyLoader"
    /**
     * Preferences key for the app version code saved after the last complete UnzipTask run.
     */
    private val KEY_APP_VERSION_CODE = "BEAUTY_APP_VERSION"

    /**
     * Returns -1 when the package lookup fails, and onUnzipFinished then saves nothing.
     */
    private val appVersionCode: Int
        get() {
            var versionCode = -1
            val context = BaseApplication.getApplication().applicationContext
            try {
                val packageManager = context.packageManager
                val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
                versionCode = packageInfo.versionCode
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            return versionCode
        }

    fun checkResourceReady() {
        val oldVersionCode = Preferences.getInt(KEY_APP_VERSION_CODE, 0)
        val currentVersionCode = appVersionCode
        val iUnzipViewCallback = object : UnzipTask.IUnzipViewCallback {
            override fun onUnzipStart() {
            }

            override fun onUnzipFinished(isComplete: Boolean) {
                // Only a complete run with a version code above 0 is recorded. A failed run shows
                // a toast instead.
                if (isComplete && currentVersionCode > 0) {
                    Preferences.edit().putInt(KEY_APP_VERSION_CODE, currentVersionCode).commit()
                    LogUtils.logDebug("xxbbcc", "checkResourceReady() currentVersionCode=" + currentVersionCode)
                }
                if (!isComplete) {
                    ToastUtils.show("fail to copy beauty resource, check your resource and re-open")
                }
            }

            // The application context is returned rather than an activity, so the task keeps no
            // activity reference.
            override fun getContext(): Context {
                val context = BaseApplication.getApplication().applicationContext

                return context
            }
        }

        val task = UnzipTask(iUnzipViewCallback)
        task.execute("resource")
    }

    fun isBeautyReady(context: Context?): Boolean {
        return isResourceReady(context)
    }

    fun reloadResource() {
        checkResourceReady()
    }

    fun checkAndDownloadInBackground(context: Context?) {
        // The cache read, the folder check and the download all start from the Runnable handed to
        // ThreadManager.
        ThreadManager.getInstance().execute(Runnable { checkInBackground(context) })
    }

    private fun checkInBackground(context: Context?) {
        doCheckAndDownload(context)
    }

    private fun getBeautyResCacheVersion(): BeautyResCacheVersion? {
        var beautyResCacheVersion: BeautyResCacheVersion? = null
        val properties = Cache.getProperties()
        if (properties != null) {
            // A missing properties map, a missing key or an empty string gives null. Any other
            // value is parsed as JSON into BeautyResCacheVersion.
            val jsonString = properties["beauty_resouce_cache_version"]
            if (jsonString != null) {
                if (jsonString.length == 0) {
                    return null
                }
                val jsonType = object : TypeToken<BeautyResCacheVersion>() {}.type
                beautyResCacheVersion = JSONUtils.fromJson(jsonString, jsonType) as BeautyResCacheVersion?
            }
        }
        return beautyResCacheVersion
    }

    private fun doCheckAndDownload(context: Context?) {
        // The method returns without downloading when there is no context, no cached entry, a
        // version code that is null or not above 0, an empty URL, or an existing folder for that
        // version.
        val context = context ?: return
        val cache_version = getBeautyResCacheVersion()
        if (cache_version == null || cache_version.version_code == null || cache_version.version_code!! <= 0)
            return
        if (TextUtils.isEmpty(cache_version.url) || !needsDownload(context, cache_version.version_code))
            return
        // The timestamp fragment makes the URL string different on every call. A URI fragment is
        // not part of the HTTP request, so the server address stays the same.
        val url = cache_version.url + "#" + System.currentTimeMillis()
        val downloadImpl = DownloadImpl.getInstance(context.applicationContext)
        downloadImpl
                .with(url)
                .target(
                        File(context.filesDir, "beautyres_v" + cache_version.version_code + ".zip")
                )
                .setUniquePath(false)
                .setForceDownload(true)
                .setParallelDownload(true)
                .setRetry(3)
                .enqueue(object : DownloadListenerAdapter() {
                    override fun onStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long, extra: Extra?) {
                        super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra)
                        LogUtils.logDebug("eebbcc", "onStart contentLength:" + contentLength)
                    }

                    override fun onProgress(url: String?, loaded: Long, length: Long, usedTime: Long) {
                        super.onProgress(url, loaded, length, usedTime)
                        LogUtils.logDebug("eebbcc", "progress:" + loaded)
                    }

                    override fun onResult(throwable: Throwable?, path: Uri, url: String, extra: Extra?): Boolean {
                        if (null == throwable) {
                            val file = File(path.path)
                            LogUtils.logDebug("eebbcc", "已完成 path:" + file.absolutePath + ",url:" + url + ",file length:" + file.length())
                            val filePath = file.absolutePath
                            // The archive is unzipped into files/assets/resource. The version
                            // folder under it is created only if the unzip steps finish without an
                            // exception.
                            val unzipDirStr = context.filesDir?.getAbsolutePath() + (File.separator) + "assets" + (File.separator) + "resource"
                            unzipResourceAsync(context, filePath, unzipDirStr, cache_version.version_code)
                        } else {
                            if (throwable is DownloadException) {
                                // 16388: 下载被用户暂停
                                if (throwable.code == 16388) {
                                    LogUtils.logDebug("eebbcc", "用户暂停了，请继续")

                                } else {
                                    LogUtils.logDebug("eebbcc", "下载出错")
                                }
                                LogUtils.logDebug("eebbcc", "downloadException = " + throwable.msg)
                            }
                        }
                        // The task is cancelled by its unique URL after both success and error. On
                        // success, the unzip has only been scheduled at this point.
                        DownloadImpl.getInstance(context.applicationContext).cancel(url)
                        return super.onResult(throwable, path, url, extra)
                    }
                })
    }

    private fun needsDownload(context: Context?, versionCode: Int?): Boolean {
        // A version counts as present only when a directory named after it exists, e.g.
        // files/assets/resource/12 for version 12.
        val unzipDirStr = context?.filesDir?.getAbsolutePath() + (File.separator) + "assets" + (File.separator) + "resource" + (File.separator) + versionCode
        val file = File(unzipDirStr)
        var exist = file.isDirectory && file.exists()
        return !exist
    }

    fun isResourceReady(context: Context?): Boolean {
        var cache_version = getBeautyResCacheVersion()
        // With no cached entry the version 0 is used, so readiness is checked against a folder
        // named 0.
        val resVerion = cache_version?.version_code ?: 0

        val unzipDirStr = context?.filesDir?.getAbsolutePath() + (File.separator) + "assets" + (File.separator) + "resource" + (File.separator) + resVerion
        val file = File(unzipDirStr)
        var exist = file.isDirectory && file.exists()
        return exist
    }

    fun unzipResourceAsync(context: Context?, zipFilePath: String?, unzipDirStr: String?, versionCode: Int?) {
        // unzipResource takes the unzip directory before the zip path, which is the reverse of
        // this method's own parameters.
        TaskScheduler.execute(Runnable { unzipResource(context, unzipDirStr, zipFilePath, versionCode) })
    }

    private fun checkZipEntries(zipFilePath: String?, unZipDir: String?) {
        // Canonical paths resolve ".." segments and links. An entry that lands outside the base
        // throws before anything is written, while an entry equal to the base is allowed.
        val base = File(unZipDir).canonicalFile
        ZipFile(zipFilePath).use { zip ->
            for (entry in zip.entries()) {
                val target = File(base, entry.name).canonicalFile
                if (target != base && !target.path.startsWith(base.path + File.separator)) {
                    throw IOException("Invalid zip entry: " + entry.name)
                }
            }
        }
    }

    private fun unzipResource(context: Context?, unZipDir: String?, zipFilePath: String?, versionCode: Int?) {
        try {
            // Validation runs first, so an archive with escaping entries goes straight to the
            // catch and leaves the existing resource folder in place.
            checkZipEntries(zipFilePath, unZipDir)
            val unzipDirStr = context?.filesDir?.getAbsolutePath() + (File.separator) + "assets"
            val unzipDir = File(unzipDirStr)

            val unzipPath = File(unzipDir, "resource")
            // The old resource folder is deleted and refilled from the bundled app assets, then
            // the download is unzipped over it.
            com.bytedance.labcv.common.utils.FileUtils.delete(unzipPath)
            com.bytedance.labcv.common.utils.FileUtils.unzipAssets(context?.assets, "resource", unzipDir.getAbsolutePath())
            val dir = File(unZipDir)
            if (!dir.exists()) dir.mkdirs()
            ZIPUtils.unzip(zipFilePath, unZipDir)
            // The version folder is created last. Any exception before this leaves no marker, so
            // the next check downloads again.
            val unzipDirVersionStr = unZipDir + File.separator + versionCode
            val unzipDirVersion = File(unzipDirVersionStr)
            if (!unzipDirVersion.exists()) {
                unzipDirVersion.mkdir()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.logDebug("eebbcc", "unZipBeautyZip Exception" + e)
            e.printStackTrace()
        }
        // This runs after the try and catch, so the downloaded zip is removed on both success and
        // failure.
        com.welnotix.android.sdk.lib.util.FileUtils.deleteFile(zipFilePath)
    }

}
