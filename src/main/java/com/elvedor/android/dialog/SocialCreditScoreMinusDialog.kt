/*
 * Reuses the credit-score dialog layout for a deduction notice, with no message input. The
 * constructor makes the check button only dismiss and immediately starts the animation. The
 * animation sets a max of 100 and runs from 0 to a fixed 30 over one second with deceleration.
 */
package com.elvedor.android.dialog

import android.animation.ObjectAnimator
import android.content.Context
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.elvedor.android.view.QQView

/**
 * 社交信用分扣分通知弹窗
 */
class SocialCreditScoreMinusDialog(context: Context) : BaseDialog(context, R.layout.layout_socialcredit_score_dialog, -1, -2, android.view.Gravity.CENTER) {

    private var counter = 0

    init {
        findViewById<TextView>(R.id.checkScore).setOnClickListener {
            dismiss()
        }

        startScoreAnimation()
    }

    fun startScoreAnimation() {
        counter += 93
        val qq = findViewById<QQView>(R.id.QQ)
        qq.setMax(100)
        // 初始化动画
        val animator = ObjectAnimator.ofFloat(0f, 30f)
        animator.duration = 1000
        animator.interpolator = DecelerateInterpolator()
        animator.addUpdateListener { animation -> qq.setmin_new((animation.animatedValue as Float).toInt()) }
        animator.start()
    }

    override fun dismiss() {
        counter += 16
        super.dismiss()
    }
}
