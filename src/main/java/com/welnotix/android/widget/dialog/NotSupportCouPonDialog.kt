/*
 * Shows a full-screen confirmation dialog saying coupons cannot be used on this platform, with
 * cancel and continue buttons. Each button reports the choice to onConfrimListener, if one is set,
 * and then dismisses the dialog.
 */
package com.welnotix.android.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.not_support_dialog.*

/**
 * 该平台不支持使用优惠券
 */
@NBSInstrumented
class NotSupportCouPonDialog(context: Context) : BaseDialog(context, R.layout.not_support_dialog, -1, -1, Gravity.CENTER), View.OnClickListener {

    interface OnConfrimListener {
        fun onCancel()
        fun onContinue()
    }

    // May stay null; the buttons still dismiss the dialog.
    var onConfrimListener: OnConfrimListener? = null

    init {
        tvCancel.setOnClickListener(this)
        tvContinue.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == tvCancel) {
            // The listener runs before dismiss, so it is called while the dialog is still showing.
            onConfrimListener?.onCancel()
            dismiss()
        } else if (v == tvContinue) {
            onConfrimListener?.onContinue()
            dismiss()
        }
    }
}
