/*
 * Shows an app-update dialog listing release notes and runs the APK download in a nested started
 * service. Tapping the update button starts ApkUpdateSerVice with the download URL taken from the
 * bound update info, so bindUpdateInfo must run before that tap. The service downloads to a fixed
 * file, updates one progress notification and broadcasts start, progress, finish and error events
 * through DataChangeNotification. The dialog registers for those events in show() and unregisters
 * in dismiss(). On those events it swaps the update button for a seek bar and a percentage, and
 * closes when the download succeeds or fails.
 */
package com.welnotix.android.widget.dialog

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.net.toFile
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.download.library.DownloadImpl
import com.download.library.DownloadListenerAdapter
import com.download.library.Extra
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.adapter.BaseRecyclerViewAdapter
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.core.download.ThreadManager
import com.welnotix.android.sdk.lib.util.FileUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.DialogQueueManager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.bean.AppUpdateInfoData
import com.elvedor.android.bean.AppUpdateInfoResult
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import java.io.File
import org.json.JSONObject

/**
 * Implements DialogController so a dialog queue can show, dismiss and query it, and
 * OnDataChangeObserver so it can receive the service's download events.
 */
class PPUpdateDialog(context: Context) : BaseDialog(context, R.layout.dialog_meme_update, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,Gravity.CENTER), DialogQueueManager.DialogController,OnDataChangeObserver{
    private var adapter : MemeUpdateAdapter = MemeUpdateAdapter()
    /**
     * Stays null until bindUpdateInfo runs; tapping update before that sends a null URL, which the
     * service rejects with a toast and then stops.
     */
    private var updateInfo : AppUpdateInfoData ?= null

    init {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager=layoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        // Disabled so the user cannot drag it; it only mirrors download progress pushed in
        // onDataChanged.
        findViewById<AppCompatSeekBar>(R.id.seekBar).isEnabled = false
        findViewById<TextView>(R.id.tvUpdate).setOnClickListener {
            // Only the download URL string is passed, under the "updateInfo" key that
            // onStartCommand reads back.
            context.startService(Intent(context,ApkUpdateSerVice::class.java).putExtra("updateInfo",updateInfo?.download_url))
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc122b002")
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismiss()
            var bean = JSONObject()
            // Reports the seek bar's current progress, as text, at the moment the user closes the
            // dialog.
            bean.put("\$element_content", findViewById<AppCompatSeekBar>(R.id.seekBar)?.progress.toString())
            SensorsAutoTrackUtils.getInstance().trackClickWithExtras("Atc122b001", bean)
        }
    }

    /**
     * A forced update hides the close button and blocks back and outside-touch cancelling;
     * otherwise the dialog becomes cancelable again. A null result counts as not forced, gives an
     * empty notes list and the default title.
     */
    fun bindUpdateInfo(result : AppUpdateInfoResult?){
        this.updateInfo = result?.data
        if (this.updateInfo?.force == true){
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            findViewById<ImageView>(R.id.ivClose).visibility = View.GONE
        }else{
            setCancelable(true)
            findViewById<ImageView>(R.id.ivClose).visibility = View.VISIBLE
        }
        // Goes through the adapter's setter, which copies the items into its own list and
        // refreshes.
        adapter.data = this.updateInfo?.introduces ?: ArrayList()
        findViewById<TextView>(R.id.tvTitle).text = this.updateInfo?.update_log ?: "更新内容"
    }

