/*
 * Shows a full-width, centered anti-fraud reminder. The left image button is visible only when
 * isIM is true, and the right one only dismisses the dialog.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity

/**
 * 防骗弹窗
 *
 */
class PPScamReminderDialog(context: Context?, isIM: Boolean) : BaseDialog(context, R.layout.pp_dialog_scam_reminder,
        MATCH_PARENT, WRAP_CONTENT, Gravity.CENTER) {

    init {

        findViewById<ImageView>(R.id.image_bt_left).visibility = if (isIM) View.VISIBLE else View.GONE

        // Opens the fraud-prevention web page from the tapped view's context, then closes the
        // dialog.
        findViewById<ImageView>(R.id.image_bt_left).setOnClickListener { view ->
            CommonWebActivity.launch(view.context, PPConstant.FRAUD_PREVENT_URL)
            dismiss()
        }
        findViewById<ImageView>(R.id.image_bt_right).setOnClickListener {
            dismiss()
        }
    }
}
