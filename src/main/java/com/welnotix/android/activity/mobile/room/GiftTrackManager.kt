/*
 * Routes gift, mount-entry and star-live notices from the shared DataChangeNotification bus onto
 * on-screen tracks, and turns each finished track into a chat tip message. onDataChanged sorts
 * each gift by total price: the current user's cheap gifts go to the single small-gift track, and
 * mid-priced gifts go to a two-slot send-gift track with a bounded overflow queue. Other gifts are
 * merged by sender, receiver and gift in pendingGiftMap before they become a tip. A track view
 * keeps its current model in its own tag and its running count in a child view's tag; these are
 * read back when the view slides out to build the tip text. One Handler runs every delayed
 * removal, keyed by message code plus view or model, so re-showing a view first cancels its
 * countdown. clearTracks drops all queued and delayed work, and destroy also unregisters the
 * observer.
 */
package com.welnotix.android.activity.mobile.room

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.ChatUserInfo
import com.welnotix.android.cloudapi.data.From
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.data.Message.EnterRoomModel
import com.welnotix.android.cloudapi.data.Message.SendGiftModel
import com.welnotix.android.cloudapi.data.StarLiveOnTips
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.modules.live.Screen
import com.welnotix.android.framework.utils.AudienceUtils
import com.welnotix.android.framework.utils.BaseAnimatorListener
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.utils.FollowedStarUtils
import com.welnotix.android.utils.GiftUtils
import com.welnotix.android.utils.touchClickDelay
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.common.StrokeTextView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.plattysoft.leonids.ParticleSystem
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import java.util.HashMap
import java.util.LinkedList

/**
 * 礼物跑道管理器
 * 负责管理小礼物跑道、发礼物跑道、开播提示跑道和入场跑道
 */
@NBSInstrumented
class GiftTrackManager(private val parentView: ViewGroup) : Handler.Callback, OnDataChangeObserver {
    
    companion object {
        private const val LOG_TAG = "GiftTrackManager"
        /**
         * Handler message codes; callers cancel by code plus the obj (a view or a model), so one
         * entry's countdown can be reset without touching the others.
         */
        private const val DISPLAY_WHAT = 1
        private const val REMOVE_WHAT = 1
        private const val SEND_GIFT_WHAT = 2
        private const val IN_ROOM_WHAT = 3
        
        // 延时配置
        private const val SEND_GIFT_DELAY_TIME_MILLIES = 3000L
        /**
         * SEND_GIFT_DELAY_TIME_MILLIES is the stay time for both the send-gift and the small-gift
         * tracks; this 5 s value is used only before a live-on tip fades, and DELAY_TIME_MILLIES
         * only before an in-room entry slides out.
         */
        private const val SMALL_GIFT_DELAY_TIME_MILLIES = 5000L
        private const val DELAY_TIME_MILLIES = 1000L
        
        // 队列配置
        private const val MAX_IN_ROOM_QUEUE_SIZE = 50
        /**
         * The send-gift queue drops its most recently queued model before adding a new one once it
         * is full; the in-room queue is trimmed after sorting by dropping its last, largest-keyed
         * entry.
         */
        private const val MAX_SEND_GIFT_QUEUE_SIZE = 100
    }
    
    // 由外部读写的时间值
    var recordTime: Long = 0L
    
    // 跑道尺寸配置
    private var toolBarHeight = DisplayUtils.toAutoSizePixels(74)
    /**
     * Pixel heights picked by getScreenTrackHeight from the current screen ratio.
     */
    private var trackHeightWide = DisplayUtils.toAutoSizePixels(100)  // 4:3屏幕高度
    private var trackHeightNarrow = DisplayUtils.toAutoSizePixels(65) // 16:9屏幕高度
    private var trackSpacing = DisplayUtils.toAutoSizePixels(1)       // 跑道间距
    private var trackBottomSpacing = DisplayUtils.toAutoSizePixels(118)
    
    // 容器
    private var smallGiftContainer: ViewGroup? = null
    /**
     * Found by id in init and may be null, so each show path returns early when its container is
     * missing.
     */
    private var sendGiftContainer: ViewGroup? = null
    private var liveOnTipsContainer: ViewGroup? = null
    
    // 队列
    private val inRoomQueue: LinkedList<EnterRoomModel> = LinkedList()
    private val sendGiftQueue: LinkedList<SendGiftModel> = LinkedList()
    private val liveOnTipsQueue: LinkedList<StarLiveOnTips> = LinkedList()
    /**
     * Merge buffer for gifts that skip the tracks, keyed "fromId-toId-giftId", e.g. "12-34-56"; an
     * entry lives only until its scheduled tip is posted.
     */
    private val pendingGiftMap: HashMap<String, SendGiftModel> = HashMap()
    
    // LayoutInflater
    private var inflater: LayoutInflater? = null
    
    // 日志标签
    private val mTag = LOG_TAG
    
    // Handler
    private val handler: Handler = Handler(this)
    
    // 房间礼物播放管理器
    private val roomGiftPlayManager: RoomGiftPlayManager
    
    /**
     * Registers for three bus keys; the registration lasts until destroy or unregister removes it.
     */
    init {
        // 初始化容器引用
        smallGiftContainer = parentView.findViewById<LinearLayout>(R.id.smallGiftTrack)
        sendGiftContainer = parentView.findViewById<LinearLayout>(R.id.sendGiftTrack)
        liveOnTipsContainer = parentView.findViewById<LinearLayout>(R.id.liveOnTips)
        
        // 初始化房间礼物播放管理器
        roomGiftPlayManager = RoomGiftPlayManager(parentView)
        
        // 注册数据变更监听器
        DataChangeNotification.getInstance().addObserver(
            IssueKey.MESSAGE_PARSE_GIFT_NOTIFY, this
        )
        DataChangeNotification.getInstance().addObserver(
            IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE, this
        )
        DataChangeNotification.getInstance().addObserver(
            IssueKey.ISSUE_STAR_LIVE_ON_TIPS, this
        )
    }
    