    /**
     * Observers are added on every show and removed in dismiss, so keep the two paired when
     * changing either.
     */
    override fun show() {
        super.show()
        SensorsUtils.getInstance().reportScreenStart("Atc122")
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_APK_DOWNLOAD_START,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_APK_DOWNLOAD_FINISH,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_APK_DOWNLOAD_PROGRESS,this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_APK_DOWNLOAD_ERROE,this)
    }

    /**
     * Reacts to the events the service broadcasts: start swaps the button for progress views,
     * progress updates them, and finish or error closes the dialog.
     */
    override fun onDataChanged(key: IssueKey?, o: Any?) {
        when(key){
            IssueKey.ISSUE_APK_DOWNLOAD_START->{
                findViewById<TextView>(R.id.tvUpdate)?.visibility=View.GONE
                findViewById<AppCompatSeekBar>(R.id.seekBar)?.visibility=View.VISIBLE
                findViewById<TextView>(R.id.tvUpdateProgress)?.visibility=View.VISIBLE
            }
            IssueKey.ISSUE_APK_DOWNLOAD_PROGRESS->{
                // Only Int payloads are used; the service sends whole percentages from 0 to 100.
                if (o is Int){
                    LogUtils.logInfo("ApkUpdateSerVice","正在更新 " + o + "   " + (findViewById<TextView>(R.id.tvUpdateProgress) == null) + "  "+Thread.currentThread())
                    findViewById<AppCompatSeekBar>(R.id.seekBar)?.progress=o
                    findViewById<TextView>(R.id.tvUpdateProgress)?.text = "正在更新 " + o + "%"
                    // Values of 95 or more are shown as complete. For example, 96 sets the bar to
                    // 100 and the text to 100%.
                    if (o >= 95){
                        findViewById<AppCompatSeekBar>(R.id.seekBar)?.progress=100
                        findViewById<TextView>(R.id.tvUpdateProgress)?.text = "正在更新 100%"
                    }
                }
            }
            IssueKey.ISSUE_APK_DOWNLOAD_FINISH->{
                dismiss()
            }
            IssueKey.ISSUE_APK_DOWNLOAD_ERROE->{
                dismiss()
            }
            else -> {}
        }
    }

    /**
     * Unregisters after closing, so later download events stop reaching this dialog.
     */
    override fun dismiss() {
        super.dismiss()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * Called by the dialog queue when it is this dialog's turn; it simply shows the dialog.
     */
    override fun doShowAction(config: DialogLevelConfig) {
        show()
    }

    override fun doDismissAction() {
        dismiss()
    }

    override fun checkIsShowing(): Boolean {
        return isShowing
    }

    /**
     * Started service that downloads the APK once, reports progress in a notification and through
     * DataChangeNotification, launches the installer on success and stops itself on either
     * outcome.
     */
    class ApkUpdateSerVice : Service(){
        private val TAG = "ApkUpdateSerVice"
        private var contentIntent: PendingIntent ?=null
        private var builder: Notification.Builder? = null
        /**
         * On Android O and later, notifications are posted to the channel with this ID.
         */
        private var NOTIFICATION_CHANNEL_ID = "meme_id"
        /**
         * A single notification ID is reused, so each progress update replaces the same
         * notification and cancel removes it.
         */
        private val updateId: Int = 1000
        private var mNotifyMgr: NotificationManager? = null
        /**
         * Also acts as a guard: once it holds a URL, later start commands do not begin a second
         * download.
         */
        private var url : String ?= null

        /**
         * Builds the notification template reused for every progress update; tapping the
         * notification opens MainActivity.
         */
        private fun initNotifications() {
            this.mNotifyMgr = this.getSystemService(NOTIFICATION_SERVICE) as NotificationManager?
            // 点击通知后打开主界面
            val intent2 = Intent(this, MainActivity::class.java)
            this.contentIntent = PendingIntent.getActivity(this, 0, intent2, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel =
                    NotificationChannel(
                        NOTIFICATION_CHANNEL_ID,
                        "meme_zhibo",
                        NotificationManager.IMPORTANCE_HIGH
                    )
                // Silences the channel, and setOnlyAlertOnce below stops each repeated progress
                // notify from alerting again.
                channel.setSound(null, null)
                mNotifyMgr?.createNotificationChannel(channel)
                builder = Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
                builder?.setContentTitle("缘圈")
                builder?.setSmallIcon(com.faceunity.R.drawable.app_icon)
                builder?.setOnlyAlertOnce(true)
            } else {
                // Before O there is no channel, so sound and lights are set on the builder itself.
                builder = Notification.Builder(this)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder?.setSound(null, null)
                }
                builder?.setContentTitle("缘圈")
                builder?.setSmallIcon(com.faceunity.R.drawable.app_icon)
                builder?.setDefaults(Notification.DEFAULT_LIGHTS)
                builder?.setOnlyAlertOnce(true)
            }

            builder?.setContentIntent(contentIntent)
        }

        private fun endServiceAction() {
            stopSelf()
        }

        /**
         * 下载
         */
        private fun download(){
            initNotifications()

            // Falls back to internal files storage when external files storage is unavailable. The
            // fixed file name means an old copy is deleted first so a fresh download starts.
            val toFile = File(applicationContext.getExternalFilesDir(null) ?: applicationContext.filesDir,"memejiaoyou.apk")
            if (toFile.exists()){//当前已经存在
                toFile.delete()
            }
            // Forces a new download and retries up to three times; both url and the download
            // instance are asserted non-null here.
            DownloadImpl.getInstance(applicationContext)!!
                .with(url!!)
                .target(toFile)
                .setForceDownload(true)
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
                        // This event carries no payload; the dialog only uses it to switch to the
                        // progress views.
                        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_APK_DOWNLOAD_START)
                        val eventParam: EventParam = EventParam()
                        eventParam.content = "onStart:" + url + ",contentLength:" + contentLength
                        eventParam.event = "UPDATE_START"
                        eventParam.event_type = "UPDATE"
                        MemeReporter.instance.reportInfo(eventParam)
                    }

                    override fun onProgress(url: String?, loaded: Long, length: Long, usedTime: Long) {
                        super.onProgress(url, loaded, length, usedTime)
                        ThreadManager.getInstance().execute {
                            // Computes a whole percentage and guards against an unknown length.
                            // For example, 512 of 2048 bytes gives 25, and a length of 0 or less
                            // gives 0.
                            val progress = if (length > 0) (loaded.toDouble() / length * 100).toInt() else 0
                            LogUtils.logInfo(TAG, "onDownloadProgress:$progress")
                            DataChangeNotification.getInstance()
                                .notifyDataChanged(IssueKey.ISSUE_APK_DOWNLOAD_PROGRESS, progress)

                            // The maximum is 100 because progress is already a percentage; false
                            // keeps the bar determinate.
                            builder?.setProgress(100, progress, false) // 设置进度条

                            // Rebuilds the notification from the shared builder and posts it under
                            // updateId, replacing the previous one.
                            mNotifyMgr?.notify(updateId, builder?.notification)
                        }
                    }

                    // Success requires both no throwable and an existing file at the returned
                    // path. Either way the notification is cancelled, the dialog is told to close
                    // and the service stops. The result is reported for both outcomes, and the
                    // method returns true.
                    override fun onResult(throwable: Throwable?, path: Uri?, url: String?, extra: Extra?): Boolean {
                        LogUtils.logWarn(TAG,"onResult,path:" + path?.toString() + ",url:" + url + ",extra:" + extra?.toString(), throwable)
                        val file = path?.toFile()
                        if (throwable == null && file?.exists() == true) {
                            mNotifyMgr?.cancel(updateId)
                            // Passes the downloaded file to the installer before the finish event
                            // closes the dialog.
                            FileUtils.installApk(this@ApkUpdateSerVice, file)

                            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_APK_DOWNLOAD_FINISH)
                            endServiceAction()
                        } else {
                            PromptUtils.showToast("apk下载失败")
                            mNotifyMgr?.cancel(updateId)

                            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_APK_DOWNLOAD_ERROE)
                            endServiceAction()
                        }
                        val eventParam: EventParam = EventParam()
                        eventParam.content =
                            "onResult:" + throwable?.message + ", path:" + path?.toString() + ", url:" + url + ", extra:" + extra?.toString()
                        eventParam.event = "UPDATE_RESULT"
                        eventParam.event_type = "UPDATE"
                        MemeReporter.instance.reportInfo(eventParam)
                        return true
                    }
                })
        }

        override fun onCreate() {
            super.onCreate()
        }

        override fun onBind(intent: Intent?): IBinder? {
            return null
        }

        /**
         * Reads the URL only while none is stored. An empty or missing extra shows a toast and
         * stops the service without downloading.
         */
        override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
            if (url.isNullOrEmpty()){
                url = intent?.getStringExtra("updateInfo")
                if (TextUtils.isEmpty(url)){
                    PromptUtils.showToast("更新信息异常！")
                    endServiceAction()
                    return super.onStartCommand(intent, flags, startId)
                }
                download()
            }
            return super.onStartCommand(intent, flags, startId)
        }

        override fun onDestroy() {
            super.onDestroy()
            LogUtils.logInfo(TAG,"onDestroy")
        }
    }

    /**
     * Adapter that shows each release-note string as one row of the list.
     */
    inner class MemeUpdateAdapter : BaseRecyclerViewAdapter() {
        private val dataList = ArrayList<String>()
        /**
         * Reading returns the backing list itself; assigning copies the new items into that list
         * and refreshes all rows.
         */
        var data = dataList
            set(value) {
                dataList.clear()
                dataList.addAll(value)
                notifyDataSetChanged()
            }

        override fun getAdapterItemCount(): Int {
            return dataList.size
        }

        override fun isFullItem(type: Int): Boolean {
            return false
        }

        override fun onExtendCreateView(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return MemeUpdateViewHolder(LayoutInflater.from(context).inflate(R.layout.meme_update_adapter_item,parent,false))
        }

        /**
         * The cast holds because onExtendCreateView only creates MemeUpdateViewHolder.
         */
        override fun onExtendBindView(viewHolder: RecyclerView.ViewHolder, position: Int) {
            (viewHolder as MemeUpdateViewHolder).itemView.findViewById<TextView>(R.id.tvContent).text = dataList[position]
        }

        inner class MemeUpdateViewHolder(view: View) : RecyclerView.ViewHolder(view)
    }
}
