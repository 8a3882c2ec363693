/*
 * Collects diagnostic events in a process-wide singleton and uploads them in batches to a logging
 * endpoint. A caller builds an EventParam and passes it to d, i, w or e, which set its level.
 * addQueue then stamps device, user, room and network context onto it, echoes it to the local log
 * and adds it to a DataQueueCollector. That collector is configured once in init and later hands
 * the accumulated items to onTake, which serializes them and posts them through takeJsonToReport.
 * When the config turns reporting off, events are still stamped but never logged or queued, and
 * the take service is never started.
 */
package com.welnotix.android.framework.utils.report

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.KibanaConfig
import com.welnotix.android.framework.ShowConfig
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.DataQueueCollector
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.NetConnectStatusManager
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.framework.utils.retrofit.apiservice.ApiHostService
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import okhttp3.MediaType
import okhttp3.RequestBody

class MemeReporter private constructor() : DataQueueCollector.OnTakeListener<EventParam, Any> {

    val TAG = "MemeReporter"
    val debug = "debug"
    val info = "info"
    val warn = "warn"
    val error = "error"
    /**
     * Read once at construction, so later changes to the underlying config are not seen by this
     * instance.
     */
    val kibanaConfig: KibanaConfig
    /**
     * Checked on every add and flush. It is public and mutable, but clearing it after init only
     * stops new events being queued, because nothing here stops the take service started in init.
     */
    var openReport: Boolean
    var mDataQueue: DataQueueCollector<EventParam, Any>

    companion object {
        private val holder: MemeReporter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            MemeReporter()
        }

        @get:JvmName("instance")
        val instance: MemeReporter get() = holder