    /**
     * 处理数据变更通知
     */
    override fun onDataChanged(issue: IssueKey, data: Any?) {
        // Live-on tips are checked before the null test, but are shown only for a StarLiveOnTips
        // whose star uid is followed.
        if (IssueKey.ISSUE_STAR_LIVE_ON_TIPS == issue) {
            // 开播提示
            if (data is StarLiveOnTips) {
                val followedStars = data.getStarInfo()
                if (followedStars != null && FollowedStarUtils.isFollowed(followedStars.getUid())) {
                    showLiveOnTips(data)
                }
            }
        } else if (data != null) {
            when (issue) {
                IssueKey.MESSAGE_PARSE_GIFT_NOTIFY -> {
                    // 礼物消息
                    if (data is SendGiftModel) {
                        // Gifts to someone other than the room star, or received while not in a
                        // room, skip the tracks and go through the merge-then-tip path.
                        if (!LiveCommonData.isRoomStar(data.data!!.getTo()!!.id) || !LiveCommonData.isInRoom()) {
                            handleSendGift(data)
                            return
                        }
                        
                        // 按礼物总价决定展示方式
                        val coinPrice = data.data!!.gift!!.coinPrice * data.data!!.gift!!.count
                        
                        // Lowest band, inclusive of getTimeoutMillis(): only the current user's
                        // own gifts get the small track, and other users' gifts become a chat tip
                        // at once with their count.
                        if (0L <= coinPrice && coinPrice <= RoomConstant.TIMEOUT_MILLIS) {
                            if (data.data!!.getFrom()!!.id == UserUtils.getUserId()) {
                                showSmallGiftView(data)
                            } else {
                                postGiftTip(data, data.data!!.gift!!.count)
                            }
                        } else {
                            val timeoutMillis = RoomConstant.TIMEOUT_MILLIS
                            // The middle band, up to getNoLimit() inclusive, uses the send-gift
                            // track; anything above it is merged. A total exactly equal to
                            // getTimeoutMillis() has already been taken by the first branch.
                            if (coinPrice <= RoomConstant.NO_LIMIT && timeoutMillis <= coinPrice) {
                                showSendGiftView(data)
                            } else {
                                handleSendGift(data)
                            }
                        }
                    }
                }
                IssueKey.CHAT_WINDOW_INTEGRATED_MESSAGE -> {
                    // 入场消息
                    if (data is EnterRoomModel) {
                        val enterRoomModel = data
                        // Only entries with a positive mount id get an in-room track.
                        if (enterRoomModel.data!!.getMountId() > 0) {
                            addInRoomView(enterRoomModel)
                        }
                    }
                }
                else -> {
                    // 其他消息暂不处理
                }
            }
        }
    }
    
    /**
     * 处理发送礼物消息
     */
    private fun handleSendGift(sendGiftModel: SendGiftModel) {
        val message = sendGiftModel
        // Key joins sender, receiver and gift ids, so repeated sends of the same gift between the
        // same pair fold into one pending model.
        val keyValue = message.data!!.from!!.id.toString() + "-" +
                message.data!!.to!!.id.toString() + "-" +
                message.data!!.gift!!.id.toString()
        
        val oldMessage = pendingGiftMap[keyValue]
        if (oldMessage != null) {
            // 存在一条相同的礼物消息，删除，整合，重新刷新
            handler.removeMessages(SEND_GIFT_WHAT, oldMessage)
            val totalGift = oldMessage.data!!.gift!!.count + message.data!!.gift!!.count
            oldMessage.data!!.gift!!.count = totalGift
            
            // 立即显示
            scheduleGiftDisplay(oldMessage, keyValue, 0)
        } else {
            // 没有相同的礼物消息，添加并立即显示
            pendingGiftMap[keyValue] = message
            
            // Delay 0 posts to the next loop pass, so merging catches only sends that arrive
            // before that pass runs; the default 3 s delay is never used from here.
            scheduleGiftDisplay(message, keyValue, 0)
        }
    }
    
    /**
     * 调度礼物显示
     */
    private fun scheduleGiftDisplay(
        message: SendGiftModel,
        keyValue: String,
        delay: Long = SEND_GIFT_DELAY_TIME_MILLIES
    ) {
        // The Runnable rides as the message callback and the model as obj, so
        // removeMessages(SEND_GIFT_WHAT, model) can cancel it while it is pending.
        val runnable = Runnable { showGiftThenRemove(message, keyValue) }
        val msg = android.os.Message.obtain(handler, runnable)
        msg.what = SEND_GIFT_WHAT
        msg.obj = message
        handler.sendMessageDelayed(msg, delay)
    }
    
    /**
     * 显示礼物并移除
     */
    private fun showGiftThenRemove(message: SendGiftModel, keyValue: String) {
        // Posts the possibly merged count, then drops the key so the next identical send starts a
        // fresh entry.
        postGiftTip(message, message.data!!.gift!!.count)
        pendingGiftMap.remove(keyValue)
    }
    
