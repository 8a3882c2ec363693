/*
 * Pre-downloads the animation file of every gift in the cached room gift list into the H5, MP4 and
 * SVGA directories from ShowConfig. tryPreDownload checks the network state and the finished flag.
 * It then calls startPreDownload, which fills a stack and hands one popped gift to downloadGift.
 * Every gift outcome, whether downloaded, skipped or failed, ends in notifyDownloadDone, which
 * posts MSG_DOWNLOAD_FINISHED to handler. onDownloadStateChanged(false) marks the run finished and
 * quits handler's looper, while stopDownload empties the stack and drops queued messages.
 */
package com.welnotix.android.utils

import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.framework.ShowConfig
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.storage.environment.SecretFileUtil
import com.welnotix.android.framework.utils.DownloadManager
import com.welnotix.android.sdk.core.download.Task
import com.welnotix.android.sdk.core.download.TaskInfo
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.UrlUtils
import java.io.File
import java.util.Stack

/**
 * 礼物h5/mp4/svga预下载
 */
object GiftDownLoadManager {
    const val MSG_DOWNLOAD_FINISHED = 4
    var tag = "GiftDownLoadManager"
    /**
     * Gifts still waiting to be handled; null until startPreDownload runs, and emptied by
     * stopDownload.
     */
    var pendingGifts: Stack<GiftListResult.Gift>? = null
    /**
     * Receives MSG_DOWNLOAD_FINISHED; while it is null, notifyDownloadDone sends nothing.
     */
    var handler: Handler? = null
    var startTime : Long = 0
    var downloadCount = 0
    /**
     * Once true, shouldDownload returns false, so tryPreDownload does not start a second run after
     * one has completed.
     */
    var finished = false

    /**
     * With start=true this stamps startTime; with start=false it measures elapsed time from
     * startTime, which is still 0 if no start call came first.
     */
    fun onDownloadStateChanged(start: Boolean, count: Int = 0) {
        if (start) {
            startTime = System.currentTimeMillis()
            LogUtils.logInfo(tag, "开始下载--")
        } else {
            finished = true
            val spandTime = System.currentTimeMillis() - startTime
            val netType = EnvironmentUtils.Network.getNetType()
            // Stores the finish moment as a millisecond string under LAST_PRE_DOWN_GIFT_TIME.
            SecretFileUtil.getInstance().putString2("LAST_PRE_DOWN_GIFT_TIME", System.currentTimeMillis().toString())
            // Quitting the looper stops its thread from processing further messages, and clearing
            // handler turns later notifyDownloadDone calls into no-ops.
            handler?.apply {
                looper?.let {
                    it.quit()
                    handler = null
                }
            }
            LogUtils.logInfo(tag, "下载完毕,个数：$downloadCount,spandTime:${spandTime}ms,netType:$netType")
        }
    }

    fun startPreDownload(){
        LogUtils.logInfo(tag,"downLoadGiftManager")
        // Missing target directories are created first so the file paths built in downloadGift
        // have a parent.
        val dirSwf = File(ShowConfig.getGiftH5Dir())
        val dirMp4 = File(ShowConfig.getGiftMp4Dir())
        val dirSvga = File(ShowConfig.getGiftSvgaDir())
        if (!dirSwf.exists()) dirSwf.mkdirs()
        if (!dirMp4.exists()) dirMp4.mkdirs()
        if (!dirSvga.exists()) dirSvga.mkdirs()

        val result = Cache.getRoomGiftList()
        // Gifts are pushed in list order, so pop returns the last one: for [A, B, C] the first
        // gift handled is C.
        pendingGifts = Stack<GiftListResult.Gift>().apply{
            result?.gifts?.forEach {
                push(it)
            }
        }
        pendingGifts?.apply {
            if (this.isNotEmpty()) {
                onDownloadStateChanged(true, this.size)
                val peek = this.pop() //获取第一个礼物下载
                downloadGift(peek)
            } else {
                // An empty or missing cached list ends the run at once, which also sets finished.
                onDownloadStateChanged(false)
            }
        }
    }

    fun shouldDownload() : Boolean{
        // Downloads proceed only when the network type code is 2 and the network is connected; any
        // other state logs the non-Wi-Fi message and returns false.
        if (EnvironmentUtils.Network.getNetType() == 2 && EnvironmentUtils.Network.isConnected()) {
            return finished.not()
        }
        LogUtils.logInfo(tag, "非wifi环境，不下载")
        return false
    }

    fun tryPreDownload() {
        if (!shouldDownload()) return
        tick()
        startPreDownload()
    }

    /**
     * 通知下载完成
     */
    fun notifyDownloadDone() {
        // Sent for every gift outcome, including gifts not for sale and files already on disk.
        val message = Message()
        message.what = MSG_DOWNLOAD_FINISHED
        handler?.sendMessage(message)
    }