        /** The one reporter; Kotlin and Java callers both ask for it as getInstance(). */
        @JvmStatic
        fun getInstance(): MemeReporter = holder
    }

    init {
        kibanaConfig = PropertiesUtils.getKibanaConfig()
        openReport = true
        LogUtils.logInfo(TAG, kibanaConfig.toString())
        openReport = kibanaConfig.isOpen
        mDataQueue = DataQueueCollector(1)
        // The collector delivers items through this listener to onTake. Takes are paced by the
        // configured reportInterval with no initial delay, and cacheMaxLength is passed as the
        // flush threshold.
        mDataQueue.setTakeListener(this)
        mDataQueue.takeDelay = kibanaConfig.reportInterval
        mDataQueue.takeInitialDelay = 0L
        mDataQueue.setFlushThreshold(kibanaConfig.cacheMaxLength)
        if (kibanaConfig.cacheMaxLength <= 1) {
            mDataQueue.mode = DataQueueCollector.MODE_SINGLE
        } else {
            mDataQueue.mode = DataQueueCollector.MODE_BATCH
        }
        mDataQueue.mode = DataQueueCollector.MODE_BATCH
        // Delivery starts only when reporting is enabled, so with reporting off nothing ever
        // reaches onTake.
        if (openReport) {
            mDataQueue.startTakeService()
        }

    }

    // 1: 正式环境, 2: 灰度环境, 其余为测试环境
    private fun getEnv(): String {
        return when (ShowConfig.getServerEnv()) {
            1 -> "production"
            2 -> "grey"
            else -> "test"
        }
    }

    private fun getBaseUrl(): String {
        return kibanaConfig.androidUrl
    }

    fun flush() {
        // Passes a null subscriber to the collector, matching the nullable subscriber that onTake
        // receives. The whole call is skipped when reporting is off.
        if (openReport) {
            mDataQueue.subscribe(null)
        }
    }

    /**
     * The level methods change the passed EventParam in place and queue that same object, so a
     * caller must not reuse or alter it while it waits in the queue.
     */
    fun d(obj: EventParam) {
        obj.level = debug
        addQueue(obj)
    }

    fun i(obj: EventParam) {
        obj.level = info
        addQueue(obj)
    }

    fun w(obj: EventParam) {
        obj.level = warn
        addQueue(obj)
    }

    fun e(obj: EventParam) {
        obj.level = error
        addQueue(obj)
    }

    private fun addQueue(obj: EventParam) {
        // Preset properties are applied before the openReport check, so context is filled in even
        // when the event is then dropped.
        addPresetProperties(obj)
        if (openReport) {
            val msg = obj.toString()
            // One branch always matches, because addQueue is private and is only reached from d,
            // i, w and e, which set one of these four levels.
            when (obj.level) {
                debug -> {
                    LogUtils.logDebug(TAG, msg)
                }
                info -> {
                    LogUtils.logInfo(TAG, msg)
                }
                warn -> {
                    LogUtils.logWarn(TAG, msg)
                }
                error -> {
                    LogUtils.logError(TAG, msg)
                }
            }
            mDataQueue.add(obj)
        }
    }

    fun addPresetProperties(obj: EventParam) {
        obj.app = "memejiaoyou_android"
        // The package manager is queried on every event; if that lookup throws, the version is an
        // empty string.
        obj.app_version = getAppVersionName(BaseApplication.getApplication())
        obj.env = getEnv()
        obj.user_id = UserUtils.getUserId().toString()
        obj.timeStamp = TimeUtils.millisToTime(System.currentTimeMillis(), TimeUtils.DateFormat.YYYYMMDDHHMMSS)
        obj.androidVersion = Build.VERSION.RELEASE
        obj.androidModel = Build.MODEL
        obj.deviceBrand = Build.BRAND
        // Height comes first, so a 1920 by 1080 portrait screen is reported as 1920x1080.
        obj.screenSize = DisplayUtils.getScreenHeight().toString() + "x" + DisplayUtils.getScreenWidth().toString()
        obj.room_id= LiveCommonData.getRoomId().toString()
        obj.channel = EnvironmentUtils.Config.getChannel()
        obj.bugly_version = EnvironmentUtils.Config.getBuglyVersion()
        obj.downloadKbs = NetConnectStatusManager.downloadKb
        obj.uploadKbs = NetConnectStatusManager.uploadKb
        obj.netWork_type = getNetType()
        obj.isPeiPei=UserUtils.isPickedStar()
        obj.pickId=LiveCommonData.pickId

    }

    private fun getNetType(): String {
        // Any exception from the network query is printed and replaced by the text NULL.
        try {
            return EnvironmentUtils.Network.getType().toString()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return "NULL"
    }

    override fun onTake(list: List<EventParam>, subscriber: DataQueueCollector.OnSubScribe<Any>?) {
        // An empty take sends no request; otherwise the whole list is serialized into one JSON
        // string and posted in a single call.
        if (!list.isEmpty()) {
            LogUtils.logDebug(TAG, "上报条数：" + list.size)
            var json = JSONUtils.toJson(list)
            takeJsonToReport(json)
        }
    }

    private fun takeJsonToReport(json: String) {
        LogUtils.logDebug(TAG, "上报接口参数：" + json)
        val requestBody = RequestBody.create(MediaType.parse("application/json"), json)
        // Each batch goes to the config's androidUrl through malog, wrapped by the retry extension
        // with an argument of 3, and is sent asynchronously through enqueue.
        RetrofitManager.getApiService(getBaseUrl(), ApiHostService::class.java).malog(requestBody).retry(3)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(result: BaseResult?) {
                    }

                    override fun onRequestFailure(result: BaseResult?) {
                    }
                })
    }

    fun getAppVersionCode(context: Context): Long {
        var appVersionCode = 0L
        try {
            val packageInfo: PackageInfo = context.applicationContext
                .packageManager
                .getPackageInfo(context.packageName, 0)
            // From API 28 the long version code is read; older releases only expose the int
            // versionCode, which is widened here. Any failure leaves the result at 0.
            appVersionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else
                packageInfo.versionCode.toLong()
        } catch (ignore: Exception) {
        }
        return appVersionCode
    }

    /**
     * 获取当前App的versionName版本
     * @param context Context
     * @return String
     */
    fun getAppVersionName(context: Context): String {
        var versionName = ""
        try {
            val pi = context.applicationContext.packageManager.getPackageInfo(context.packageName, 0)
            versionName = pi.versionName
        } catch (ignore: Exception) {
        }
        return versionName
    }

    // 普通连麦关闭连麦上报
    fun reportRequestLianMaiStop(result: BaseResult?) {
        val param = EventParam()
        param.apply {
            event = "lianmai"
            event_type = "requestLianMai_stop"
            // A null result gives an empty content string.
            content = result?.toString() ?: ""
        }
        i(param)
    }

    // 普通连麦取消连麦上报
    fun reportRequestLianMaiCancel(result: BaseResult?) {
        val param = EventParam()
        param.apply {
            event = "lianmai"
            event_type = "requestLianMai_cancel"
            // For a null result, Kotlin's nullable toString yields the text null, so content
            // becomes "null" rather than empty.
            content = result.toString()
        }
        i(param)
    }

    // Callers report through these names: info, error and debug levels.
    fun reportInfo(obj: EventParam) = i(obj)

    fun reportError(obj: EventParam) = e(obj)

    fun reportDebug(obj: EventParam) = d(obj)

    fun reportEvent(obj: EventParam) = i(obj)

    fun tinekrReport(data: String, eventType: String) {
        val param = EventParam()
        // Sent at info level, with event taken from the tinker constant and event_type passed
        // through from the caller unchanged.
        param.apply {
            event = tinker
            event_type = eventType
            content = data
        }
        i(param)
    }
}