    /**
     * 显示发送礼物视图
     */
    private fun showSendGiftView(sendGiftModel: SendGiftModel) {
        // Reuses a track already showing the same sender, receiver, gift and per-send count. With
        // no match and two tracks up, the model waits in sendGiftQueue until removeSendGiftView
        // frees a slot.
        val container = sendGiftContainer ?: return
        
        var trackView = findMatchingSendGiftView(sendGiftModel)
        val groupView: View
        
        // 已有两条跑道且没有相同的跑道
        if (trackView == null && container.childCount >= 2) {
            LogUtils.log(mTag, "位置不足 添加进队列 ")
            if (sendGiftQueue.size >= MAX_SEND_GIFT_QUEUE_SIZE) {
                sendGiftQueue.pollLast()
            }
            sendGiftQueue.offer(sendGiftModel)
            return
        }
        
        // 不存在相同的跑道创建新的
        if (trackView == null) {
            // A fresh view is inflated each time a new track is needed.
            trackView = inflateTrackView(container, R.string.view_poll_send_gift, R.layout.layout_send_gift_track)
        }
        
        groupView = trackView
        // Removal countdowns carry the track view as obj, so cancelling by this view resets only
        // this track's 3 s timer before it is rescheduled below.
        LogUtils.log(mTag, "跑道倒计时消息清除 " + sendGiftContainer?.indexOfChild(groupView))
        
        // 存在关联跑道时，移除对象的倒计时消息
        handler.removeMessages(REMOVE_WHAT, groupView)
        
        val message = sendGiftModel.data
        
        // 头像
        ImageUtils.loadWithPlaceholder(
            groupView.findViewById(R.id.imgHeader),
            message!!.from!!.pic,
            R.drawable.default_user_bg
        )
        
        // 礼物图片
        val giftId = if (message.gift != null) message.gift!!.id else 0L
        ImageUtils.loadWithPlaceholder(
            groupView.findViewById(R.id.imgGift),
            GiftUtils.getGiftPicUrl(giftId),
            R.drawable.default_gift_icon
        )
        
        // 用户昵称
        (groupView.findViewById<View>(R.id.tvNickName) as TextView).text = message.from!!.nickName
        (groupView.findViewById<View>(R.id.tvGiftName) as TextView).text =
            "送  主播  " + message.gift!!.name
        
        // The count label's left margin moves with the batch badge: 8 auto-size px when the badge
        // shows and 16 when it is hidden.
        val lp = groupView.findViewById<StrokeTextView>(R.id.tvNumber).layoutParams as RelativeLayout.LayoutParams
        val oldTag = groupView.tag
        var currentCount = sendGiftModel.data!!.gift!!.count
        
        // 展示批量礼物
        if (isBatchGift(currentCount)) {
            // 显示批量组件，批量礼物按一次计数
            (groupView.findViewById<LinearLayout>(R.id.llBatter)).touchClickDelay()
            (groupView.findViewById<View>(R.id.tvBatterCount) as TextView).text = "x" + sendGiftModel.data!!.gift!!.count
            // A batch send (count above 1) shows its size in the badge, e.g. "x10", and adds just
            // one hit to the running number.
            lp.leftMargin = DisplayUtils.toAutoSizePixels(8)
            currentCount = 1L
        } else {
            // 隐藏批量组件
            (groupView.findViewById<View>(R.id.llBatter) as LinearLayout).visibility = View.GONE
            lp.leftMargin = DisplayUtils.toAutoSizePixels(16)
        }
        
        // 叠加跑道上已显示的数量
        if (oldTag != null && oldTag is SendGiftModel) {
            // On a reused track the previous running number in tvNumber's tag is added, e.g. shown
            // x3 plus a batch hit gives 4.
            val o = groupView.findViewById<TextView>(R.id.tvNumber).tag
            currentCount += if (groupView.tag != null && o is Long) {
                o
            } else {
                0L
            }
        }
        
        // Pulse and particle stars play only once the running number passes 1.
        if (currentCount > 1) {
            playScalePulse(groupView.findViewById(R.id.tvNumber))
            giftStars(groupView.findViewById(R.id.tvNumber))
        }

        // Background tier follows the running number; the previous tier is kept in rlContent's own
        // posting_data tag, separate from the removal Runnable stored under the same key on the
        // track view.
        val resId = getGiftBackgroundRes(groupView.findViewById(R.id.rlContent), currentCount)
        
        // 上一次使用的背景资源，用于比较
        val typeData = groupView.findViewById<RelativeLayout>(R.id.rlContent).getTag(R.string.posting_data)

        // 背景是否需要改变
        if (typeData == null) {
            // The first showing sets the background directly, with no transition.
            groupView.findViewById<RelativeLayout>(R.id.rlContent).setBackgroundResource(resId)
        } else if (typeData is Int) {
            val oldResId = typeData
            // On a tier change, imgAmin shows the new background and widens from 28 to 180
            // auto-size px over 300 ms; only when that ends is it hidden and the background
            // swapped underneath.
            if (oldResId != resId) {
                (groupView.findViewById<NiceImageView>(R.id.imgAmin)).touchClickDelay()
                groupView.findViewById<NiceImageView>(R.id.imgAmin).setImageResource(resId)
                groupView.findViewById<NiceImageView>(R.id.imgAmin).setCornerRadius(
                    DisplayUtils.toAutoSizePixels(32)
                )

                val animator = ValueAnimator.ofInt(
                    DisplayUtils.toAutoSizePixels(28),
                    DisplayUtils.toAutoSizePixels(180)
                )
                animator.addUpdateListener { animation ->
                    val layoutParams = groupView.findViewById<NiceImageView>(R.id.imgAmin).layoutParams
                    val autoSizes = animation.animatedValue as Int
                    layoutParams.width = autoSizes
                    groupView.findViewById<NiceImageView>(R.id.imgAmin).requestLayout()
                }
                animator.duration = 300
                animator.interpolator = LinearInterpolator()
                animator.addListener(object : BaseAnimatorListener() {
                    override fun onAnimationEnd(animation: Animator) {
                        groupView.findViewById<NiceImageView>(R.id.imgAmin).visibility = View.GONE
                        groupView.findViewById<RelativeLayout>(R.id.rlContent).setBackgroundResource(resId)
                    }
                })
                animator.start()
            }
        }
        // Remembered so the next update animates only when the tier actually changes.
        groupView.findViewById<RelativeLayout>(R.id.rlContent).setTag(R.string.posting_data, resId)

        // 数量显示
        groupView.findViewById<StrokeTextView>(R.id.tvNumber).text = "x$currentCount"
        // The running number and model stored here are read back by findMatchingSendGiftView and
        // removeSendGiftView to match tracks and total the tip.
        groupView.findViewById<StrokeTextView>(R.id.tvNumber).tag = currentCount
        groupView.tag = sendGiftModel
        
        // 设置点击监听
        groupView.setOnClickListener { v -> onSendGiftClick(sendGiftModel, v) }
        
        // 添加视图并启动动画
        if (groupView.parent == null) {
            // New tracks start their countdown only after the 1 s slide-in ends; reused tracks
            // restart it at once.
            container.addView(groupView, 0)
            slideInView(groupView, object : BaseAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    LogUtils.log(mTag, "礼物跑道动画结束开始倒计时3S")
                    scheduleSendGiftRemoval(groupView)
                }
            })
        } else {
            scheduleSendGiftRemoval(groupView)
        }
    }
    
    /**
     * 发送礼物View的点击处理
     */
    private fun onSendGiftClick(sendGiftModel: SendGiftModel, view: View) {
        // The click body runs between the NBS enter and exit calls, and the click is then reported
        // to SensorsData auto-tracking.
        NBSActionInstrumentation.onClickEventEnter(view)
        val message = sendGiftModel.data
        if (message != null) {
            val chatUserInfo = ChatUserInfo().apply {
                id = message.from!!.id
                name = message.from!!.nickName
                userType = message.from!!.type
                level = message.level
                userPic = message.from!!.pic
                vipType = message.from!!.vipType
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }
    
    /**
     * 播放数字缩放脉冲动画
     */
    private fun playScalePulse(view: View) {
        val set = AnimatorSet()
        
        // Scales up to 2×, back to 1.5× and then to normal size, both axes together over 2.5 s.
        val scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1f, 2f, 1.5f, 1f)
        val scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1f, 2f, 1.5f, 1f)
        
        set.playTogether(scaleXAnimator, scaleYAnimator)
        set.duration = 2500
        set.interpolator = SpringInterpolator(0.3f)
        set.start()
    }
    
    /**
     * 礼物星星动画
     */
    private fun giftStars(view: View) {
        // Skipped for hidden or detached labels and for labels flagged with the gift_play_end tag.
        if (view.visibility != View.VISIBLE || view.parent == null
            || view.getTag(R.string.gift_play_end) != null
        ) {
            return
        }
        
        val activity = ActivityManager.getInstance().getTopActivity()
        // Particles are attached to the top activity: at most 30 star drawables with a 500 ms life
        // each.
        val factory = ParticleSystem(
            activity, 30, R.drawable.icon_gift_star, 500
        )
        factory.b(1f, 1.5f)
        factory.a(0.1f, 0.2f)
        factory.setAcceleration(0.0001f, 40)
        factory.setFadeOut(100, AccelerateInterpolator())
        factory.b(view, 20)
    }
    
    /**
     * 根据礼物数量获取背景资源
     */
    private fun getGiftBackgroundRes(view: View, giftNum: Long): Int {
        // Tiers by running number, e.g. 25 → bg_20 and 73 → bg_50; zero or negative counts fall
        // back to the lowest tier.
        return when {
            giftNum in 1..9 -> R.drawable.icon_gift_bg_5
            giftNum in 10..19 -> R.drawable.icon_gift_bg_10
            giftNum in 20..29 -> R.drawable.icon_gift_bg_20
            giftNum in 30..39 -> R.drawable.icon_gift_bg_30
            giftNum in 40..49 -> R.drawable.icon_gift_bg_40
            giftNum > 49 -> R.drawable.icon_gift_bg_50
            else -> R.drawable.icon_gift_bg_5
        }
    }
    
    /**
     * 判断是否为批量礼物
     */
    private fun isBatchGift(giftNum: Long): Boolean {
        // Any count above 1 counts as a batch; a single gift is not one.
        return giftNum > 1
    }
    
    /**
     * 清理所有跑道
     */
    fun clearTracks() {
        // Drops every visible track and every queued or merged model; merged gifts still pending
        // are discarded without a tip.
        smallGiftContainer?.let { c ->
            for (i in 0 until c.childCount) {
                (c.getChildAt(i).getTag(R.string.view_poll_in_room) as? AnimatorSet)?.cancel()
            }
        }
        smallGiftContainer?.removeAllViews()
        sendGiftContainer?.removeAllViews()
        liveOnTipsContainer?.removeAllViews()
        liveOnTipsQueue.clear()
        pendingGiftMap.clear()
        inRoomQueue.clear()
        sendGiftQueue.clear()
        // 清理房间礼物播放管理器
        roomGiftPlayManager.clearAll()
        // Removes every delayed display, removal and fade, so no Runnable later acts on a view
        // that was just removed.
        handler.removeCallbacksAndMessages(null)
    }
    
    /**
     * 销毁管理器
     */
    fun destroy() {
        // Clears first so that no pending Handler work outlives the observer registration.
        clearTracks()
        DataChangeNotification.getInstance().removeObserver(this)
        roomGiftPlayManager.release()
    }
    
    /**
     * 调度发礼物视图移除
     */
    private fun scheduleSendGiftRemoval(child: View) {
        // The Runnable is kept on the view under posting_data and the view is the obj, so
        // showSendGiftView can cancel this countdown by view and restart it.
        val removeRunnable = Runnable { removeSendGiftView(child) }
        val message = android.os.Message.obtain(handler, removeRunnable)
        message.what = REMOVE_WHAT
        message.obj = child
        child.setTag(R.string.posting_data, removeRunnable) // 用于remove的runnable
        
        // 逻辑-更新视图后重新获取延时3S
        handler.sendMessageDelayed(message, SEND_GIFT_DELAY_TIME_MILLIES)
    }
    
    /**
     * 移除发送礼物视图
     */
    private fun removeSendGiftView(child: View) {
        // After the slide-out, the track's total becomes a chat tip, its tags are reset, and the
        // oldest queued model takes the freed slot.
        slideOutView(child, object : BaseAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                handler.removeMessages(REMOVE_WHAT, this)
                
                var trackHolder = 0L
                // The tip count is the running number times the per-send count for batches, e.g. 3
                // hits of a 10-batch gives x30; single gifts use the number as is.
                if (child.tag != null && child.findViewById<TextView>(R.id.tvNumber).tag != null) {
                    trackHolder = child.findViewById<TextView>(R.id.tvNumber).tag as Long
                    val sendGiftModel = child.tag as SendGiftModel
                    if (isBatchGift(sendGiftModel.data!!.gift!!.count)) {
                        trackHolder = trackHolder * sendGiftModel.data!!.gift!!.count
                    }
                    postGiftTip(child.tag as SendGiftModel, trackHolder)
                }
                
                sendGiftContainer?.removeView(child)
                // With its model and count tags cleared, the view can no longer be matched by
                // findMatchingSendGiftView or counted again.
                sendGiftContainer?.setTag(R.string.view_poll_send_gift, child)
                
                // 重置跑道视图的数据，以便复用
                child.setTag(R.string.view_poll_send_gift, R.layout.layout_send_gift_track)
                child.setTag(R.string.view_poll_res_id, R.layout.layout_send_gift_track)
                child.setTag(R.string.gift_play_end, null)
                child.setTag(null)
                child.findViewById<StrokeTextView>(R.id.tvNumber)?.setTag(null)
                
                // 取出队列中等待的礼物
                val sendGiftModel = sendGiftQueue.poll()
                // Refills from the queue front one model per freed track, so queued gifts show in
                // arrival order.
                if (sendGiftModel != null) {
                    LogUtils.log(mTag, "队列剩余数量 " + sendGiftQueue.size)
                    showSendGiftView(sendGiftModel)
                }
            }
        })
    }
    
    /**
     * 显示开播提示
     */
    private fun showLiveOnTips(data: StarLiveOnTips) {
        // Up to five tips show at once; the sixth and later wait in liveOnTipsQueue until a fade
        // empties the container.
        if (liveOnTipsContainer == null) return

        if (liveOnTipsContainer!!.childCount > 4) {
            liveOnTipsQueue.addLast(data)
            return
        }

        val child = inflateTrackView(
            liveOnTipsContainer!!,
            R.layout.layout_live_on_tips,
            R.layout.layout_live_on_tips
        )

        // 头像
        ImageUtils.loadWithPlaceholder(
            child.findViewById<NiceImageView>(R.id.imgHead),
            data.starInfo?.pic,
            R.drawable.default_room_user
        )

        // 用户昵称
        (child.findViewById<View>(R.id.tvNickName) as TextView).text = data.starInfo?.nickname

        // 添加视图并启动动画
        liveOnTipsContainer!!.addView(child, 0)
        // The fade is scheduled on both end and cancel, so a tip still leaves even if its slide-in
        // is interrupted.
        slideInView(child, object : BaseAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                scheduleAlphaFade(child)
            }

            override fun onAnimationCancel(animation: Animator) {
                scheduleAlphaFade(child)
            }
        })

        child.setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            val mId = data.starInfo?.uid!!
            val mStarId = data.starInfo?.uid!!
            val pic = data.starInfo?.pic
            val bigPic = data.starInfo?.pic
            val name = data.starInfo?.nickname
            val screenType = LiveCommonData.screenType
            val starRoomInfo = StarRoomInfo(
                true, mId, mStarId, pic, bigPic, name,
                0, 0, "", 0, 0, 0, 0, 0, null, screenType
            )
            starRoomInfo.setPreviewId(LiveCommonData.getPreviewId())
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }
    }
    
    /**
     * 调度开播提示淡出
     */
    private fun scheduleAlphaFade(child: View) {
        // The message has no obj, so only clearTracks' removeCallbacksAndMessages(null) cancels a
        // pending fade.
        val message = android.os.Message.obtain(handler, Runnable { startAlphaAnim(child) })
        message.what = IN_ROOM_WHAT
        handler.sendMessageDelayed(message, SMALL_GIFT_DELAY_TIME_MILLIES)
    }
    
    /**
     * 开始开播提示淡出动画
     */
    private fun startAlphaAnim(child: View) {
        // Fades the tip over 1 s. It leaves the view in place but invisible, because removal
        // happens only when every tip has faded.
        val animator = ObjectAnimator.ofFloat(child, "alpha", 1.0f, 0.0f)
        animator.duration = 1000
        animator.interpolator = LinearInterpolator()

        animator.addListener(object : BaseAnimatorListener() {
            // The container is emptied only once every child is invisible; until then finished
            // tips keep their slots.
            override fun onAnimationEnd(animation: Animator) {
                child.visibility = View.INVISIBLE
                val removeQueue = liveOnTipsQueue
                if (liveOnTipsContainer != null) {
                    var mFlag = true
                    for (i in 0 until liveOnTipsContainer!!.childCount) {
                        val view = liveOnTipsContainer!!.getChildAt(i)
                        if (view.visibility != View.INVISIBLE) {
                            mFlag = false
                        }
                    }
                    if (mFlag) {
                        liveOnTipsContainer!!.removeAllViews()
                    }
                }
                // The range bound is read once, so each queued tip is tried once per fade, e.g. 3
                // queued tips with the container still full are each polled and re-queued, and the
                // loop stops after 3.
                for (i in 0 until removeQueue.size) {
                    val allStarLiveOnTipsModel = removeQueue.poll()
                    if (allStarLiveOnTipsModel != null) {
                        showLiveOnTips(allStarLiveOnTipsModel)
                    }
                }
            }

            // A cancelled fade hides the tip but neither clears the container nor drains the
            // queue.
            override fun onAnimationCancel(animation: Animator) {
                child.visibility = View.INVISIBLE
            }
        })
        animator.start()
    }
    
    /**
     * 添加入场视图
     */
    private fun addInRoomView(data: EnterRoomModel) {
        // Only one in-room entry shows at a time; later ones queue while that entry is up.
        val container = smallGiftContainer ?: return

        if (container.childCount != 0) {
            // While the first child is a gift track, the entry is dropped rather than queued.
            if (isSmallGiftTrackBusy()) {
                return
            } else {
                // 入队之后重新排序
                inRoomQueue.offer(data)
                
                // 依次按创建时间、cuteNum、id 升序
                inRoomQueue.sortWith(
                    compareBy(
                        { model: EnterRoomModel -> model.creatTime },
                        { model: EnterRoomModel -> model.data.cuteNum },
                        { model: EnterRoomModel -> model.data.id }
                    )
                )
                
                // The queue is sorted ascending by create time, cuteNum and id, so trimming the
                // tail discards the latest, largest-keyed entry.
                if (inRoomQueue.size > MAX_IN_ROOM_QUEUE_SIZE) {
                    inRoomQueue.pollLast()
                }
                return
            }
        }

        // A fresh view each time, with five 1 s looping animators: the decoration rotates, and two
        // light images sweep 400 px right while fading to 0.1; the second light starts 10 ms
        // later.
        val child = inflateTrackView(container, R.string.view_poll_in_room, R.layout.layout_in_room_track)
        val mAllStarLiveOnTipsModel = child
        val animatorSet = AnimatorSet()
        
        mAllStarLiveOnTipsModel.let {
            it.findViewById<TextView>(R.id.tvNickName).text = data.data!!.name
            val animator1 = ObjectAnimator.ofFloat(it.findViewById<ImageView>(R.id.imgDecoration), "rotation", 0f, 359f)
            configureLoopAnimator(animator1)
            val animator2 = ObjectAnimator.ofFloat(it.findViewById<ImageView>(R.id.iconLight), "translationX", 0f, 400f)
            configureLoopAnimator(animator2)
            val animator3 = ObjectAnimator.ofFloat(it.findViewById<ImageView>(R.id.iconLightSuite), "translationX", 0f, 400f)
            animator3.startDelay = 10
            configureLoopAnimator(animator3)
            val animator4 = ObjectAnimator.ofFloat(it.findViewById<ImageView>(R.id.iconLight), "alpha", 1f, 0.1f)
            configureLoopAnimator(animator4)
            val animator5 = ObjectAnimator.ofFloat(it.findViewById<ImageView>(R.id.iconLightSuite), "alpha", 1f, 0.1f)
            configureLoopAnimator(animator5)
            animator5.startDelay = 10
            animatorSet.playTogether(animator1, animator4, animator2, animator5, animator3)
            animatorSet.start()
            it.setTag(R.string.view_poll_in_room, animatorSet)
            ImageUtils.loadWithPlaceholder(
                it.findViewById(R.id.imgHeader),
                data.data!!.userPic,
                R.drawable.default_gift_icon
            )
            // An EnterRoomModel tag makes isSmallGiftTrackBusy treat this entry as not busy, so a
            // small gift may replace it.
            it.tag = data
        }

        // The click body runs between the NBS enter and exit calls, then reports to SensorsData.
        child.setOnClickListener { v ->
            NBSActionInstrumentation.onClickEventEnter(v)
            val enterRoomModelDataModel = data.data
            if (enterRoomModelDataModel != null) {
                val chatUserInfo = ChatUserInfo().apply {
                    id = enterRoomModelDataModel.id
                    name = enterRoomModelDataModel.name
                    userType = enterRoomModelDataModel.userType
                    level = enterRoomModelDataModel.level
                    userPic = enterRoomModelDataModel.userPic
                    vipType = enterRoomModelDataModel.vipType
                }
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
        }

        if (child.parent == null) {
            container.addView(child, 0)
        }

        // Cancels any earlier removal keyed to this view before the new countdown starts.
        handler.removeMessages(REMOVE_WHAT, child)

        slideInView(child, object : BaseAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                // This message has no callback. handleMessage therefore receives it, finds the
                // Runnable stored below under posting_data and runs it 1 s after the slide-in
                // ends.
                val message = android.os.Message.obtain()
                message.what = REMOVE_WHAT
                message.obj = child
                // The slide-out removes the view, cancels its looping animators and then shows the
                // next queued entry, so the queue drains one entry at a time.
                val runnable = Runnable {
                    slideOutView(child, object : BaseAnimatorListener() {
                        override fun onAnimationEnd(animation: Animator) {
                            smallGiftContainer?.removeView(child)
                            animatorSet.cancel()
                            smallGiftContainer?.setTag(R.string.view_poll_small, child)
                            child.setTag(R.string.view_poll_small, R.layout.layout_in_room_track)
                            child.setTag(R.string.view_poll_res_id, R.layout.layout_in_room_track)
                            child.setTag(null)
                            val model = inRoomQueue.poll()
                            if (model != null) {
                                addInRoomView(model)
                            }
                        }
                    })
                }
                child.setTag(R.string.posting_data, runnable)
                handler.sendMessageDelayed(message, DELAY_TIME_MILLIES)
            }
        })
    }
    
    /**
     * 配置循环动画
     */
    private fun configureLoopAnimator(animator1: ObjectAnimator) {
        // One-second linear loops that restart without end; they stop only when the owning
        // animatorSet is cancelled.
        animator1.duration = 1000
        animator1.interpolator = LinearInterpolator()
        animator1.repeatMode = ValueAnimator.RESTART
        animator1.repeatCount = ValueAnimator.INFINITE
    }
    
    /**
     * 发礼物视图的复用
     */
    private fun findMatchingSendGiftView(sendGiftModel: SendGiftModel): View? {
        // Called only after showSendGiftView has checked the container for null.
        if (sendGiftContainer!!.childCount == 0) {
            return null
        }
        
        for (i in 0 until sendGiftContainer!!.childCount) {
            val groupView = sendGiftContainer!!.getChildAt(i)
            val pollView = groupView.tag
            
            if (pollView is SendGiftModel) {
                // All four fields must match, so the same gift sent in a different batch size gets
                // its own track.
                if (pollView.data!!.to!!.id == sendGiftModel.data!!.to!!.id
                    && pollView.data!!.gift!!.id == sendGiftModel.data!!.gift!!.id
                    && pollView.data!!.from!!.id == sendGiftModel.data!!.from!!.id
                    && pollView.data!!.gift!!.count == sendGiftModel.data!!.gift!!.count
                ) {
                    return groupView
                }
            }
        }
        return null
    }
    
    /**
     * Inflated with attachToRoot false, so the caller chooses the insert position; a fresh view is
     * returned on every call.
     */
    private fun inflateTrackView(container: ViewGroup, pollTagRes: Int, layoutRes: Int): View {
        ensureInflater()

        // 从资源布局创建视图
        return inflater!!.inflate(layoutRes, container, false)
    }

    /**
     * 布局适配
     */
    fun layoutTracks(currentHeight: Int) {
        // 清空布局
        smallGiftContainer?.removeAllViews()
        // Views and queues are cleared, but delayed Handler messages for the removed views are
        // left in place.
        sendGiftContainer?.removeAllViews()
        inRoomQueue.clear()
        sendGiftQueue.clear()

        // 调整小礼物布局位置
        val smallGiftLayoutParams = smallGiftContainer?.layoutParams as RelativeLayout.LayoutParams
        // The small track sits one spacing below toolbar plus currentHeight.
        smallGiftLayoutParams.topMargin = toolBarHeight + currentHeight + trackSpacing

        // 调整发礼物布局位置
        val sendGiftLayoutParams = sendGiftContainer?.layoutParams as RelativeLayout.LayoutParams
        // Bottom margin is measured from the screen bottom, so the send track's bottom edge lands
        // at toolbar plus currentHeight, e.g. 1920 − 74 − 600 = 1246 px.
        sendGiftLayoutParams.bottomMargin = DisplayUtils.getScreenHeight() - toolBarHeight - currentHeight
    }

    /**
     * 显示小礼物视图
     */
    private fun showSmallGiftView(sendGiftModel: SendGiftModel) {
        // Only the current user's gifts arrive here, so a reused track always shows the same
        // sender.
        val container = smallGiftContainer ?: return

        var recycledChild: View? = container.getChildAt(0)
        var num = 0L
        // When the first child is not a gift track (empty, or an in-room entry), the container is
        // cleared and a new view is inflated.
        if (!isSmallGiftTrackBusy()) {
            container.removeAllViews()
            recycledChild = null
        }
        val child: View = recycledChild
            ?: inflateTrackView(container, R.string.view_poll_small, R.layout.layout_small_gift_track)

        // 获取消息对象
        val message = sendGiftModel
        // 重置回收对象的倒计时消息
        val input: Any = child
        // Stops this view's pending slide-out so that the update below restarts its 3 s stay.
        handler.removeMessages(REMOVE_WHAT, input)

        // 发送消息的用户
        child.findViewById<TextView>(R.id.tvSendForm).text = message.data!!.from!!.nickName

        // 礼物图片
        val giftId = if (message.data != null && message.data!!.gift != null) message.data!!.gift!!.id else 0L
        ImageUtils.loadWithPlaceholder(
            child.findViewById(R.id.imgGift),
            GiftUtils.getGiftPicUrl(giftId),
            R.drawable.default_gift_icon
        )

        // 目标昵称
        child.findViewById<TextView>(R.id.tvTo).text = message.data!!.to!!.nickName
        child.findViewById<TextView>(R.id.tvGiftName).text = "${message.data!!.gift!!.name} "

        num += message.data!!.gift!!.count
        val oldTag = child.tag

        if (oldTag != null && oldTag is SendGiftModel) {
            val pollView = oldTag
            // Same receiver and gift continues the running count, e.g. showing x4 plus a send of 2
            // gives x6.
            val isSame = pollView.data!!.to!!.id == message.data!!.to!!.id &&
                    pollView.data!!.gift!!.id == message.data!!.gift!!.id &&
                    child.findViewById<TextView>(R.id.tvGiftNum).tag != null

            if (isSame) {
                num += child.findViewById<TextView>(R.id.tvGiftNum).tag as Long
            } else {
                // When the receiver or gift changes, the old run is flushed as a tip first. The
                // view is then detached so it slides in again with the new gift.
                if (child.findViewById<TextView>(R.id.tvGiftNum).tag is Long) {
                    postGiftTip(pollView, child.findViewById<TextView>(R.id.tvGiftNum).tag as Long)
                }
                if (child.parent != null) {
                    smallGiftContainer?.removeView(child)
                }
            }
        }

        // Model and count stored here are read back by removeSmallGiftView for the final tip.
        child.tag = message
        child.findViewById<TextView>(R.id.tvGiftNum).tag = num
        child.findViewById<TextView>(R.id.tvGiftNum).text = "x$num"
        
        // A newly added view starts its stay after the slide-in; an already shown view restarts it
        // at once and pulses once the count passes 1.
        if (child.parent == null) {
            container.addView(child, 0)
            slideInView(child, object : BaseAnimatorListener() {
                override fun onAnimationEnd(animation: Animator) {
                    scheduleGiftViewHideTask(child, SEND_GIFT_DELAY_TIME_MILLIES)
                }
            })
        } else {
            scheduleGiftViewHideTask(child, SEND_GIFT_DELAY_TIME_MILLIES)

            // 递增动画
            if (child.findViewById<TextView>(R.id.tvGiftNum).tag != null) {
                val currentCount = child.findViewById<TextView>(R.id.tvGiftNum).tag as Long
                if (currentCount > 1) {
                    playScalePulse(child.findViewById(R.id.tvGiftNum))
                }
            }
        }
    }

    /**
     * 小跑道是否在忙
     */
    private fun isSmallGiftTrackBusy(): Boolean {
        // Busy means the first child holds a SendGiftModel; an empty container or an in-room entry
        // counts as free.
        val smallGiftChild = smallGiftContainer?.getChildAt(0)
        return if (smallGiftChild != null) {
            smallGiftChild.tag != null && smallGiftChild.tag is SendGiftModel
        } else {
            false
        }
    }

    /**
     * 滑入动画
     */
    private fun slideInView(view: View, listener: BaseAnimatorListener) {
        // Moves in from 300 auto-size px to the left over 1 s; the caller's listener chains the
        // next step on end.
        val animator = ObjectAnimator.ofFloat(
            view,
            "translationX",
            DisplayUtils.toAutoSizePixelsFloat(-300f),
            DisplayUtils.toAutoSizePixelsFloat(0f)
        )
        animator.duration = 1000
        animator.interpolator = LinearInterpolator()
        animator.addListener(listener)
        animator.start()
    }

    /**
     * 滑出动画
     */
    private fun slideOutView(view: View, listener: BaseAnimatorListener) {
        // The reverse of slideInView: moves out 300 auto-size px to the left over 1 s before the
        // listener removes the view.
        val animator = ObjectAnimator.ofFloat(
            view,
            "translationX",
            DisplayUtils.toAutoSizePixelsFloat(0f),
            DisplayUtils.toAutoSizePixelsFloat(-300f)
        )
        animator.duration = 1000
        animator.interpolator = LinearInterpolator()
        animator.addListener(listener)
        animator.start()
    }

    /**
     * 调度礼物视图隐藏任务
     */
    private fun scheduleGiftViewHideTask(child: View, delay: Long) {
        // Same view-keyed pattern as scheduleSendGiftRemoval, so showSmallGiftView can cancel and
        // restart it.
        val removeRunnable = Runnable { removeSmallGiftView(child) }
        val message = android.os.Message.obtain(handler, removeRunnable)
        message.what = REMOVE_WHAT
        message.obj = child
        child.setTag(R.string.posting_data, removeRunnable) // 用于remove的runnable
        handler.sendMessageDelayed(message, delay)
    }

    /**
     * 移除小礼物视图
     */
    private fun removeSmallGiftView(child: View) {
        handler.removeMessages(REMOVE_WHAT, this)
        handler.removeCallbacksAndMessages(child)
        slideOutView(child, object : BaseAnimatorListener() {
            override fun onAnimationEnd(animation: Animator) {
                // The stored model and accumulated count become the chat tip before the view and
                // its tags are cleared.
                if (child.tag != null && child.findViewById<TextView>(R.id.tvGiftNum).tag != null) {
                    val message1 = child.tag as SendGiftModel
                    val count = child.findViewById<TextView>(R.id.tvGiftNum).tag as Long
                    postGiftTip(message1, count)
                }
                smallGiftContainer?.removeView(child)
                smallGiftContainer?.setTag(R.string.view_poll_res_id, R.layout.layout_small_gift_track)
                child.setTag(null)
                child.findViewById<TextView>(R.id.tvGiftNum)?.setTag(null)
            }
        })
    }

    /**
     * 取消注册数据变更监听器
     */
    fun unregister() {
        // Detaches only from the bus; visible tracks and pending Handler work stay until
        // clearTracks runs.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * 是否是受众
     */
    private fun isAudienceMember(sendGiftModel: SendGiftModel?): Boolean {
        // True only when the relation type for the gift's receiver equals 4; a null model gives
        // false.
        return if (sendGiftModel != null) {
            AudienceUtils.getRelationType(
                sendGiftModel.data!!.getTo()!!.id,
                UserUtils.getUserId(),
                null
            ) == 4
        } else {
            false
        }
    }

    /**
     * 确保 LayoutInflater 已初始化
     */
    private fun ensureInflater() {
        // Created once from the small container's context and reused for every track layout.
        if (inflater == null) {
            inflater = LayoutInflater.from(smallGiftContainer?.context)
        }
    }

    /**
     * 发布礼物提示
     */
    private fun postGiftTip(sendGiftModel: SendGiftModel?, num: Long) {
        // Nothing is posted for a null model or a gift id of 0.
        sendGiftModel ?: return
        val giftId = if (sendGiftModel.data != null && sendGiftModel.data!!.gift != null) sendGiftModel.data!!.gift!!.id else 0L
        if (giftId == 0L) return

        // Text is the name1 prefix, receiver nickname, a space, gift name and " x" plus num, e.g.
        // receiver "A", gift "Rose", num 6 ends in "A Rose x6"; null names become empty.
        val name1 = " 赠送 "
        val toName = sendGiftModel.data!!.to!!.nickName ?: ""
        val giftName = sendGiftModel.data!!.gift!!.name ?: ""

        // 组合文字提示
        val sb = StringBuilder()
        sb.append(name1)
        sb.append(toName)
        sb.append(" ")
        sb.append(giftName)
        sb.append(" x")
        sb.append(num)
        postTipMessage(
            sb.toString(),
            sendGiftModel.data!!.from!!,
            GiftUtils.getGiftPicUrl(giftId)
        )
    }

    /**
     * 发送类型过滤
     */
    private fun postTipMessage(data: Any, from: From, giftPicUrl: String?) {
        // Only String payloads become a GiftTipString. The picture URL is set only when it is
        // non-empty, and the tip goes out on ISSUE_GIFT_MESSAGE, which this class does not
        // observe.
        if (data is String) {
            val inChatMsgModel = Message.GiftTipString(data as String?)
            if (!TextUtils.isEmpty(giftPicUrl)) {
                inChatMsgModel.giftPicUrl = giftPicUrl
            }
            inChatMsgModel.from = from
            DataChangeNotification.getInstance().notifyDataChanged(
                IssueKey.ISSUE_GIFT_MESSAGE, inChatMsgModel
            )
        }
    }

    /**
     * 延时器
     */
    override fun handleMessage(msg: android.os.Message): Boolean {
        // Reached only by messages without a Runnable callback, e.g. the in-room removal; the
        // Runnable is looked up from the view's posting_data tag.
        if (msg.what == REMOVE_WHAT) {
            val data = msg.obj
            if (data != null) {
                // Drops other pending removals for the same view, so its stored Runnable runs only
                // once.
                handler.removeMessages(REMOVE_WHAT, data)
                if (data is View) {
                    val child = data
                    val removeTask = child.getTag(R.string.posting_data)
                    if (removeTask != null) {
                        (removeTask as Runnable).run()
                    }
                }
            }
        }
        // Returning true marks every message as consumed here.
        return true
    }
    
    /**
     * 获取屏幕相应的高度，4:3|16:9
     */
    private fun getScreenTrackHeight(): Int {
        // 默认使用16:9的高度
        var height = trackHeightNarrow
        // A 4:3 screen gets the taller track; 16:9 and any other value keep the narrow default.
        val mScreen = LiveCommonData.getScreen()
        
        when (mScreen) {
            Screen.SCREEN_4_3 -> height = trackHeightWide
            Screen.SCREEN_16_9 -> height = trackHeightNarrow
            else -> {}
        }
        return height
    }
}
