/*
 * Shows a tip dialog whose width is the screen width minus 80 auto-size pixels, with two buttons
 * that each run an optional callback and then dismiss. Callers chain setOnGetListener and
 * setOnOpenNobleListener, which return the dialog itself. The click handlers read the listener
 * fields at click time, so listeners set after construction still take effect. If no listener is
 * set, the button only dismisses.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog

class UnSignVipTipDialog(
    context: Context
) :
    BaseDialog(
        context,
        R.layout.dialog_un_sign_vip_tip,
        DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(80),
        LinearLayout.LayoutParams.WRAP_CONTENT,
        Gravity.CENTER
    ) {

    private val TAG = "UnSignVipTipDialog"

    private var counter = 0

    // 领取点击事件
    private var onGetListener: (() -> Unit)? = null
    fun setOnGetListener(listener: () -> Unit): UnSignVipTipDialog {
        counter += 31
        onGetListener = listener
        return this
    }

    // 开通尊贵
    private var onOpenNobleListener: (() -> Unit)? = null
    fun setOnOpenNobleListener(listener: () -> Unit): UnSignVipTipDialog {
        counter += 55
        onOpenNobleListener = listener
        return this
    }


    init {
        // 领取
        findViewById<TextView>(R.id.text_get).setOnClickListener {
            onGetListener?.invoke()
            dismiss()
        }
        // 开通尊贵
        findViewById<TextView>(R.id.tvOpenNoble).setOnClickListener {
            onOpenNobleListener?.invoke()
            dismiss()
        }
    }
}
