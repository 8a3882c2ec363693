/*
 * Shows a fixed grid of six videos and enforces usage limits with timers. On create it builds the
 * video list from stored properties or built-in defaults and fills a two-column grid whose item
 * clicks open the video player. It then starts three checks: a repeating usage countdown of
 * timeLock minutes, a once-a-minute clock check for the night window, and an immediate check of
 * stored exit stamps. Every check shows one shared YoungthModeDialog on the top activity and skips
 * when it is already showing. Delay and recheck notifications restart the matching check, and
 * onDestroy cancels both workers and unregisters the observer.
 */
package com.welnotix.android.activity.youngthMode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.recyclerview.widget.GridLayoutManager
import com.valmenix.yuanquan.R
import com.welnotix.android.adapter.YoungthModeAdapter
import com.welnotix.android.cloudapi.data.YoungthModeInfo
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.base.BaseActivity
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.storage.environment.SecretFileUtil
import com.welnotix.android.framework.utils.CommandMapBuilder
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.widget.dialog.YoungthModeDialog
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.activity_youngthmode_entry.*
import java.lang.reflect.Method
import java.util.Calendar

@NBSInstrumented
class YoungthModeEntryActivity : BaseActivity(), OnDataChangeObserver {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Drives the repeating usage countdown; start40MinCheck builds a new instance each time it is
     * called.
     */
    var check40DownWorker: CountDownWorker? = null

    /**
     * Minute ticker for the clock-window check; it is built once and reused on every restart.
     */
    var timeCountDownWorker: CountDownWorker? = null

    /**
     * After prepareData this always holds six entries, which the stored lists fill by position.
     */
    var videoList: MutableList<YoungthModeInfo>? = null

    var youngthModeAdapter: YoungthModeAdapter? = null

    /**
     * One dialog shared by all checks, so a dialog that is already showing blocks any new one.
     */
    var youngthModeDialog: YoungthModeDialog? = null

    /**
     * Minutes of allowed use per cycle; onCreate overwrites it from properties before any timer
     * starts.
     */
    var timeLock: Long = 40

