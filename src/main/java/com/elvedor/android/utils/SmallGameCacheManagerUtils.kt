/*
 * Keeps an unpacked small-game bundle in the app's files directory under smallgame.
 * checkAndDownload runs on a ThreadManager thread and downloads the zip when FunnyGameBean reports
 * a positive version code and a url, and no smallgame/<version> directory exists. On success the
 * zip is unpacked as a TaskScheduler task into smallgame. That step also creates the version
 * directory, which marks the install as complete. isNativeCacheReady then requires both that
 * version directory and a per-game directory named by FunnyGameBean.
 */
package com.elvedor.android.utils

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import com.bytedance.labcv.common.utils.FileUtils
import com.download.library.DownloadException
import com.download.library.DownloadImpl
import com.download.library.DownloadListenerAdapter
import com.download.library.Extra
import com.welnotix.android.sdk.core.download.ThreadManager
import com.welnotix.android.sdk.lib.thread.TaskScheduler
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.ZIPUtils
import com.elvedor.android.bean.FunnyGameBean
import java.io.File

object SmallGameCacheManagerUtils {

    /**
     * 检查版本状态，目录不存在则触发本地zip下载
     */
    fun checkAndDownload(context: Context?) {
        ThreadManager.getInstance().execute {
            doCheckAndDownload(context)
        }
    }

    private fun doCheckAndDownload(context: Context?) {
        if (context == null) return
        val smallGameFileCacheVersion =
            FunnyGameBean.getSmallGameFileCacheVersion() ?: return

        // Example: version_code 7 with a url and no smallgame/7 directory starts a download. If
        // smallgame/7 exists, nothing happens. A null code counts as 0, which fails this check.
        val isValid = (smallGameFileCacheVersion.version_code ?: 0) > 0
                && !TextUtils.isEmpty(smallGameFileCacheVersion.url)
                && isVersionCacheMissing(context, smallGameFileCacheVersion.version_code)
        if (isValid.not()) return

        val url: String = smallGameFileCacheVersion.url!!
        // 下载地址后追加时间戳
        val tagUrl = "$url#${System.currentTimeMillis()}"
        DownloadImpl.getInstance(context.applicationContext)
            .with(tagUrl)
            .target(
                File(
                    context.filesDir,
                    "smallgame_v${smallGameFileCacheVersion.version_code}.zip"
                )
            )
            .setUniquePath(false)
            .setForceDownload(true)
            .setParallelDownload(true)
            .setRetry(3)
            .enqueue(object : DownloadListenerAdapter() {
                override fun onStart(
                    url: String?,
                    userAgent: String?,
                    contentDisposition: String?,
                    mimetype: String?,
                    contentLength: Long,
                    extra: Extra?
                ) {
                    super.onStart(url, userAgent, contentDisposition, mimetype, contentLength, extra)
                    LogUtils.logDebug("eebbcc", "onStart contentLength:" + contentLength)
                }

                override fun onProgress(url: String?, downloaded: Long, length: Long, usedTime: Long) {
                    super.onProgress(url, downloaded, length, usedTime)
                    LogUtils.logDebug(
                        "eebbcc",
                        "progress:" + downloaded
                    )
                }

                // On success the downloaded file is unpacked. On a DownloadException, code 16388
                // only changes the log message. In every outcome the task is cancelled by url
                // before returning.
                override fun onResult(
                    throwable: Throwable?,
                    path: Uri,
                    url: String,
                    extra: Extra?
                ): Boolean {
                    if (throwable == null) {
                        val file = File(path.path)
                        LogUtils.logDebug(
                            "eebbcc",
                            "已完成 path:" + file.absolutePath + ",url:" + url + ",file length:" + file.length()
                        )
                        // The target is the whole smallgame directory, which unpackCache deletes
                        // first, so earlier versions and game directories are replaced.
                        installCacheAsync(
                            file.absolutePath,
                            "${context.filesDir?.absolutePath}${File.separator}smallgame",
                            smallGameFileCacheVersion.version_code
                        )
                    } else if (throwable is DownloadException) { //下载出错
                        if (throwable.code == 16388) {
                            LogUtils.logDebug("eebbcc", "用户暂停了，请继续")
                        } else {
                            LogUtils.logDebug("eebbcc", "下载出错")
                        }
                        LogUtils.logDebug("eebbcc", "downloadException = " + throwable.msg)
                    }
                    DownloadImpl.getInstance(context.applicationContext).cancel(url)
                    return super.onResult(throwable, path, url, extra)
                }
            })
    }

    /**
     * 判断本地是否缺少对应版本目录
     */
    private fun isVersionCacheMissing(context: Context?, code: Int?): Boolean {
        // doCheckAndDownload has already returned when context is null, so here the path is built
        // from a real files directory.
        val smallGameCacheDir =
            "${context?.filesDir?.absolutePath}${File.separator}smallgame${File.separator}$code"
        val file = File(smallGameCacheDir)
        return file.isDirectory.not() || file.exists().not()
    }

    /**
     * 判断小游戏本地缓存目录是否可用
     */
    fun isNativeCacheReady(context: Context?, enName: String?): Boolean {
        val versionInfo = FunnyGameBean.getSmallGameFileCacheVersion()
        // With no version info the check looks for smallgame/0.
        val versionCode = versionInfo?.version_code ?: 0

        val smallGameCacheDir = "${context?.filesDir?.absolutePath}${File.separator}smallgame${File.separator}$versionCode"
        val versionDir = File(smallGameCacheDir)
        if (versionDir.isDirectory.not() || versionDir.exists().not()) return false

        // 本地缓存命中
        val seamlessCacheDirName =
            FunnyGameBean.getSmallGameNativeCacheDirName(enName) ?: return false

        // A null game directory name has already returned false. Both the version marker and this
        // game directory must be directories for true.
        val file = File("${context?.filesDir?.absolutePath}${File.separator}smallgame${File.separator}$seamlessCacheDirName")
        if (file.isDirectory && file.exists()) {
            return true
        }
        return false
    }

    fun installCacheAsync(zipFilePath: String, unzipTargetDirPath: String, versionCode: Int?) {
        // Unpacking runs as a TaskScheduler task rather than inside the download callback.
        TaskScheduler.execute2 {
            unpackCache(unzipTargetDirPath, zipFilePath, versionCode)
        }
    }

    private fun unpackCache(unzipTargetDirPath: String, zipFilePath: String, versionCode: Int?) {
        try {
            // Clears the target first so stale files do not mix with the new archive. If unzip
            // throws, the version directory is not created, so the next check treats the version
            // as missing and downloads again.
            FileUtils.delete(File(unzipTargetDirPath))
            val unzipTargetDir = File(unzipTargetDirPath)
            if (unzipTargetDir.exists().not()) unzipTargetDir.mkdirs()
            ZIPUtils.unzip(zipFilePath, unzipTargetDirPath)
            val versionCodeDirPath = "$unzipTargetDirPath${File.separator}$versionCode"
            val versionDir = File(versionCodeDirPath)
            if (versionDir.exists().not()) {
                // Created after unzipping when the archive does not contain it, since
                // isVersionCacheMissing and isNativeCacheReady look for this directory.
                versionDir.mkdir()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The zip is deleted whether unpacking succeeded or failed.
        com.welnotix.android.sdk.lib.util.FileUtils.deleteFile(zipFilePath)
    }

}
