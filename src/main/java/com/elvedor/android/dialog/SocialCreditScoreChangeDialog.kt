/*
 * Shows a social credit score change carried by a PPCreditScoreChangeMessage inside a Rong IM
 * Message, rolling the displayed score from its old value to its new one. The init block extracts
 * the message and calls updateViews, which picks the raise or deduction look from the message's
 * form field. Deductions lock the checkScore button behind a countdown timer. dismiss cancels that
 * timer so it stops touching the views once the dialog is gone.
 */
package com.elvedor.android.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.CountDownTimer
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.message.PPCreditScoreChangeMessage
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.yy.mobile.rollingtextview.RollingTextView
import com.yy.mobile.rollingtextview.strategy.Strategy
import io.rong.imlib.model.Message

@NBSInstrumented
class SocialCreditScoreChangeDialog(context: Context?, msg: Message?) : BaseDialog(
    context,
    R.layout.layout_socialcredit_score_change_notify_dialog,
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.WRAP_CONTENT,
    Gravity.CENTER
) {

    /**
     * Stays null when the Message is missing or carries other content, and updateViews then never
     * runs from init.
     */
    private var creditMessage: PPCreditScoreChangeMessage? = null
    private var countDownTimer: CountDownTimer? = null

    init {
        if (msg?.content is PPCreditScoreChangeMessage) {
            creditMessage = msg.content as PPCreditScoreChangeMessage
            updateViews()
        }
        // The listener is attached in every case, so the button always closes the dialog once it
        // is enabled.
        findViewById<TextView>(R.id.checkScore).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            onCheckScoreClick(it)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    private fun onCheckScoreClick(view: View?) {
        dismiss()
    }


    fun updateViews() {
        val bgImageView = findViewById<ImageView>(R.id.dlgBg)
        val titleView = findViewById<TextView>(R.id.title)
        val topTip = findViewById<TextView>(R.id.addOrMinusReason)
        val bottomTip = findViewById<TextView>(R.id.bottomTip)
        val creditMessageFrom = creditMessage
        // Only form == 1 counts as a raise. Any other value, or a null message, takes the
        // deduction branch.
        if (creditMessageFrom?.form == 1) {
            //加分
            bgImageView.setImageResource(R.drawable.social_credit_score_add_bg)
            titleView.text = "涨分通知"

        } else {
            //扣分
            titleView.text = "扣分通知"
            findViewById<TextView>(R.id.checkScore)?.isEnabled = false
            findViewById<TextView>(R.id.checkScore)?.isClickable = false
            bgImageView.setImageResource(R.drawable.social_credit_score_minus_bg)
            // Runs for about 3100 ms with 1000 ms ticks. Integer division shows 3, 2, 1 as the
            // remaining time falls from about 3100 through 2100 to 1100 ms. The extra 100 ms keeps
            // the first reading at 3, where a start just under 3000 would show 2.
            countDownTimer = object : CountDownTimer(3100, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    findViewById<TextView>(R.id.checkScore)?.text =
                        "我知道了 (" + millisUntilFinished / 1000 + ")"
                }

                // Re-enables the button and drops the count only after the full time has passed;
                // until then clicks have no effect.
                override fun onFinish() {
                    findViewById<TextView>(R.id.checkScore)?.isEnabled = true
                    findViewById<TextView>(R.id.checkScore)?.isClickable = true
                    findViewById<TextView>(R.id.checkScore)?.text = "我知道了"
                }
            }
            countDownTimer?.start()
        }
        topTip.text = Html.fromHtml(creditMessage?.topTip)
        bottomTip.text = Html.fromHtml(creditMessage?.bottomTip)
        val alphaBetView = findViewById<RollingTextView>(R.id.alphaBetView)
        // The view first shows the old score, or 0 when it is absent. The later assignment of
        // newScore animates from this value, for example 80 to 75, over 1000 ms with ease-in-out
        // pacing.
        alphaBetView.text = ((creditMessage?.oldScore ?: 0)).toString()
        alphaBetView.charStrategy = Strategy.b()
        alphaBetView.animationDuration = 1000
        alphaBetView.charStrategy = Strategy.b()
        alphaBetView.a("0123456789")
        alphaBetView.animationInterpolator = AccelerateDecelerateInterpolator()
        alphaBetView.a(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
                super.onAnimationEnd(animation)
            }
        })

        // Must come after the setup above so that the change from oldScore is animated with those
        // settings.
        alphaBetView.text = ((creditMessage?.newScore ?: 0)).toString()
    }

    /**
     * Cancelling after super.dismiss stops pending onTick and onFinish calls from updating a
     * closed dialog. Clearing the field makes a second dismiss skip the cancel.
     */
    override fun dismiss() {
        super.dismiss()
        countDownTimer?.cancel()
        countDownTimer = null
    }
}
