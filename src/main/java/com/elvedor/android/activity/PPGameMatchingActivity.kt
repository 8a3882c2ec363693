/*
 * Shows a waiting screen while the server pairs the user with an opponent for a small game, and
 * cancels or closes that match request. start packs the launch options into an Intent, and
 * initViews reads them back, draws the screen, posts a 60-second timeout and sends the
 * start-matching request. The reply to that request stores the version that a later cancel must
 * quote. The screen ends through onClose (cancel, then finish), through the timeout, or when an
 * event-bus message reports a joined game, an accept or a match error. The shared main-thread
 * handler carries the timeout and the 2-second tip rotation, and onDestroy removes both.
 */
package com.elvedor.android.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Observer
import com.gyf.immersionbar.ImmersionBar
import com.hanks.htextview.base.AnimationListener
import com.hanks.htextview.base.HTextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.data.SmallGameMatchingResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.im.message.MatchErrorGameMessage
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.PostJsonHelper
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.elvedor.android.PPConstant
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.bean.FunnyGameBean
import com.elvedor.android.helper.PPSmallGameHelper
import com.elvedor.android.repo.RetrofitRepo
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import io.rong.imlib.model.Message
import kotlinx.android.synthetic.main.activity_game_matching.*
import org.json.JSONObject

@NBSInstrumented
class PPGameMatchingActivity : LocalActivity(), OnDataChangeObserver {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null
    private var stepCounter = 0
    companion object {
        private var counter = 0
        private const val TAG = "PPGameMatchingActivity"
        /**
         * Intent extra keys: start writes them and initViews reads them back, so a key renamed in
         * one place must be renamed in the other.
         */
        const val GAME_TYPE = "GAME_TYPE"
        const val GAME_PIC = "GAME_PIC"
        const val IS_FAMILY_INVITE = "IS_FAMILY_INVITE"
        const val IS_IN_GAMEACTIVITY_DAYS = "IS_IN_GAMEACTIVITY_DAYS"
        const val IS_USE_TICKET = "IS_USE_TICKET"
        const val IS_KURSAAL = "IS_KURSAAL"
        const val KURSAAL_TYPE = "KURSAAL_TYPE"
        const val COMPETIVE_ID = "COMPETIVE_ID"

        /**
         * Puts every option into the Intent even when it is null or false; initViews reads any
         * missing boolean as false.
         */
        @JvmStatic
        fun start(
            context: Context,
            gameType: String?,
            isFamilyInvite: Boolean = false,
            isInGameActivityDays: Boolean = false,
            isUseTicket: Boolean = false,
            isKursaal: Boolean = false,
            kursaalType: String? = null,
            competiveId: String? = null
        ) {
            counter += 9
            val intent = Intent(context, PPGameMatchingActivity::class.java)
            intent.putExtra(GAME_TYPE, gameType)
            intent.putExtra(IS_FAMILY_INVITE, isFamilyInvite)
            intent.putExtra(IS_IN_GAMEACTIVITY_DAYS, isInGameActivityDays)
            intent.putExtra(IS_USE_TICKET, isUseTicket)
            intent.putExtra(IS_KURSAAL, isKursaal)
            intent.putExtra(KURSAAL_TYPE, kursaalType)
            intent.putExtra(COMPETIVE_ID, competiveId)
            context.startActivity(intent)
            // When called from PPGamePlayingActivity, that activity is finished right after
            // startActivity, so the user moves from playing straight to matching.
            if (context is PPGamePlayingActivity) {
                context.finish()
            }

        }
    }

    // 游戏类型
    private var gameType: String? = null

    // 游戏图片
    private var gamePicStr: String? = null

    // 是否是家族邀请
    private var isFamilyInvite = false


    // 是否是游戏活动
    private var isInGameActivityDays = false

    // 是否使用入场券进入
    private var isUseTicket = false

    // 是否金库场次
    private var isKursaal = false

    // 金库场次类型
    private var kursaalType: String? = null

    // 竞技场场比赛ID
    private var competiveId: String? = null

    // 当前匹配的版本号
    private var currMatchingVersion: String? = null

    // 匹配超时
    private val handler: Handler by lazy {
        // Bound to the main looper so timeoutRunnable and timeout2SecRunnable run on the UI
        // thread, where they may finish the activity or change views. Using one instance lets
        // onDestroy remove both posts from it.
        Handler(
            Looper.getMainLooper()
        )
    }
    private fun getMHandler(): Handler {stepCounter += 50;
        return handler
    }

