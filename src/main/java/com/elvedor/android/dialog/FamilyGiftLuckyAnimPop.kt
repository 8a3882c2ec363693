/*
 * Shows queued lucky-gift win announcements one at a time in a fixed-size popup with a looping
 * Lottie animation. Callers queue messages with addMessage and then call showAtLocation, which
 * shows the oldest one. Each display vibrates, fills the text and posts handler message 100 after
 * a 2 or 5 second hold. That message shows the next one, or dismisses the popup once the queue is
 * empty. stopAndDismiss clears both the queue and the pending handler messages, so nothing is
 * shown after it runs.
 */
package com.elvedor.android.dialog

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.support.im.message.FamilyLuckyGiftMsgXxlMessage
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.VibratorHelper
import com.welnotix.android.sdk.lib.util.StringUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

import java.util.LinkedList

@NBSInstrumented
class FamilyGiftLuckyAnimPop(context: Context) : PopupWindow(context) {

    /**
     * Works as a FIFO: messages are added at the front and polled from the back, so the earliest
     * one added is shown first.
     */
    private val pendingMessages = LinkedList<FamilyLuckyGiftMsgXxlMessage>()
    // Message 100 shows the next queued message, or dismisses when none is left
    private val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                100 -> showView()
            }
        }
    }
    private val lottieView: LottieAnimationView
    private val contentText: TextView
    private val sendText: TextView

    init {
        // Inflated with no parent, so the layout root's own params are ignored and the popup size
        // comes from the width and height set below.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_gift_family_lucky_anim_pop, null)
        contentView = view
        lottieView = contentView.findViewById(R.id.lottie_view)
        contentText = contentView.findViewById(R.id.text_content)
        sendText = contentView.findViewById(R.id.text_send)
        width = DisplayUtils.toAutoSizePixels(256)
        height = DisplayUtils.toAutoSizePixels(114)
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        isOutsideTouchable = false
        // The image folder is set before the animation, so the Lottie file's image assets resolve
        // from it; the animation then repeats without end, restarting each cycle.
        lottieView.setImageAssetsFolder("pp_family_lucy_anim/images")
        lottieView.apply {
            setAnimation("pp_family_lucy_anim/pp_family_lucy_anim.json")
            setRepeatCount(ValueAnimator.INFINITE)
            setRepeatMode(ValueAnimator.RESTART)
        }
        // The send button only broadcasts PP_GROUP_SHOW_GIFT_CARD through DataChangeNotification;
        // whatever observes that key decides what happens next.
        sendText.setOnClickListener {
            DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_GROUP_SHOW_GIFT_CARD)
        }
    }

    /**
     * Only queues the message and shows nothing by itself. It is displayed when showAtLocation
     * runs or a pending message 100 fires, so adding while the popup is cycling extends the
     * current run.
     */
    fun addMessage(message: FamilyLuckyGiftMsgXxlMessage) {
        pendingMessages.addFirst(message)
    }

    /**
     * The queue and pending handler messages are cleared before dismissing, so the delayed
     * showView cannot run again after the popup is gone.
     */
    fun stopAndDismiss() {
        pendingMessages.clear()
        handler.removeCallbacksAndMessages(null)
        dismiss()
    }

    /**
     * The window must be showing before showView fills it; if the queue is empty at this point,
     * the popup is dismissed right away.
     */
    override fun showAtLocation(parent: View?, gravity: Int, x: Int, y: Int) {
        super.showAtLocation(parent, gravity, x, y)
        showView()
    }

    private fun showView() {
        Log.i("SGFSDG", "showView ->")
        val message = pendingMessages.pollLast()
        if (message == null) {
            dismiss()
            return
        }
        buildMessageText(message)

        // Vibrates for 1000 ms each time a message is shown, in step with its display.
        VibratorHelper.instance.vibrate(1000L)
        lottieView.playAnimation()

        // Large multipliers stay on screen longer
        val delayed = if (message.luckyMulriple > 500) 5 * 1000L else 2 * 1000L
        // For example, luckyMulriple 501 holds for 5000 ms, while exactly 500 holds for 2000 ms,
        // because the test is strictly greater.
        handler.sendEmptyMessageDelayed(100, delayed)
    }

    /**
     * Joins five spans into one styled text: a fixed heading, then the nickname cut by
     * StringUtils.truncate with limit 8. A sentence with luckyMulriple put in through %d follows,
     * then the getCoinNum value and a fixed suffix. All parts are white except the coin number,
     * which is drawn in #FFCF32 so it stands apart.
     */
    private fun buildMessageText(message: FamilyLuckyGiftMsgXxlMessage) {
        val stringBuilder = SpannableStringBuilder()

        val diHuang = SpannableString("欧皇降临!")
        diHuang.setSpan(
            ForegroundColorSpan(Color.WHITE),
            0,
            diHuang.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        stringBuilder.append(diHuang)

        val nickname = SpannableString(StringUtils.truncate(message.nickname, 8))
        nickname.setSpan(
            ForegroundColorSpan(Color.WHITE),
            0,
            nickname.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        stringBuilder.append(nickname)

        val multipleText =
            SpannableString(String.format("送出幸运礼物，爆出%d倍大奖，获得", message.luckyMulriple))
        multipleText.setSpan(
            ForegroundColorSpan(Color.WHITE),
            0,
            multipleText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        stringBuilder.append(multipleText)

        val countSpan = SpannableString(message.getCoinNum.toString())
        val color = Color.parseColor("#FFCF32")
        countSpan.setSpan(
            ForegroundColorSpan(color),
            0,
            countSpan.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        stringBuilder.append(countSpan)

        val youHuang = SpannableString("柠檬")
        youHuang.setSpan(
            ForegroundColorSpan(Color.WHITE),
            0,
            youHuang.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        stringBuilder.append(youHuang)
        contentText.text = stringBuilder

    }

}
