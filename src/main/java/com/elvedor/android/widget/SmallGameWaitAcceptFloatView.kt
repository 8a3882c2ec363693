/*
 * A draggable floating card that follows one game-invite IM message and switches between a waiting
 * state and an enter-game state. Message expansion updates reach it through the
 * RC_MSG_EXPANSION_UPDATE bus key. initViews may install a RongIMClient listener that posts to
 * that key, and RcMsgExpansionUpdate passes bus payloads on to handleExpansionMessage, which feeds
 * setData. setData reads the invite state and shows the waiting card or the enter-game card, or
 * asks PPSmallGameHelper to hide the float. A ViewDragHelper handles dragging and writes the
 * position to companion fields, so every instance shares the card's place.
 */
package com.elvedor.android.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.customview.widget.ViewDragHelper
import androidx.lifecycle.Observer

import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.support.im.message.InviteJoinGameMessage
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.core.download.ThreadManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.elvedor.android.activity.PPConversationActivity
import com.elvedor.android.activity.PPGamePlayingActivity
import com.elvedor.android.bean.FunnyGameBean
import com.elvedor.android.helper.PPSmallGameHelper
import com.elvedor.android.view.InviteJoinGameWaitCountdownTimeView

import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message

/**
 * Desc:  * 小游戏悬浮状态
 */