    companion object {
        fun launch(curreActivity: Activity) {
            val intent =
                Intent(curreActivity, YoungthModeEntryActivity::class.java)

            curreActivity.startActivity(intent)
        }
    }


    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        needFixStatueBar = true
        // Read before start40MinCheck runs, because the countdown length and isIn40Delay both
        // depend on it.
        timeLock = PropertiesUtils.getYoungthModeTimeLock()
        super.onCreate(savedInstanceState)
        // Both keys are removed together in onDestroy through removeObserver(this).
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_YOUITH_MODE_40_DELAY, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_YOUITH_MODE_RECHECK, this);
        setContentView(R.layout.activity_youngthmode_entry)
        // Must run before setItems, which takes the list built here.
        prepareData()
        youngthModeAdapter = YoungthModeAdapter()
        youngthModeAdapter?.itemClickListener = (object : YoungthModeAdapter.OnItemClickListener {
            @Override
            override fun onVideoUrlClick(videoUrl: String) {
                YoungthModeVideoActivity.start(this@YoungthModeEntryActivity, videoUrl)
            }
        })
        youngthModeAdapter?.items = videoList
        // Two columns, so the six entries form three rows.
        rvVideos.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        rvVideos.adapter = youngthModeAdapter
        // Leaving the mode opens the guide screen and finishes this one; the timers are then
        // cancelled in onDestroy.
        btExitYoungthMode.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            YoungthModeGuideActivity.start(this);
            finish();
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        tvMemeId.text = "\u7f18\u5708ID:".plus(UserUtils.getUserId())
        // Order: usage countdown, then minute ticker, then the exit-stamp check, which may show a
        // dialog at once.
        start40MinCheck();
        startCheckTime();
        startCheck();
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * With stored info, the name, picture and video lists write into the six placeholders by
     * index. Each list must hold at most six items, and a shorter list leaves the remaining fields
     * as empty strings. Without info, the placeholders are cleared and replaced by six built-in
     * entries.
     */
    fun prepareData() {

        videoList = ArrayList<YoungthModeInfo>()
        val info = PropertiesUtils.getYoungthModeWrap()
        videoList?.apply {
            add(YoungthModeInfo("", "", ""))
            add(YoungthModeInfo("", "", ""))
            add(YoungthModeInfo("", "", ""))
            add(YoungthModeInfo("", "", ""))
            add(YoungthModeInfo("", "", ""))
            add(YoungthModeInfo("", "", ""))
        }
        //info为空时填充默认数据
        if (info != null) {
            var i = 0
            for (url in info.namelist) {
                videoList!![i].name = url
                i++
            }
            var j = 0
            for (url in info.piclist) {
                videoList!![j].pictureUrl = url
                j++
            }
            var x = 0
            for (url in info.videolist) {
                videoList!![x].videoUrl = url
                x++
            }
        } else {
            videoList?.apply {
                clear()
                add(
                    YoungthModeInfo(
                        "\u300a\u73b0\u573a\u300b\u6297\u201c\u75ab\u201d\u524d\u7ebf\u5f00\u5f80\u6625\u5929\u7684\u5217\u8f66",
                        "http://video.media.example/znl/xclc.mp4", "https://video.media.example/znl/ky.png"
                    )
                )
                add(
                    YoungthModeInfo(
                        "\u300a\u73b0\u573a\u300b\u6297\u201c\u75ab\u201d\u524d\u7ebf\u6b66\u6c49\u89e3\u5c01",
                        "http://video.media.example/znl/wh.mp4", "https://video.media.example/znl/wh.png"
                    )
                )
                add(
                    YoungthModeInfo(
                        "\u201d\u6c11\u6cd5\u5178\u201c\u666e\u6cd5\u5ba3\u4f20\u6d3b\u52a8\uff08\u4e00\uff09",
                        "http://video.media.example/znl/mfd1.mp4",
                        "https://video.media.example/znl/mfd1.png"
                    )
                )
                add(
                    YoungthModeInfo(
                        "\u201d\u6c11\u6cd5\u5178\u201c\u666e\u6cd5\u5ba3\u4f20\u6d3b\u52a8\uff08\u4e8c\uff09",
                        "http://video.media.example/znl/mfd2.mp4",
                        "https://video.media.example/znl/mfd2.png"
                    )
                )
                add(
                    YoungthModeInfo(
                        "\u5982\u679c\u56fd\u5b9d\u4f1a\u8bf4\u8bdd\uff08\u4e00\uff09",
                        "http://video.media.example/znl/gb1.mp4", "https://video.media.example/znl/gb1.jpg"
                    )
                )
                add(
                    YoungthModeInfo(
                        "\u5982\u679c\u56fd\u5b9d\u4f1a\u8bf4\u8bdd\uff08\u4e8c\uff09",
                        "http://video.media.example/znl/gb2.mp4", "https://video.media.example/znl/gb2.jpg"
                    )
                )
            }
        }
    }


    /**
     * Compares epoch seconds with today's 22:00 and 06:00 boundaries. For example, 23:30 is past
     * getTimes22 and 05:00 is before getTimes6, so both count as night, while 12:00 passes neither
     * test. Inside the window the dialog is skipped during a granted delay or while it is already
     * shown.
     */
    fun checkTime() {
        val currentTime = System.currentTimeMillis() / 1000;

        if (currentTime > getTimes22() || currentTime < getTimes6()) {

            if (isIn40Delay()) {
                return;
            }
            if (youngthModeDialog?.isShowing == true) {
                return
            }
            // The dialog is attached to the top activity, so it appears over whatever screen is in
            // front. If there is no top activity, the previously built dialog, if any, is shown
            // again.
            ActivityManager.getInstance().topActivity?.let {
                youngthModeDialog = YoungthModeDialog(it)
                    .bindInfo(YoungthModeDialog.DIALOG_TYPE_TIME_PERID)
            }

            youngthModeDialog?.show();

        }
    }


    /**
     * True while fewer than timeLock minutes have passed since the stored delay stamp; with
     * timeLock 40 the window is 2,400,000 ms. A missing stamp reads 0, so the result is then
     * false.
     */
    fun isIn40Delay(): Boolean {
        val timeStamp40 = SecretFileUtil.getInstance().getLong("YOUNGTH_MODE_40_DELAY_TIME_STAMP", 0);
        var currentTime = System.currentTimeMillis();
        return currentTime - timeStamp40 < timeLock * 60 * 1000;
    }

    /**
     * True when the stored exit stamp falls on today according to TimeUtils.isToday; a missing
     * stamp reads 0.
     */
    fun isExitNotCheck(): Boolean {

        val timeStamp = SecretFileUtil.getInstance().getLong("YOUNGTH_MODE_EXIT_TIME_STAMP", 0)
        return TimeUtils.isToday(timeStamp)
    }

    /**
     * Same test as isExitNotCheck, but on the night-window exit stamp.
     */
    fun isExitNotCheckPerid(): Boolean {

        val timeStamp = SecretFileUtil.getInstance().getLong("YOUNGTH_MODE_EXIT_TIME_STAMP_PERID", 0)
        return TimeUtils.isToday(timeStamp)
    }

    /**
     * Cancels and restarts the ticker. It runs for 86,400,000 ms with a tick every 60,000 ms, and
     * onFinish restarts it, so the check continues as long as the activity lives.
     */
    fun startCheckTime() {

        timeCountDownWorker?.cancel()
        if (null == timeCountDownWorker) {
            timeCountDownWorker = object : CountDownWorker(1000L * 60 * 60 * 24, 1000L * 60) {
                @Override
                override fun onTick(millisUntilFinished: Long) {
                    checkTime();
                }

                @Override
                override fun onFinish() {
                    startCheckTime();
                }
            }
        }

        timeCountDownWorker?.start();

    }

    /**
     * Recomputes the length from timeLock on every call and replaces the old worker after
     * cancelling it.
     */
    fun start40MinCheck() {
        check40DownWorker?.cancel();

        // Converts minutes to milliseconds: 40 gives 2,400,000.
        val countDownTime: Long = timeLock * 60 * 1000


        check40DownWorker = object : CountDownWorker(countDownTime, 1000L * 60) {
            @Override
            override fun onTick(millisUntilFinished: Long) {
            }

            @Override
            override fun onFinish() {
                // The dialog is skipped while a delay is in force, and the countdown is then
                // restarted. If the dialog is already showing, the return below leaves before the
                // restart, and the cycle resumes only when start40MinCheck is called again, for
                // example on a delay notification.
                if (!isIn40Delay()) {
                    if (youngthModeDialog?.isShowing == true) {
                        return
                    }
                    ActivityManager.getInstance().topActivity?.let {
                        youngthModeDialog = YoungthModeDialog(it)
                            .bindInfo(YoungthModeDialog.DIALOG_TYPE_TIME_EXRISED)
                    }
                    youngthModeDialog?.show();
                }
                start40MinCheck()

            }
        }
        check40DownWorker?.start();
    }


    /**
     * Today's 22:00:00.000 in local time, as epoch seconds cast to Int.
     */
    fun getTimes22(): Int {
        var calendar: Calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 22);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return (calendar.getTimeInMillis() / 1000).toInt()
    }

    /**
     * Today's 06:00:00.000, so the night window is matched on both sides of the current date.
     */
    fun getTimes6(): Int {
        var calendar: Calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 6);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return (calendar.getTimeInMillis() / 1000).toInt()
    }

    @Override
    override fun onDestroy() {
        // The workers are cancelled so they stop invoking checks on a destroyed screen.
        super.onDestroy();
        check40DownWorker?.cancel();
        timeCountDownWorker?.cancel();
        DataChangeNotification.getInstance().removeObserver(this)
    }

    @Override
    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        when (issue) {
            // A granted delay closes the dialog, shows how many more minutes are allowed and
            // restarts the usage countdown from its full length.
            IssueKey.ISSUE_YOUITH_MODE_40_DELAY -> {
                youngthModeDialog?.dismiss()
                PromptUtils.showToast("\u53ef\u7ee7\u7eed\u4f7f\u7528" + timeLock + "min")
                start40MinCheck();
            }

            // A recheck re-reads both exit stamps.
            IssueKey.ISSUE_YOUITH_MODE_RECHECK -> {
                startCheck();
            }

            else -> {
            }
        }
    }

    /**
     * First shows the usage-limit dialog if today's exit stamp is set, then the night-window
     * dialog if its stamp is set. The second is skipped while the first is showing, so only one
     * dialog appears at a time.
     */
    fun startCheck() {
        if (isExitNotCheck()) {
            if (youngthModeDialog?.isShowing == true) {
                return
            }
            ActivityManager.getInstance().topActivity?.let {
                youngthModeDialog = YoungthModeDialog(it)
                    .bindInfo(YoungthModeDialog.DIALOG_TYPE_TIME_EXRISED)
            }
            youngthModeDialog?.show();
        }
        if (isExitNotCheckPerid()) {
            if (youngthModeDialog?.isShowing == true) {
                return
            }
            ActivityManager.getInstance().topActivity?.let {
                youngthModeDialog = YoungthModeDialog(it)
                    .bindInfo(YoungthModeDialog.DIALOG_TYPE_TIME_PERID)
            }
            youngthModeDialog?.show();
        }
    }

    /**
     * Bound to the logout command in onLoadCommandMap.
     */
    fun onLogout() {
        finish()
    }

    @Override
    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>?) {
        // The command is resolved by method name, so the string must match onLogout; otherwise
        // NoSuchMethodException is thrown.
        CommandMapBuilder.ofWithMap(this, commandMap)
            .register(CommandID.LOGOUT, "onLogout")
    }

    @Override
    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // The instrumentation hook records the touch before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    // Back navigation is blocked while in youth mode
    @Override
    override fun onBackPressed() {
    }

    /**
     * Passes the key straight to the base class; back presses are handled only through
     * onBackPressed.
     */
    @Override
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    @Override
    public override fun onRestart() {
        // Each of the lifecycle overrides below wraps its super call in instrumentation begin and
        // end hooks.
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    @Override
    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    @Override
    public override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    @Override
    public override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

}
