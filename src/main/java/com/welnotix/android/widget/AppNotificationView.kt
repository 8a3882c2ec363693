/*
 * Shows a banner for an incoming chat message that slides down from the top, stays for four
 * seconds, then slides back up. show() stores the message and fills the name, avatar and content
 * line. It uses bindMessage for group conversations and bindSenderInfo for all others, then starts
 * slideIn. The view is its own animator listener, so onAnimationEnd uses isShowing to choose
 * between scheduling the auto-hide and hiding the view. Touches on the root let the user drag the
 * banner, swipe it away or tap it to open the conversation. Every drag step and hide() clear the
 * shared handler, which cancels any pending auto-hide.
 */
package com.welnotix.android.widget

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.framework.support.im.message.GiftMessage
import com.welnotix.android.framework.support.im.message.PPSpecialTipsCountMessage
import com.welnotix.android.framework.support.im.message.PPSpecialTipsMessage
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.LocationUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.activity.PPConversationActivity
import com.elvedor.android.base.PPSystemUser
import com.elvedor.android.base.PPUserGroupData

import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Message
import io.rong.message.TextMessage

import java.util.Locale

/**
 * App快捷留言通知
 */
@NBSInstrumented
class AppNotificationView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), Animator.AnimatorListener {

    /**
     * Raw screen Y at the press, compared at release to get the total swipe distance.
     */
    private var downY: Float = 0f
    /**
     * Raw Y of the last accepted move step; it only advances when a move is applied, so rejected
     * movement adds to the next step's delta.
     */
    private var lastY: Float = 0f
    /**
     * Carries the delayed auto-hide; removeCallbacksAndMessages(null) elsewhere drops everything
     * posted here.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Latest slide animator, kept so hide() can cancel a slide still in progress.
     */
    private var animator: ObjectAnimator? = null
    /**
     * Returned by the touch listener; true consumes the event, so a release after a swipe does not
     * also fire the click listener.
     */
    private var dragging: Boolean = false
    /**
     * Message currently on display, read by the click handler and by the async profile callback to
     * drop stale results.
     */
    private var message: Message? = null
    /**
     * Single threshold, in auto-sized pixels, for both the swipe distance that dismisses and the
     * highest top allowed while moving.
     */
    private val endY = DisplayUtils.toAutoSizePixels(36)
    /**
     * Set by slideIn and slideOut before their animators start, so onAnimationEnd knows which
     * direction just finished.
     */
    private var isShowing: Boolean = true

