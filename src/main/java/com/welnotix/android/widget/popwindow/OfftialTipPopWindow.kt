/*
 * Shows a tip popup below an anchor view. It closes after five seconds, on a tap inside it, or on
 * a touch outside it. showAsDropDown and dismiss both cancel the pending close task posted on the
 * content view. As a result, showing the popup again restarts the timer, and closing it by hand
 * leaves no stale callback.
 */
package com.welnotix.android.widget.popwindow

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.CheckUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class OfftialTipPopWindow(val context: Context?) : PopupWindow(context), View.OnClickListener {
    var dismissTask = Runnable {
        if (this@OfftialTipPopWindow.isShowing) {
            this@OfftialTipPopWindow.dismiss()
        }
    }

    init {
        val view = View.inflate(context, R.layout.offtial_tip_popwindow, null)
        this.contentView = view
        view.findViewById<View>(R.id.pop_window_whole_view).setOnClickListener(this)
        this.width = ViewGroup.LayoutParams.WRAP_CONTENT
        this.height = ViewGroup.LayoutParams.WRAP_CONTENT
        this.isFocusable = true
        this.inputMethodMode = INPUT_METHOD_NOT_NEEDED
        // A fully transparent background is set, so only the inflated layout is visible.
        val dw = ColorDrawable(0x00000000)
        this.setBackgroundDrawable(dw)
        this.isOutsideTouchable = true//点击外部关闭窗口
    }

    override fun showAsDropDown(v: View) {
        try {
            contentView?.removeCallbacks(dismissTask)
            // The popup is shown only when CheckUtils accepts the context. It is placed 60
            // auto-sized pixels left of and 6 below the anchor.
            if (CheckUtils.isContextValid(context)) {
                super.showAsDropDown(
                    v,
                    -DisplayUtils.toAutoSizePixels(60),
                    DisplayUtils.toAutoSizePixels(6)
                )
                contentView?.postDelayed(dismissTask, 5000)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.pop_window_whole_view -> {
                dismiss()
            }
        }
    }

    override fun dismiss() {
        try {
            // The window is closed only if it is showing and its context is valid. The timer is
            // cancelled in either case, and any exception is printed rather than thrown.
            if (this@OfftialTipPopWindow.isShowing && CheckUtils.isContextValid(context)) {
                super.dismiss()
            }
            contentView?.removeCallbacks(dismissTask)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
