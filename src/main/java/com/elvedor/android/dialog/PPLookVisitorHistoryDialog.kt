/*
 * Centred prompt, 80 auto-size pixels narrower than the screen, that offers to cancel or to open
 * the VIP page in CommonWebActivity. Both buttons close the dialog first.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.bean.H5Type

@NBSInstrumented
class PPLookVisitorHistoryDialog(context: Context) : BaseDialog(
    context,
    R.layout.pp_dialog_look_visitor_history, DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(80), -2,
    Gravity.CENTER
) {

    init {
        initListener()
    }

    private fun initListener() {
        findViewById<TextView>(R.id.tvCancel).setOnClickListener { dismiss() }
        // The dialog closes before the VIP page is launched with the dialog's context.
        findViewById<TextView>(R.id.tvOpenNoble).setOnClickListener {
            dismiss()
            CommonWebActivity.launch(context, PPConstant.VIP_URL, H5Type.PP_LOVE_HOUSE)
        }
    }
}
