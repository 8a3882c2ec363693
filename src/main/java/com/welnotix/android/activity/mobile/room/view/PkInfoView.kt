/*
 * Shows a banner for the state of a multi-anchor PK: an invite hint, a seconds countdown while
 * matching, or how many games are queued ahead. On construction it registers with RoomRouter for
 * the current room and starts hidden. A tap posts ISSUE_SHOW_PK_INFO_DIALOG. State changes arrive
 * through onDataChanged from the observers added in roomDataUnload, and onRoomDestroy removes
 * those observers and cancels the countdown. The single countDownWorker is shared: showMatching
 * cancels the old one before starting another.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.controller.ControllerProxy
import com.welnotix.android.activity.mobile.room.controller.RoomRouter
import com.welnotix.android.cloudapi.result.InviteInfo
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.CheckUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.utils.touchClickDelay

/**
 * 多人PK邀请、匹配、排队状态展示
 */
class PkInfoView : RelativeLayout, ControllerProxy, OnDataChangeObserver {
    // 控件 view 缓存
    private val viewCache: MutableMap<Int, View> = mutableMapOf()
    /**
     * The only live countdown; showMatching replaces it and cancelCountDown stops it.
     */
    var countDownWorker: CountDownWorker? = null

    val TAG = "PkInfoView"

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Uses the room id held by LiveCommonData at inflation time, so that id must already be
        // set when the view is created.
        RoomRouter.register(LiveCommonData.getRoomId(), this)
        LayoutInflater.from(context).inflate(R.layout.layout_pk_info_view, this, true)
        // A tap anywhere on the banner only posts a notification; the dialog itself is opened by
        // whoever observes that key.
        setOnClickListener { onInfoClicked(it) }
        // The show methods change only text and backgrounds, never visibility.
        visibility = View.GONE
    }

    private fun onInfoClicked(view: View) {
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_SHOW_PK_INFO_DIALOG, "")
    }

    /**
     * With no argument it shows the waiting-for-agreement text at 14sp on the invite button
     * background.
     */
    fun showHint(msg: String = "等待主播同意") {
        this.touchClickDelay()
        (findCachedView(R.id.tvHint) as TextView).textSize = 14f
        (findCachedView(R.id.tvHint) as TextView).text = msg
        (findCachedView(R.id.tvInfo) as TextView).setBackgroundResource(R.drawable.bg_pk_invite_info_btn)
    }

    /**
     * For num=10 it shows "匹配中（10）s", then every 1000 ms shows l / 1000 with integer division
     * (e.g. 9500 ms shows 9); num=0 clears the text and starts no countdown.
     */
    fun showMatching(num: Int) {
        this.touchClickDelay()
        (findCachedView(R.id.tvHint) as TextView).textSize = 10f
        (findCachedView(R.id.tvHint) as TextView).text = "主播均同意\n即将进入多人PK房"
        (findCachedView(R.id.tvInfo) as TextView).setBackgroundResource(0)
        (findCachedView(R.id.tvInfo) as TextView).text = "匹配中（${num}）s"
        if (num == 0) {
            (findCachedView(R.id.tvInfo) as TextView).text = ""
            return
        }
        // Cancelling first keeps two workers from writing into the same TextView.
        cancelCountDown()
        countDownWorker = object : CountDownWorker(num * 1000L, 1000L) {
            override fun onTick(l: Long) {
                (findCachedView(R.id.tvInfo) as TextView).text = "匹配中（${l / 1000}）s"
            }

            override fun onFinish() {

            }
        }
        countDownWorker?.start()
    }

    /**
     * Static text only: num is the number of games to wait, and no countdown is started.
     */
    fun showQueuing(num: Int) {
        this.touchClickDelay()
        (findCachedView(R.id.tvHint) as TextView).textSize = 10f
        (findCachedView(R.id.tvHint) as TextView).text = "主播均同意\nPK房已满需等待${num}场"
        (findCachedView(R.id.tvInfo) as TextView).setBackgroundResource(0)
        (findCachedView(R.id.tvInfo) as TextView).text = "排队中..."
    }

    /**
     * A null inviteInfo leaves the banner untouched; null or empty members hides it. Status 0
     * scans the members, 1 queues with line_count, 2 queues with match_remain_time and any other
     * status hides.
     */
    private fun handleInviteInfo(inviteInfo: InviteInfo?) {
        if (inviteInfo != null) {
            if (CheckUtils.isEmpty(inviteInfo.members)) {
                visibility = View.GONE
            } else {
                when (inviteInfo.status) {
                    0 -> {
                        val list = inviteInfo.members
                        var agreed = false
                        list?.forEach {
                            // The current user's own refusal hides the banner and ends the scan.
                            if (it.uid.toLong() == UserUtils.getUserId() && it.status == 2) {
                                visibility = View.GONE
                                return
                            }
                            if (it.status == 1) {
                                agreed = true
                                showHint("有主播同意")
                            } else if (it.status == 2) {
                                showHint("有主播拒绝")
                                return
                            }
                        }
                        if (!agreed) {
                            showHint()
                        }
                    }
                    1 -> {
                        showQueuing(inviteInfo.line_count)
                    }
                    2 -> {
                        showQueuing(inviteInfo.match_remain_time)
                    }
                    else -> {
                        visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Progress, line, invite and live-start keys all route to getInviteInfo; cancel hides the
     * banner and a match starts a fixed 10-second countdown.
     */
    override fun onDataChanged(issueKey: IssueKey?, arg: Any?) {
        when (issueKey) {
            IssueKey.ISSUE_MULTI_PK_PROGRESS_CHANGE,
            IssueKey.ISSUE_MULTI_PK_LINE_NOTIFY,
            IssueKey.ISSUE_MULTI_PK_INVITE_NOTIFY,
            IssueKey.ISSUE_LIVE_START -> {
                getInviteInfo()
            }

            IssueKey.ISSUE_MULTI_PK_INVITE_CANCEL -> {
                visibility = View.GONE
            }

            // 匹配中
            IssueKey.ISSUE_MULTI_PK_MATCH -> {
                showMatching(10)
            }

            else -> {

            }
        }
    }

    /**
     * Null-safe and skips a worker that is already cancelled, so it can be called repeatedly.
     */
    private fun cancelCountDown() {
        countDownWorker?.let {
            if (!it.isCancelled) {
                it.cancel()
            }
        }
    }

    override fun onRoomDestroy() {
        cancelCountDown()
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onRoomExit() {
    }

    override fun roomDataLoad(loaded: Boolean) {
    }

    /**
     * Registers for seven keys; ISSUE_ROOM_ONDESTORY has no branch in onDataChanged and falls into
     * its empty else.
     */
    override fun roomDataUnload() {
        DataChangeNotification.getInstance().run {
            addObserver(IssueKey.ISSUE_ROOM_ONDESTORY, this@PkInfoView)
            addObserver(IssueKey.ISSUE_LIVE_START, this@PkInfoView)
            addObserver(IssueKey.ISSUE_MULTI_PK_PROGRESS_CHANGE, this@PkInfoView)
            addObserver(IssueKey.ISSUE_MULTI_PK_INVITE_NOTIFY, this@PkInfoView)
            addObserver(IssueKey.ISSUE_MULTI_PK_INVITE_CANCEL, this@PkInfoView)
            addObserver(IssueKey.ISSUE_MULTI_PK_MATCH, this@PkInfoView)
            addObserver(IssueKey.ISSUE_MULTI_PK_LINE_NOTIFY, this@PkInfoView)
        }
    }

    /**
     * Same caching as PkAnimationView.findCachedView: only found views are stored, and they stay
     * until clearCachedViews.
     */
    fun findCachedView(viewId: Int): View? {
        var v = viewCache[viewId]
        if (v == null) {
            v = findViewById<View>(viewId)?.let { it ->
                viewCache[viewId] = it
                it
            }
        }
        return v
    }

    fun clearCachedViews() {
        viewCache.clear()
    }

    private fun getInviteInfo() {

    }
}