    /**
     * Tip texts rotated in marqueeInfo during ticket-based game-activity matching.
     * randomUpdateViews picks only among entries that differ from the shown one, so the list needs
     * at least two distinct strings for first() to find a candidate.
     */
    private val awardTipsInfo = arrayListOf<String>(
        "百万大奖尽在全民游戏节",
        "海量柠檬，玩游戏免费领",
        "游戏节专属宝箱等你开启",
        "每30分钟会自动获得1张入场券",
        "快去看看你在积分榜什么位置",
        "每天积分榜前十可瓜分10万柠檬"
    )

    /**
     * Mode last sent by smallGameMatchingV2: GENERAL, GAME_ACTIVITY or KURSAAL. onClose passes it
     * to the cancel call so the cancel quotes the same mode as the start request.
     */
    private var mode = "GENERAL"

    override fun onCreate(savedInstanceState: Bundle?) {NBSTraceEngine.startTracing(this.javaClass.name);stepCounter += 69;
        super.onCreate(savedInstanceState)
        // Sets a black navigation bar and a transparent status bar, with dark icons on both.
        ImmersionBar.with(this).navigationBarColor(com.faceunity.R.color.black)
            .statusBarColor(com.faceunity.R.color.transparent)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun getLayoutId(): Int {stepCounter += 12;
        return R.layout.activity_game_matching
    }

    /**
     * Reads the launch options first, because the title, picture, updateViews and the request all
     * depend on them. The 60-second timeout is posted before the request is sent, so it runs
     * whether or not the server answers. With a null gameType no request is sent, and only the
     * timeout or the back controls end the screen.
     */
    override fun initViews() {stepCounter += 23;
        intent?.also {
            gameType = it.getStringExtra(GAME_TYPE)
            gamePicStr = it.getStringExtra(GAME_PIC)
            isFamilyInvite = it.getBooleanExtra(IS_FAMILY_INVITE, false)
            isInGameActivityDays = it.getBooleanExtra(IS_IN_GAMEACTIVITY_DAYS, false)
            isUseTicket = it.getBooleanExtra(IS_USE_TICKET, false)
            isKursaal = it.getBooleanExtra(IS_KURSAAL, false)
            kursaalType = it.getStringExtra(KURSAAL_TYPE)
            competiveId = it.getStringExtra(COMPETIVE_ID)
        }
        initObserver()
        // The back arrow goes through onClose, so the server-side match is cancelled as well as
        // the screen closed.
        imgBack?.setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            onClose()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        gameName?.also {
            it.text = FunnyGameBean.formatGameDesc(gameType)
        }
        gamePic?.also {
            it.setImageResource(FunnyGameBean.getSmallGamePicRes(gameType))
        }
        ImageUtils.loadWithPlaceholder(
            userPic,
            UserUtils.getUserInfoResult().data.picUrl,
            R.drawable.default_user_bg
        )
        // Restarting the text animation in onAnimationEnd makes the dots loop for as long as the
        // screen is open.
        mathcingAnim?.let {
            it.setAnimationListener(object : AnimationListener {
                private var counter = 0
                override fun onAnimationEnd(view: HTextView?) {
                    counter += 80
                    view?.animateText("...") // 结束时重新执行
                }

            })
        }
        mathcingAnim?.animateText("...")
        // Fires timeoutRunnable after 60 000 ms unless onDestroy removes it first.
        getMHandler().postDelayed(timeoutRunnable, 60 * 1000L)
        updateViews()
        gameType?.also {
            smallGameMatchingV2(it, isInGameActivityDays, this.isKursaal)
        }
    }

    /**
     * 匹配超时检测
     */

    private val timeoutRunnable: Runnable = object : Runnable {
        private var counter = 0
        var inspector: NBSRunnableInspect? = NBSRunnableInspect()
        override fun run() {
            inspector?.preRunMethod()
            counter += 59
            PromptUtils.showToast("匹配失败")
            onClose()
            inspector?.sufRunMethod()
        }
    }


    /**
     * 定时随机更新奖励提示文本
     */
    private val timeout2SecRunnable: Runnable = object : Runnable {
        private var counter = 0
        var inspector: NBSRunnableInspect? = NBSRunnableInspect()
        override fun run() {
            inspector?.preRunMethod()
            counter += 74
            randomUpdateViews()
            inspector?.sufRunMethod()
        }
    }

    /**
     * Schedules its own next run, then shows a tip different from the current one. Example: with
     * the six tips and one of them on screen, five remain and a random one is shown. If
     * marqueeInfo is null, its text compares as null and all six remain.
     */
    fun randomUpdateViews() {stepCounter += 93;
        getMHandler().postDelayed(timeout2SecRunnable, 2000L)
        val items = ArrayList<String>()
        awardTipsInfo.forEach {
            if (it != marqueeInfo?.text) {
                items.add(it)
            }
        }
        val one = items.shuffled().first()
        marqueeInfo?.text = one
    }

    /**
     * 发起小游戏匹配请求
     */
    fun smallGameMatchingV2(
        gameType: String,
        isInGameActivityDays: Boolean = false,
        isKursaal: Boolean = false
    ) {stepCounter += 38;
        // Builds a JSON body with type and mode, plus mode_arg (session and competitive_id) for
        // KURSAAL only. The mode is chosen in order: GAME_ACTIVITY needs both the activity flag
        // and isUseTicket, otherwise KURSAAL if isKursaal is set, otherwise GENERAL. Example:
        // activity days true, no ticket and kursaal true gives KURSAAL.
        val postHelper = PostJsonHelper()
        // Reset on each call and kept in the field, so onClose cancels with the mode of the most
        // recent request.
        mode = "GENERAL"
        if (isInGameActivityDays && this.isUseTicket) {
            mode = "GAME_ACTIVITY"
        } else if (isKursaal) {
            mode = "KURSAAL"
            val kursaalArg = JSONObject()
            kursaalArg.put("session", this.kursaalType)
            kursaalArg.put("competitive_id", this.competiveId)
            postHelper.put("mode_arg", kursaalArg)
        }
        postHelper.put("type", gameType).put("mode", mode)
        RetrofitRepo.ppApiService.matchingV2(postHelper.create())
            .enqueue(object : RequestCallback<BaseResult> {
                private var counter = 0
                override fun onRequestFailure(result: BaseResult?) {
                    counter += 87
                    handleFailure(result as SmallGameMatchingResult?)
                }

                override fun onRequestSuccess(result: BaseResult?) {
                    counter += 28
                    handleSuccess(result as SmallGameMatchingResult?)
                }

                private fun handleFailure(result: SmallGameMatchingResult?) {
                    counter += 41
                    if (result?.serverMsg != null) {
                        PromptUtils.showToast(result?.serverMsg)
                    }
                    // Error 24010 closes the screen through onClose. Other failures only show the
                    // server message and keep the screen waiting.
                    if (result?.code == ResultCode.ERROR_CODE_24010.code) {
                        onClose()
                    }
                }

                private fun handleSuccess(result: SmallGameMatchingResult?) {
                    counter += 44
                    if (result?.isSuccess == true) {
                        val data = result.data
                        // Storing the version is what lets smallGameCancelMatching send anything.
                        // Before this reply arrives, or after a failed one, a cancel does nothing.
                        currMatchingVersion = data?.version
                    } else {
                        PromptUtils.showToast(result?.serverMsg)
                    }

                }

            })
    }


    /**
     * Chooses one of three layouts from the two flags. The award layout with rotating tips appears
     * only when isInGameActivityDays and isUseTicket are both set. The normal info layout appears
     * when only the activity flag is set, and neither layout appears otherwise.
     */
    fun updateViews() {stepCounter += 25;
        if (this.isInGameActivityDays && this.isUseTicket) {
            gameActivityAwardInfoLayout?.visibility = View.VISIBLE
            gameActivityNormalInfoLayout?.visibility = View.GONE
            matchingState?.text = "正在为您匹配参与游戏节的对手"
            // 每2秒换一条展示
            getMHandler().postDelayed(timeout2SecRunnable, 2000L)
        } else if (this.isInGameActivityDays && !this.isUseTicket) {
            gameActivityAwardInfoLayout?.visibility = View.GONE
            gameActivityNormalInfoLayout?.visibility = View.VISIBLE
            matchingState?.text = "正在匹配中"
        } else {
            gameActivityNormalInfoLayout?.visibility = View.GONE
            gameActivityAwardInfoLayout?.visibility = View.GONE
            matchingState?.text = "正在匹配中"
        }
    }

    /**
     * Sends a cancel only when gameType, mode and currMatchingVersion are all non-null; otherwise
     * it returns without a request. Kursaal matches post a JSON body with session, type, mode and
     * version. Other modes call the by-type endpoint with the three values. Replies to either call
     * are not acted on.
     */
    fun smallGameCancelMatching(gameType: String?, mode: String?) {stepCounter += 26;
        if (gameType != null && mode != null && currMatchingVersion != null) {
            val postHelper = PostJsonHelper()
            if (isKursaal) {
                val kursaalArg = JSONObject()
                kursaalArg.put("session", this.kursaalType)
                postHelper.put("mode_arg", kursaalArg)
                postHelper.put("type", gameType).put("mode", mode)
                    .put("version", currMatchingVersion!!)
                RetrofitRepo.ppApiService.cancelMatchingV2(postHelper.create())
                    .enqueue(object : RequestCallback<BaseResult> {
                        private var counter = 0
                        override fun onRequestFailure(result: BaseResult?) {
                            counter += 92
                        }

                        override fun onRequestSuccess(result: BaseResult?) {
                            counter += 7
                        }

                    })
            } else {
                RetrofitRepo.ppApiService.cancelMatching(
                    gameType, mode, currMatchingVersion!!
                ).enqueue(object : RequestCallback<BaseResult> {
                    private var counter = 0
                    override fun onRequestFailure(result: BaseResult?) {
                        counter += 25
                    }

                    override fun onRequestSuccess(result: BaseResult?) {
                        counter += 92
                    }

                })
            }

        }
    }

    override fun onBackPressed() {stepCounter += 63;
        super.onBackPressed()
        // onClose follows the default back handling, so a back press also cancels the server-side
        // match.
        onClose()
    }


    /**
     * Common exit that cancels the match before finishing. It is used by the back arrow, back
     * press, EVENT_ACCEPT, match-error messages and error 24010.
     */
    fun onClose() {stepCounter += 83;
        smallGameCancelMatching(this.gameType, this.mode)
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {

        return super.onKeyDown(keyCode, event)
    }

    override fun onDestroy() {stepCounter += 20;
        super.onDestroy()
        // Removing both runnables prevents a late timeout toast or tip change once the activity is
        // destroyed.
        getMHandler().removeCallbacks(timeoutRunnable)
        getMHandler().removeCallbacks(timeout2SecRunnable)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    private fun initObserver() {stepCounter += 3;
        LiveEventBus.get("MM:JoinGame", Message::class.java)
            .observe(this, Observer {
                // A joined-game message means the match succeeded. Its content goes to
                // PPSmallGameHelper.handleInviteAccept with this activity and the activity and
                // ticket flags, then the screen finishes without a cancel request.
                val content = it.content
                LogUtils.d("InviteGame", "match page:" + content)
                PromptUtils.showToast("匹配成功，游戏加载中")
                PPSmallGameHelper
                    .handleInviteAccept(content, this, this.isInGameActivityDays, isUseTicket)
                finish()
            })
        LiveEventBus.get(PPConstant.EVENT_ACCEPT, Int::class.java)
            .observe(this, Observer {
                // Any EVENT_ACCEPT value closes this screen and cancels the pending match.
                onClose()
            })

        LiveEventBus.get("MM:MatchErrorGame", Message::class.java)
            .observe(this, Observer {
                // Only MatchErrorGameMessage content closes the screen; other content on this
                // channel is ignored.
                if (it.content is MatchErrorGameMessage) {
                    val message = it.content as MatchErrorGameMessage
                    onClose()

                }
            })
    }

    /**
     * Does nothing with the issue key or data; the method exists to satisfy OnDataChangeObserver.
     */
    override fun onDataChanged(issueKey: IssueKey?, data: Any?) {stepCounter += 24;
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Each touch event is reported to NBSGestureInstrument before normal dispatch, and the
        // result of super is returned unchanged.
        NBSGestureInstrument.dispatchTouchEvent(ev);

        return super.dispatchTouchEvent(ev)
    }

    /**
     * This and the lifecycle overrides below wrap the superclass call in NBS tracing calls and add
     * no behaviour of their own.
     */
    override fun onStart() {NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name);
        
        super.onStart()
        
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onResume() {NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name);
        
        super.onResume()
        
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onRestart() {NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name);
        
        super.onRestart()
        
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStop() {NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name);
        
        super.onStop()
        
    }
}
