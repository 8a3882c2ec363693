/*
 * Shows a centred dialog, 80 auto-size pixels narrower than the screen, which says a nobility gift
 * needs a certain nobility level. Cancel only dismisses the dialog. The open button launches the
 * nobility web page for the given level, dismisses the dialog and then notifies the caller's
 * listener.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity

@NBSInstrumented
class PPNobilityGiftUnlockDialog(context: Context, private val nobilityUnlockLevel: String?, private val nobilityUnlockLevelDesc: String?, private val onBuyNobilityBtClickListener: OnBuyNobilityBtClickListener) : BaseDialog(context, R.layout.pp_dialog_nobility_gift_unlock, DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(80), WindowManager.LayoutParams.WRAP_CONTENT, Gravity.CENTER) {

    init {
        initViews()
    }

    interface OnBuyNobilityBtClickListener {
        fun onBuyNobilityBtClick()
    }

    private fun initViews() {
        // The description is put into the text as given, and a null value is left out.
        findViewById<TextView>(R.id.text_desc).setText("贵族等级达到${nobilityUnlockLevelDesc ?: ""}赠送贵族礼物")
        findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tvOpenNoble).setOnClickListener {
            // The level goes into the type query parameter, so a level of "3" opens NOBLE_URL
            // followed by ?type=3.
            CommonWebActivity.launch(context, PPConstant.NOBLE_URL + "?type=$nobilityUnlockLevel")
            dismiss()
            onBuyNobilityBtClickListener?.onBuyNobilityBtClick()
        }
    }
}