class SmallGameWaitAcceptFloatView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null) :
    FrameLayout(context, attrs) {
    /**
     * Set by setData from the message content; when the content is not an InviteJoinGameMessage it
     * is null and setData changes nothing.
     */
    private var inviteJoinGameMessage: InviteJoinGameMessage? = null
    private var gameDesc: String? = null
    /**
     * One observer object per view, so the object given to the bus in initViews is the same one
     * handed to c in onDetachedFromWindow.
     */
    private val expansionUpdateObserver = RcMsgExpansionUpdate()
    private var followedMessageUId: String? = null

    /**
     * Inflated without a parent so the init block can attach it with its own fixed-size
     * LayoutParams; it is also the only child the drag helper will capture.
     */
    private val rootView = LayoutInflater.from(context).inflate(R.layout.layout_small_game_wait_accept_float, null)

    private val gameNameInfo = rootView.findViewById<TextView>(R.id.game_name_info)

    private val waitAcceptTime = rootView.findViewById<TextView>(R.id.wait_accept_time)

    private val timeJoinSend = rootView.findViewById<InviteJoinGameWaitCountdownTimeView>(R.id.timeJoinSend)

    init {
        // The card is 158 by 70 auto-size units and is placed at the shared companion position, so
        // a new instance appears where the last one was left.
        val rootParams = LayoutParams(DisplayUtils.toAutoSizePixels(158), DisplayUtils.toAutoSizePixels(70))
        rootParams.topMargin = floatTop
        rootParams.leftMargin = floatLeft
        addView(rootView,rootParams)
        initViews()
    }

    fun initViews(){
        // The RongIMClient listener is installed only when no PPConversationActivity is alive;
        // onDetachedFromWindow clears it only if this view is still the one that set it and no
        // PPConversationActivity is alive then.
        if (!ActivityManager.getInstance().hasActivityOfClass(PPConversationActivity::class.java)){
            expansionListenerOwner = this
            RongIMClient.getInstance().setMessageExpansionListener(object :RongIMClient.MessageExpansionListener{
                override fun onMessageExpansionUpdate(expansion: MutableMap<String, String>?, message: Message?) {
                    LogUtils.d("MessageVM", "MessageExpansionUpdate:"+expansion)
                    // The update is posted through ThreadManager rather than handled inside the
                    // callback, and postExpansionUpdate drops it when the message is null.
                    ThreadManager.getInstance().post {
                        postExpansionUpdate(message)
                    }
                }

                override fun onMessageExpansionRemove(keyArray: MutableList<String>?, message: Message?) {
                }

                private fun postExpansionUpdate(message:Message?){
                    if (message == null) return
                    LiveEventBus.get<Message>(IssueKey.RC_MSG_EXPANSION_UPDATE.name).post(message)
                }
            })
        }
        // Passes the observer to the bus under the same key whether or not the Rong listener was
        // installed above.
        LiveEventBus.get<Any>(IssueKey.RC_MSG_EXPANSION_UPDATE.name).observeForever(expansionUpdateObserver)

    }

    fun setData(message: Message) {
        val msgBean = message.content
        inviteJoinGameMessage = msgBean as? InviteJoinGameMessage
        inviteJoinGameMessage?.let {
            followedMessageUId = message.uId
            // A "state" entry in the message expansion wins over the state carried in the content,
            // so content "INVITATION" with expansion state "REJECT" is handled as a rejection.
            val status = message.expansion?.get("state") ?: it.state
            // Any state not listed, including an unrecognised one, hides the float.
            when(status){
                "SUCCESS" -> {
                    if (it.launchId == UserUtils.getUserId()) {
                        PromptUtils.showToast("对方已接受${FunnyGameBean.formatGameDesc(it.gameType)}游戏邀请，游戏加载中")
                    } else {
                        PromptUtils.showToast("接受游戏邀请，游戏加载中")
                    }
                    showEnterGame(FunnyGameBean.formatGameDesc(it.gameType))
                }
                "CANCEL", "TIME_OUT", "REJECT" -> {
                    if (status == "REJECT" && it.launchId == UserUtils.getUserId()) {
                        PromptUtils.showToast("对方已拒绝${FunnyGameBean.formatGameDesc(it.gameType)}游戏邀请")
                    }
                    hideFloatView()
                }
                "INVITATION" -> {//等待
                    // Only the user who sent the invite sees the waiting card and countdown; for
                    // the receiver, an INVITATION leaves the view as it is.
                    if (it.launchId == UserUtils.getUserId()) {
                        showInvitedState()
                        gameNameInfo?.text = "已邀请Ta玩 ${FunnyGameBean.formatGameDesc(it.gameType)}"
                        timeJoinSend?.startCountdown(it.endTime)
                    }
                }
                else -> hideFloatView()
            }
        }
    }


    /**
     * 更新位置
     */
    fun updateLayoutMargins(){
        // Copies the shared companion position back onto the card, for example after another
        // instance was dragged.
        val layoutParams = rootView.layoutParams as LayoutParams
        layoutParams.topMargin = floatTop
        layoutParams.leftMargin = floatLeft
        rootView.layoutParams = layoutParams
    }

    /**
     * 拖动的帮助类
     */
    private val dragHelper = ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Only the inflated card can be dragged; touches on anything else are not captured.
            return child === rootView
        }

        override fun getViewHorizontalDragRange(child: View): Int {
            return width - child.measuredWidth
        }

        override fun getViewVerticalDragRange(child: View): Int {
            return height - child.measuredHeight
        }

        // Keeps the card fully inside this layout horizontally. With width 1080 and a card width
        // of 316, a proposed left of 900 becomes 764 and -20 becomes 0; the vertical clamp does
        // the same against height.
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            var left = left
            if (left > width - child.measuredWidth) {
                left = width - child.measuredWidth
            } else if (left < 0) {
                left = 0
            }
            return left
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            var top = top
            if (top > height - child.measuredHeight) {
                top = height - child.measuredHeight
            } else if (top < 0) {
                top = 0
            }
            return top
        }

        // Writes the new position into the companion fields, which updateLayoutMargins and later
        // instances read.
        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            floatTop = top
            floatLeft = left
            updateLayoutMargins()
        }
    })



    /**
     * Lets the drag helper decide interception, so a drag that starts on the card is taken from
     * its children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every event goes to the drag helper before default handling, so a drag keeps moving
        // after interception.
        dragHelper.processTouchEvent(event)
        return super.onTouchEvent(event)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The Rong listener is cleared only when this view is the one that last set it and no
        // PPConversationActivity has since come up with its own.
        if (expansionListenerOwner === this){
            expansionListenerOwner = null
            if (!ActivityManager.getInstance().hasActivityOfClass(PPConversationActivity::class.java)){
                RongIMClient.getInstance().setMessageExpansionListener(null)
            }
        }
        LiveEventBus.get<Any>(IssueKey.RC_MSG_EXPANSION_UPDATE.name).removeObserver(expansionUpdateObserver)
    }

    fun showInvitedState() {
        findViewById<LinearLayout?>(R.id.gameAcceptFloat)?.visibility = View.VISIBLE
        findViewById<LinearLayout?>(R.id.enterGamePageLayout)?.visibility = View.GONE
        // While the invite is pending, a click only shows a toast.
        rootView.setOnClickListener(onRootClickListener)
    }

    fun showEnterGame(gameDesc:String?) {
        findViewById<LinearLayout?>(R.id.gameAcceptFloat)?.visibility = View.GONE
        findViewById<LinearLayout?>(R.id.enterGamePageLayout)?.visibility = View.VISIBLE
        this@SmallGameWaitAcceptFloatView.gameDesc = gameDesc
        findViewById<TextView?>(R.id.gameName)?.let {
            it.text = gameDesc
        }
        // Switching to the enter-game state replaces the waiting click listener on the card.
        rootView.setOnClickListener(enterGameListener)
    }

    /**
     * Hiding is handed to PPSmallGameHelper with the host Activity; this view does not remove
     * itself.
     */
    fun hideFloatView() {
        (this@SmallGameWaitAcceptFloatView.context as Activity?)?.let {
            PPSmallGameHelper.hideWaitAcceptFloat(it)
        }
    }

    companion object {
        /**
         * Shared by all instances and uses the clicked view's context. If the video is in game, it
         * calls onPPLiveHiddenPage only when that context is a PPGamePlayingActivity. Otherwise it
         * starts PPGamePlayingActivity only when one already exists and the game is in video. In
         * any other case a click does nothing.
         */
        private val enterGameListener=View.OnClickListener {
            if (PPSmallGameHelper.isVideoInGame()){
                (it.context as? PPGamePlayingActivity)?.onPPLiveHiddenPage()
            } else {
                if (ActivityManager.getInstance().hasActivityOfClass(PPGamePlayingActivity::class.java)
                    && PPSmallGameHelper.isGameInVideo()){
                    PPGamePlayingActivity.startOnExist(it.context)
                }
            }
        }

        private val onRootClickListener=View.OnClickListener {
            PromptUtils.showToast("等待对方接受邀请")
        }

        /**
         * The starting position is flush with the right edge: screen width minus the card width.
         */
        private var floatLeft: Int = DisplayUtils.getScreenWidth()- DisplayUtils.toAutoSizePixels(158)
        /**
         * The starting top is five card heights above the screen bottom; if toAutoSizePixels(70)
         * gives 140 on a 2000-pixel-high screen, the card starts at 1300.
         */
        private var floatTop: Int = DisplayUtils.getScreenHeight()- DisplayUtils.toAutoSizePixels(70)*5

        private var expansionListenerOwner: SmallGameWaitAcceptFloatView? = null
    }

    /**
     * Receives the messages posted to the RC_MSG_EXPANSION_UPDATE event bus key
     */
    inner class RcMsgExpansionUpdate :
        Observer<Any> {
        override fun onChanged(t: Any?) {
            // Bus payloads that are not a Message are ignored.
            val message = (t as? Message) ?: return
            handleExpansionMessage(message)
        }
    }

    fun handleExpansionMessage(message: Message){
        // Only messages with this object name that match the followed message reach setData;
        // other expansion updates are skipped.
        if (message.objectName == "MM:InviteJoinGame"
            && (followedMessageUId == null || message.uId == followedMessageUId)) {
            setData(message)
        }
    }
}
