/*
 * Shows the live-room entrance for the new-user task, switching between a task badge with a hint
 * text and a day-task icon according to a status code, and broadcasting ISSUE_SHOW_TASK_DIALOG
 * when tapped. The room lifecycle arrives through the ControllerProxy overrides after init
 * registers the view with RoomRouter. roomDataLoad may play the SVGA animation once,
 * roomDataUnload subscribes to the refresh and per-second issue keys, and onRoomExit drops those
 * subscriptions and stops the animation. resolveStatus maps a NewUserEnterInfo to a status
 * constant, and applyStatus turns a status into visibility and hint text. mCurrentStatus and
 * mCurrentResult are what the click handler and the per-second countdown read, and every child
 * lookup goes through findCachedView.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.controller.ControllerProxy
import com.welnotix.android.activity.mobile.room.controller.RoomRouter
import com.welnotix.android.cloudapi.result.NewUserEnterInfo
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class NewUserTaskEntranceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy, OnDataChangeObserver {

    val TAG = "NewUserTaskEntranceView"

    /**
     * Status codes 1 to 5 are kept in mCurrentStatus. resolveStatus picks one, and both
     * applyStatus and the click tracking branch on it.
     */
    val WAIT_TO_GET = 0x01//有任务未完成
    val COUNTDOWN_TO_GET = 0x02//有任务进行中
    val ALREADY_TO_GET = 0x03//任务全部完成，可领奖励
    val NONE_TO_GET = 0x04//默认任务没做
    val NO_TASK_TODO = 0x05

    /**
     * Starts as NONE_TO_GET, so a tap before any status is set reports a click with the "无任务"
     * property.
     */
    var mCurrentStatus = NONE_TO_GET

    /**
     * The info the per-second countdown reads in onDataChanged; while it is null, showCountdown
     * does nothing.
     */
    var mCurrentResult: NewUserEnterInfo ?= null

    /**
     * Child views by id, filled lazily by findCachedView so repeated lookups don't search the
     * hierarchy again.
     */
    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    override fun onRoomDestroy() {

    }

    init {
        // Registers this view as a ControllerProxy under the room mode current at construction
        // time.
        RoomRouter.register(LiveCommonData.getRoomMode(), this)
        LayoutInflater.from(context).inflate(R.layout.new_user_task_entrance_view, this)
        // Lets children draw outside this frame's bounds.
        clipChildren = false
        setOnClickListener {
            // Only WAIT_TO_GET, COUNTDOWN_TO_GET and ALREADY_TO_GET get their own label;
            // NONE_TO_GET and NO_TASK_TODO both fall through to "无任务".
            val trackStr = if (mCurrentStatus == WAIT_TO_GET) ",待完成" else if (mCurrentStatus == COUNTDOWN_TO_GET) "观看进行" else if (mCurrentStatus == ALREADY_TO_GET) ":可领取" else "无任务"
            // NO_TASK_TODO is tracked as a bare element id, and every other status as a click
            // carrying the label above.
            if (mCurrentStatus == NO_TASK_TODO) SensorsAutoTrackUtils.getInstance().trackElementId("A087b029") else SensorsAutoTrackUtils.getInstance().trackClickWithProperty("A087b023", "display_contents_concretely", trackStr)

            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_SHOW_TASK_DIALOG)
        }

        (findCachedView(R.id.sivNewUserTask) as SVGAImageView).callback = object : SVGACallback {
            // When the view's callback a() fires, the heart image becomes visible again, undoing
            // the GONE set in playTaskAnim's onComplete.
            override fun a() {
                (findCachedView(R.id.ivHeart) as ImageView).visibility = View.VISIBLE
            }

            override fun b() {

            }

            override fun c() {

            }

            override fun onStep(frame: Int, percentage: Double) {

            }
        }
    }

    override fun roomDataLoad(isRoomChange: Boolean) {
        updateVisibilityForRoom(object : RequestCallback<NewUserEnterInfo> {
            override fun onRequestSuccess(newUserEnterInfo: NewUserEnterInfo?) {
                // If a() on the animation view returns true, nothing more happens. Otherwise the
                // animation plays once, unless the status is ALREADY_TO_GET, which applyStatus
                // plays with loops 0.
                if ((findCachedView(R.id.sivNewUserTask) as SVGAImageView).a()) {
                    return
                }

                if (mCurrentStatus != ALREADY_TO_GET) {
                    playTaskAnim(1)
                }
            }

            override fun onRequestFailure(newUserEnterInfo: NewUserEnterInfo?) {

            }
        })
    }

    override fun roomDataUnload() {
        // Observers are added here rather than on load, so refresh and per-second updates arrive
        // only after roomDataUnload has run and until onRoomExit removes them.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NEWUSER_TASK_ENTER_REFRESH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_NEWUSER_TASK_UPDATE_SEC, this)
    }

    override fun onRoomExit() {
        // Releases what RetrofitManager holds under this view's TAG, then removes all of this
        // view's issue-key subscriptions at once.
        RetrofitManager.unregister(TAG)
        DataChangeNotification.getInstance().removeObserver(this)
        stopTaskAnim()
    }

    /**
     * Loads the bundled SVGA asset through the shared parser's a(). On onComplete it installs the
     * asset in sivNewUserTask with the given loop count and then calls b() on the view.
     * roomDataLoad passes 1 and applyStatus passes 0 for ALREADY_TO_GET.
     */
    fun playTaskAnim(loops: Int) {
        LogUtils.logError("newuser", "svga playTaskAnim loops" + loops)
        val parser = SVGAParser.shareParser()
        parser.a("svga/newuser_task_anim.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {

                // The drawable, the loop count and b() are applied in that order to the same
                // cached view, and each ?.let skips its step when sivNewUserTask isn't found.
                val drawable = SVGADrawable(videoItem)
                findCachedView(R.id.sivNewUserTask)?.let { (it as SVGAImageView).setImageDrawable(drawable) }
                findCachedView(R.id.sivNewUserTask)?.let {
                    (it as SVGAImageView).loops = loops
                }
                findCachedView(R.id.sivNewUserTask)?.let {
                    (it as SVGAImageView).b()
                }
                (findCachedView(R.id.ivHeart) as ImageView).visibility = View.GONE

                LogUtils.logError("newuser", "svga onComplete")
            }

            // If parsing fails, the heart image is shown in place of the animation.
            override fun onError() {
                LogUtils.logError("newuser", "svga onError")
                (findCachedView(R.id.ivHeart) as ImageView).visibility = View.VISIBLE
            }
        })
    }

    /**
     * Calls a(true) on the SVGA view and also cancels any ordinary View animation on it.
     * applyStatus calls this first, so every status starts from a stopped animation.
     */
    fun stopTaskAnim() {
        findCachedView(R.id.sivNewUserTask)?.let { (it as SVGAImageView).a(true) }
        findCachedView(R.id.sivNewUserTask)?.let { (it as SVGAImageView).clearAnimation() }
    }

    // 在这两种房间模式下隐藏入口；callback 目前不会被回调
    fun updateVisibilityForRoom(callback: RequestCallback<NewUserEnterInfo>? = null) {

        // Any other room mode returns without touching visibility, leaving it as applyStatus or
        // the layout last set it.
        if (LiveCommonData.getRoomMode() == LiveCommonData.ROOM_MODE_CONCERT || LiveCommonData.getRoomMode() == LiveCommonData.ROOM_MODE_END) {
            visibility = View.GONE
            return
        }
    }

    /**
     * Checks run in order: a pending award wins, then the first item's watch_time, then index. For
     * example, with isHas_award false, a watch_time of 0 gives COUNTDOWN_TO_GET because 0 counts
     * as started, while -1 gives WAIT_TO_GET. Empty items with index 0 give NONE_TO_GET, and any
     * other index or a null info gives NO_TASK_TODO.
     */
    private fun resolveStatus(newUserEnterInfo: NewUserEnterInfo?): Int {
        return if (newUserEnterInfo != null) {
            if (newUserEnterInfo.isHas_award) { //任务全部完成
                ALREADY_TO_GET
            } else if (newUserEnterInfo.items.isNotEmpty()) { //有任务进行时
                if (newUserEnterInfo.items[0].watch_time >= 0) { //任务进行
                    COUNTDOWN_TO_GET
                } else { //任务未开始
                    WAIT_TO_GET
                }
            } else if (newUserEnterInfo.index == 0) { //任务未做
                NONE_TO_GET
            } else if (newUserEnterInfo.index == 1) { //任务全做完
                NO_TASK_TODO
            } else { //新人任务结束
                NO_TASK_TODO
            }
        } else { //无任务平台
            NO_TASK_TODO
        }
    }

    private fun applyStatus(status: Int, newUserEnterInfo: NewUserEnterInfo?) {
        // Because the animation is stopped first, only ALREADY_TO_GET ends up animating, restarted
        // by playTaskAnim(0).
        stopTaskAnim()

        // Apart from the animation for ALREADY_TO_GET, the WAIT_TO_GET, ALREADY_TO_GET and
        // NONE_TO_GET branches differ only in the hint: one fixed text, another fixed text, or
        // hidden.
        if (status == WAIT_TO_GET) {
            visibility = View.VISIBLE
            (findCachedView(R.id.layoutNewUserTask) as RelativeLayout).visibility = View.VISIBLE
            (findCachedView(R.id.ivDayTask) as ImageView).visibility = View.GONE
            (findCachedView(R.id.tvTaskHint) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.tvTaskHint) as TextView).text = "待领取"
        } else if (status == COUNTDOWN_TO_GET) {
            visibility = View.VISIBLE
            (findCachedView(R.id.layoutNewUserTask) as RelativeLayout).visibility = View.VISIBLE
            (findCachedView(R.id.ivDayTask) as ImageView).visibility = View.GONE

            // The countdown needs at least one item. A null watch_time counts as 0, so the hint
            // starts at the item's full total.
            if (newUserEnterInfo != null && newUserEnterInfo.items != null && newUserEnterInfo.items.isNotEmpty()) {
                (findCachedView(R.id.tvTaskHint) as TextView).visibility = View.VISIBLE

                val watchTime = newUserEnterInfo?.getItems()?.get(0)?.watch_time
                newUserEnterInfo?.let { showCountdown(it, watchTime ?: 0) }
            } else {
                (findCachedView(R.id.tvTaskHint) as TextView).visibility = View.GONE
            }

        } else if (status == ALREADY_TO_GET) {
            playTaskAnim(0)
            visibility = View.VISIBLE
            (findCachedView(R.id.layoutNewUserTask) as RelativeLayout).visibility = View.VISIBLE
            (findCachedView(R.id.ivDayTask) as ImageView).visibility = View.GONE
            (findCachedView(R.id.tvTaskHint) as TextView).visibility = View.VISIBLE
            (findCachedView(R.id.tvTaskHint) as TextView).text = "领取"
        } else if (status == NONE_TO_GET) {
            visibility = View.VISIBLE
            (findCachedView(R.id.layoutNewUserTask) as RelativeLayout).visibility = View.VISIBLE
            (findCachedView(R.id.ivDayTask) as ImageView).visibility = View.GONE
            (findCachedView(R.id.tvTaskHint) as TextView).visibility = View.GONE
        } else if (status == NO_TASK_TODO) {
            // NO_TASK_TODO swaps the task badge for the day-task icon and leaves tvTaskHint as it
            // was.
            visibility = View.VISIBLE
            (findCachedView(R.id.layoutNewUserTask) as RelativeLayout).visibility = View.GONE
            (findCachedView(R.id.ivDayTask) as ImageView).visibility = View.VISIBLE
        }
    }

    /**
     * Shows the first item's total minus the passed seconds. For example, total 300 and restSecond
     * 120 display TimeUtils.formatSeconds(180). A null info or empty items leaves the text
     * unchanged.
     */
    fun showCountdown(newUserEnterInfo: NewUserEnterInfo?, restSecond: Int) {
        if (newUserEnterInfo != null && newUserEnterInfo.items != null && newUserEnterInfo.items.isNotEmpty()) {
            val rest = newUserEnterInfo.items[0].total - restSecond
            (findCachedView(R.id.tvTaskHint) as TextView).text = TimeUtils.formatSeconds(rest)
        }
    }

    /**
     * ENTER_REFRESH only re-runs the room-mode check. UPDATE_SEC needs an Int payload and the
     * COUNTDOWN_TO_GET status, and it counts from mCurrentResult, so that field must hold the
     * latest info for the countdown to advance.
     */
    override fun onDataChanged(key: IssueKey?, extraData: Any?) {
        when (key) {
            IssueKey.ISSUE_NEWUSER_TASK_ENTER_REFRESH -> {
                updateVisibilityForRoom(null)
            }
            IssueKey.ISSUE_NEWUSER_TASK_UPDATE_SEC -> {
                if (extraData is Int) {
                    if (mCurrentStatus == COUNTDOWN_TO_GET)
                        showCountdown(mCurrentResult, extraData)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Returns the cached view, or looks it up and caches it. An id that isn't found returns null
     * and isn't cached, so every call for it searches again.
     */
    fun findCachedView(viewId: Int): View? {
        var view: View? = viewCache.get(viewId)
        if (view == null) {
            view = findViewById<View>(viewId)
            view?.apply {
                viewCache.put(viewId, this)
            }
        }
        return view
    }

    /**
     * Must be called if the child views are replaced; otherwise findCachedView keeps returning the
     * old instances.
     */
    fun clearViewCache() {
        viewCache.clear()
    }
}
