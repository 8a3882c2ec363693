/*
 * Shows a centered dialog announcing a social credit score carried by a RongIM message. The
 * constructor wires the check button and, only when the message content is a
 * PPCreditScoreReleaseMessage, stores it and runs showCreditScore. That method writes the level
 * into the info text, sets a max of 100 on the view under R.id.QQ, and animates it from 0 up to
 * the score over one second. The check button opens the credit score web page and then closes the
 * dialog.
 */
package com.elvedor.android.dialog

import android.animation.ObjectAnimator
import android.content.Context
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.message.PPCreditScoreReleaseMessage
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.bean.H5Type
import com.elvedor.android.view.QQView
import io.rong.imlib.model.Message

/**
 * 社交信用分通知弹窗
 */
class SocialCreditScoreDialog(context: Context, msg: Message?) : BaseDialog(context, R.layout.layout_socialcredit_score_dialog, -1, -2, android.view.Gravity.CENTER) {

    private var counter = 0

    private var creditMessage: PPCreditScoreReleaseMessage? = null

    init {
        findViewById<TextView>(R.id.checkScore).setOnClickListener {
            CommonWebActivity.launch(it.context, PPConstant.CREDIT_SCORE_URL, H5Type.DEFAULT, true, com.faceunity.R.color.transparent)
            dismiss()
        }
        // A null msg also fails this check, because msg?.content is then null; in that case the
        // level text and the animation are never set up.
        if (msg?.content is PPCreditScoreReleaseMessage) {
            creditMessage = msg.content as PPCreditScoreReleaseMessage
            showCreditScore()
        }
    }

    fun showCreditScore() {
        counter += 37
        findViewById<TextView>(R.id.creditInfo).text = "社交信用${creditMessage?.level}"
        val qq = findViewById<QQView>(R.id.QQ)
        qq.setMax(100)
        // 初始化动画
        val animator = android.animation.ValueAnimator.ofFloat(0f, creditMessage?.score?.toFloat() ?: 1f)
        animator.duration = 1000
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener { animation -> qq.setmin_new((animation.animatedValue as Float).toInt()) }
        animator.start()
    }

    override fun dismiss() {
        counter += 64
        super.dismiss()
    }
}