    @JvmField
    val viewCache = mutableMapOf<Int, View>()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_notification_app, this, true)
        initListeners(context)
    }

    /**
     * Returns the cached view or looks it up by id, caching only hits, so a missing id is searched
     * again on every call.
     */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onAnimationStart(animation: Animator?) {
    }

    override fun onAnimationRepeat(animation: Animator?) {
    }

    /**
     * Android still calls onAnimationEnd after a cancel, so a cancelled slide runs the same end
     * logic.
     */
    override fun onAnimationCancel(animation: Animator?) {
    }

    /**
     * After slide-in the banner waits 4000 ms, then slides out; after slide-out it is hidden and
     * the screen-end event is reported.
     */
    override fun onAnimationEnd(animation: Animator?) {
        if (isShowing) {
            handler.postDelayed({ hideAfterDelay() }, 4000)
        } else {
            visibility = View.GONE
            SensorsUtils.getInstance().reportScreenEnd("Aftc003")
        }

    }

    /**
     * Animates translationY from -100 to 0 auto-sized units over 200 ms, using a fresh animator
     * each call with this view as listener.
     */
    private fun slideIn() {
        isShowing = true
        animator = ObjectAnimator.ofFloat(this, "translationY", DisplayUtils.toAutoSizePixelsFloat(-100.0f), DisplayUtils.toAutoSizePixelsFloat(0f)).apply {
            duration = 200
            addListener(this@AppNotificationView)
            interpolator = LinearInterpolator()
            start()
        }
    }

    /**
     * Reverse of slideIn: animates from 0 to -100 units, then onAnimationEnd hides the view
     * because isShowing is already false.
     */
    private fun slideOut() {
        isShowing = false
        animator = ObjectAnimator.ofFloat(this, "translationY", DisplayUtils.toAutoSizePixelsFloat(0f), DisplayUtils.toAutoSizePixelsFloat(-100.0f)).apply {
            duration = 200
            addListener(this@AppNotificationView)
            interpolator = LinearInterpolator()
            start()
        }
    }

    fun show(message: Message) {
        this.message = message
        // Made visible before binding and animating, so a banner hidden with GONE by hide() or a
        // slide-out can appear again.
        visibility = View.VISIBLE
        if (message.conversationType == Conversation.ConversationType.GROUP) {
            bindMessage(message)
        } else {
            bindSenderInfo(message)
        }
        slideIn()
        SensorsUtils.getInstance().reportScreenStart("Atc123")
    }

    /**
     * Title and avatar come from cached group info, falling back to the raw target id. The group
     * badge is shown, and the content line is built according to the message content type.
     */
    private fun bindMessage(message: Message) {
        val groupInfo = RongUserInfoManager.getInstance().getGroupInfo(message.targetId)
        if (groupInfo != null) {
            (findCachedView(R.id.tvName) as TextView).text = groupInfo.name
            ImageUtils.loadWithPlaceholder(findCachedView(R.id.imgAvatar) as NiceImageView, groupInfo.portraitUri.toString(), R.drawable.default_room_user)
        } else {
            (findCachedView(R.id.tvName) as TextView).text = message.targetId
        }
        findCachedView(R.id.text_official_account)!!.visibility = View.VISIBLE
        findCachedView(R.id.text_official_account)!!.setBackgroundResource(R.drawable.bg_pp_group_account)

        (findCachedView(R.id.text_official_account) as TextView).text = "家族"

        val messageContent = message.content
        if (messageContent is TextMessage) {
            val userInfo = RongUserInfoManager.getInstance().getUserInfo(message.senderUserId)
            // Sender name falls back to the sender id when no user info or no name is cached; it
            // is then truncated to 5 by StringUtils.
            val name = if (userInfo == null) {
                message.senderUserId
            } else {
                userInfo.name ?: message.senderUserId
            }
            (findCachedView(R.id.tvContent) as TextView).text = String.format("%s: %s", StringUtils.truncate(name, 5), messageContent.content)
        } else if (messageContent is GiftMessage) {
            // Builds "sender@receiver：" followed by the fixed text, then gift name x count, with
            // both names truncated to 5.
            val nickname = StringUtils.truncate(messageContent.nickname, 5)
            val toNickname = StringUtils.truncate(messageContent.toNickname, 5)
            val giftName = messageContent.giftName
            val giftCount = messageContent.giftCount
            (findCachedView(R.id.tvContent) as TextView).text = String.format("%s@%s：送出%sx%s", nickname, toNickname, giftName, giftCount.toString())
        } else if (messageContent is PPSpecialTipsMessage) {
            // The tip text is the concatenation of every item's text, in list order, with no
            // separator.
            val data = (messageContent).getContent()
            val stringBuilder = StringBuilder()
            for (tipsItemDesc in data) {
                stringBuilder.append(tipsItemDesc.getText())
            }
            (findCachedView(R.id.tvContent) as TextView).text = "${stringBuilder}"
        } else if (messageContent is PPSpecialTipsCountMessage) {
            val data = (messageContent).getContent()
            val stringBuilder = java.lang.StringBuilder()
            for (tipsItemDesc in data) {
                stringBuilder.append(tipsItemDesc.getText())
            }
            (findCachedView(R.id.tvContent) as TextView).text = "${stringBuilder}"
        } else {
            (findCachedView(R.id.tvContent) as TextView).text = ""
        }
    }

    /**
     * Hides the group badge and fills the name and avatar from one of three sources. Any exception
     * stops binding at that point and is only printed, leaving later views showing their earlier
     * content.
     */
    private fun bindSenderInfo(message: Message) {
        findCachedView(R.id.text_official_account)!!.visibility = View.GONE
        try {
            // The system account uses its fixed display name and the portrait from the user-info
            // cache; the nearby icon is always hidden for it.
            if(message.senderUserId == PPSystemUser.SYSTEM_2339.userId){
                (findCachedView(R.id.tvName) as TextView).text = PPSystemUser.SYSTEM_2339.displayName
                val rongUri: Uri? = PPUserGroupData.instance.getRongUserInfo(
                    message.senderUserId
                )?.portraitUri
                // With no cached portrait the avatar is left unchanged.
                if (rongUri != null) {
                    ImageUtils.loadWithPlaceholder(findCachedView(R.id.imgAvatar) as NiceImageView, rongUri.toString(), R.drawable.default_room_user)
                }

                (findCachedView(R.id.ivNearby) as ImageView).visibility = View.GONE
            }else {
                // With no cached profile the sender id is shown at once, and the name and avatar
                // are replaced when the async request returns.
                val userInfo =
                    PPUserGroupData.instance.getCachedUserInfo(message.senderUserId)
                if (userInfo == null) {
                    (findCachedView(R.id.tvName) as TextView).text = message.senderUserId.toString()

                    PPUserGroupData.instance.requestRongPersonInfo(message.senderUserId,
                        object : PPUserGroupData.OnPersonInfoListener {
                            override fun onResult(personInfo: PersonInfoData?) {
                                // A failed lookup leaves the id-based name in place.
                                if (personInfo == null) {
                                    return
                                }
                                // The view may already show another message by the time the result arrives
                                if (personInfo.id.toString() != this@AppNotificationView.message?.senderUserId) {
                                    return
                                }
                                (findCachedView(R.id.tvName) as TextView).text = personInfo.nickname
                                ImageUtils.loadWithPlaceholder(findCachedView(R.id.imgAvatar) as NiceImageView, personInfo.pic, R.drawable.default_room_user)

                                (findCachedView(R.id.ivNearby) as ImageView).visibility = View.GONE
                            }
                        })
                } else {
                    (findCachedView(R.id.tvName) as TextView).text = userInfo.data.nick_name
                    ImageUtils.loadWithPlaceholder(findCachedView(R.id.imgAvatar) as NiceImageView, userInfo.data.pic, R.drawable.default_room_user)
                    // The nearby icon shows only when the described location contains the
                    // same-city text or "km".
                    LocationUtils.describeLocation(userInfo.data.position).apply {
                        if (contains("同城") || contains("km")) {
                            (findCachedView(R.id.ivNearby) as ImageView).visibility = View.VISIBLE
                        } else {
                            (findCachedView(R.id.ivNearby) as ImageView).visibility = View.GONE
                        }
                    }
                }
            }

            (message.content).let {
                if (it is TextMessage) {
                    val spannableStringBuilder = SpannableStringBuilder()
                    val badgeText = "丘比特牵线"
                    // When the message extra contains the badge text, a bracketed copy in red is
                    // placed before the body.
                    if (!it.extra.isNullOrEmpty() && it.extra.contains(
                            badgeText
                        )
                    ) {
                        val spannableString =
                            SpannableString("[$badgeText]")
                        spannableString.setSpan(
                            ForegroundColorSpan(Color.parseColor("#FF5454")),
                            0,
                            spannableString.length,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spannableStringBuilder.append(spannableString)
                    }
                    spannableStringBuilder.append(it.content)
                    (findCachedView(R.id.tvContent) as TextView).text = spannableStringBuilder
                } else {
                    (findCachedView(R.id.tvContent) as TextView).text = ""
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Runs from init after inflation, so the root view exists. The touch listener decides whether
     * a gesture also counts as a click.
     */
    private fun initListeners(context: Context) {
        findCachedView(R.id.root)!!.setOnTouchListener { touchedView, event ->
            when (event.action and MotionEvent.ACTION_MASK) {
                // A press resets the drag state; returning false here lets the clickable root
                // receive the rest of the gesture.
                MotionEvent.ACTION_DOWN -> {
                    downY = event.rawY
                    lastY = event.rawY
                    dragging = false
                }
                MotionEvent.ACTION_UP -> {
                    val y = event.rawY
                    val dy = y - downY
                    val distance = Math.abs(dy)
                    // With endY at 36, a release 50 px from the press slides the banner out, while
                    // 10 px is moved back by the displacement instead.
                    if (distance > endY) {
                        dragging = true
                        slideOut()
                    } else {
                        // Any nonzero movement consumes the release, so the click fires only when
                        // the finger did not move at all.
                        dragging = distance != 0f
                        // Subtracting the applied displacement undoes the drag, for example a top of
                        // 45 after moving down 10 goes back to 35.
                        setViewTop(touchedView, touchedView.top - (lastY - downY))
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    val y = event.rawY
                    val dy = y - lastY
                    val newTop = touchedView.top + dy
                    // Steps that would put the top at or below endY are ignored, which caps how
                    // far down the banner can be dragged.
                    if (newTop < endY) {
                        setViewTop(touchedView, newTop)
                        lastY = event.rawY
                    }
                }
            }
            dragging
        }

        findCachedView(R.id.root)!!.setOnClickListener { view ->
            val message = message
            if (message != null) {
                SensorsAutoTrackUtils.getInstance().trackElementId("Aftc003b001")
                val bundle = Bundle().apply {
                    putInt("Intent_imScreen", 200)
                    putBoolean("Intent_showback", false)
                }
                val intent = Intent(context, PPConversationActivity::class.java).apply {
                    // The conversation type is lowercased with Locale.US so the result does not
                    // depend on the device locale's casing rules.
                    putExtra("ConversationType", message.conversationType.getName().lowercase(Locale.US))
                    putExtra("targetId", message.targetId)
                    putExtras(bundle)
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }

            // The banner is pushed far above the screen with no animation, even when no message is
            // set, and visibility stays unchanged.
            translationY = -500.0f
        }
    }

    /**
     * Target of the delayed runnable posted by onAnimationEnd.
     */
    private fun hideAfterDelay() {
        slideOut()
    }

    /**
     * Moves the view by setting its top margin. It also clears the handler, so any drag step
     * cancels the pending auto-hide.
     */
    private fun setViewTop(view: View?, top: Float) {
        val layoutParams = view?.layoutParams as LayoutParams
        layoutParams.apply {
            leftMargin = left
            topMargin = top.toInt()
        }
        view?.layoutParams = layoutParams
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * The cancel comes first because it triggers onAnimationEnd, which can post a new auto-hide
     * that the following removeCallbacksAndMessages then drops.
     */
    fun hide() {
        animator?.let {
            if (it.isRunning) {
                it.cancel()
            }
        }
        handler.removeCallbacksAndMessages(null)
        visibility = View.GONE

        // Resets the root's top margin to 35 units, so the next show starts from the resting
        // position rather than where a drag left it.
        findCachedView(R.id.root)!!.let { setViewTop(it, DisplayUtils.toAutoSizePixelsFloat(35f)) }
        SensorsUtils.getInstance().reportScreenEnd("Aftc003")
    }
}