    private fun tick(){

    }

    /**
     * 下载每一个礼物
     */
    fun downloadGift(gift: GiftListResult.Gift) {
        // Gifts not for sale are counted as done without touching the network.
        if (!gift.isForSale) {
            notifyDownloadDone()
            return
        }
        // Cache keys of the three URLs serve as file names, and the when below treats an empty key
        // as having no file in that format.
        val swfFile = UrlUtils.cacheKey(gift.swf_url)
        val mp4File = UrlUtils.cacheKey(gift.getmMp4Url())
        val svgaFile = UrlUtils.cacheKey(gift.getSVGAUrl())

        val swfFilePath = ShowConfig.getGiftH5Dir() + File.separator + swfFile
        val mp4FilePath = ShowConfig.getGiftMp4Dir() + File.separator + mp4File
        val svgaFilePath = ShowConfig.getGiftSvgaDir() + File.separator + svgaFile

        val downCallback = object : Task.Callback() {
            //下载开始
            override fun onStarted(info: TaskInfo?) {
                super.onStarted(info)
                // Counted only when a task actually starts, so the downloadCount in the final log
                // excludes skipped gifts.
                downloadCount += 1
            }

            //下载完成
            override fun onFinished(info: TaskInfo?) {
                super.onFinished(info)
                // The task's entry is removed from DownloadManager's taskInfos by its save path
                // before notifying; onError does the same.
                val savePath = info?.savePath
                if (!TextUtils.isEmpty(savePath)) {
                    DownloadManager.getInstance().taskInfos.remove(savePath)
                }
                notifyDownloadDone()
            }

            //下载出错
            override fun onError(info: TaskInfo?, downloadError: Task.DownloadError?) {
                super.onError(info, downloadError)
                val savePath = info?.savePath
                if (!TextUtils.isEmpty(savePath)) {
                    DownloadManager.getInstance().taskInfos.remove(savePath)
                }
                notifyDownloadDone()
            }
        }

        when {
            // Only the first non-empty format is handled, in the order MP4, SVGA, H5. A gift whose
            // MP4 is already on disk is therefore skipped even if its SVGA file is missing.
            mp4File.isNotEmpty() -> {
                //如果是mp4 可播放
                if (!File(mp4FilePath).exists()) {
                    //下载
                    DownloadManager.getInstance().startDownloadWithCallback(
                        gift.getmMp4Url(),
                        mp4FilePath,
                        TaskInfo(gift.getmMp4Url(), mp4FilePath),
                        downCallback
                    )
                    LogUtils.logInfo(tag, "下载mp4..." + gift.getmMp4Url() + "  ")
                } else {
                    LogUtils.logInfo(tag, "跳过mp4..." + gift.h5Url + " ")
                    notifyDownloadDone()
                }
            }
            svgaFile.isNotEmpty() -> {
                //如果是svga 可播放
                if (!File(svgaFilePath).exists()) {
                    //下载
                    DownloadManager.getInstance().startDownloadWithCallback(
                        gift.getSVGAUrl(),
                        svgaFilePath,
                        TaskInfo(gift.getSVGAUrl(), svgaFilePath),
                        downCallback
                    )
                    LogUtils.logInfo(tag, "下载svga..." + "" + gift.getSVGAUrl())
                } else {
                    LogUtils.logInfo(tag, "跳过svga..." + gift.getSVGAUrl() + " ")
                    notifyDownloadDone()
                }
            }
            swfFile.isNotEmpty() -> {
                // The H5 file is downloaded only when its path ends with .zip and it is not yet on
                // disk; otherwise it is logged as skipped.
                if (!File(swfFilePath).exists() && swfFilePath.endsWith(".zip")) {
                    //下载
                    DownloadManager.getInstance().startDownloadWithCallback(
                        gift.swf_url,
                        swfFilePath,
                        TaskInfo(gift.swf_url, swfFilePath),
                        downCallback
                    )
                    LogUtils.logInfo(tag, "下载h5..." + gift.swf_url)
                } else {
                    LogUtils.logInfo(tag, "跳过h5..." + gift.swf_url + " ")
                    notifyDownloadDone()
                }
            }
            else -> {
                // A gift with no usable key in any format still counts as done.
                notifyDownloadDone()
            }
        }
    }

    fun stopDownload(){
        try {
            LogUtils.logInfo(tag, "进入直播间停止下载.... ")
            //先停止
            pendingGifts?.clear()
            // A null token removes every pending callback and message, so queued
            // MSG_DOWNLOAD_FINISHED messages are discarded.
            handler?.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
            LogUtils.reportError(e)
        }
    }
}
