/*
 * Shows a confirmation dialog about 78.66% of screen width, with an optional message and two
 * buttons that each run their callback and then close. It implements
 * DialogQueueManager.DialogController so the queue can show it, dismiss it and query its state;
 * the DialogLevelConfig passed to doShowAction is ignored.
 */
package com.elvedor.android.dialog

import android.text.TextUtils
import android.view.WindowManager
import androidx.fragment.app.FragmentActivity
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.utils.DialogQueueManager
import kotlinx.android.synthetic.main.pp_dialog_permission.*

class PPPermissionDialog(
    context: FragmentActivity,
    title: String,
    cancelListener: () -> Unit,
    launchResult: () -> Unit
) :
    BaseDialog(
        context,
        R.layout.pp_dialog_permission,
        (0.7866 * DisplayUtils.getScreenWidth()).toInt(),
        WindowManager.LayoutParams.WRAP_CONTENT
    ), DialogQueueManager.DialogController {


    init {
        // An empty title keeps the layout's default message text.
        if (!TextUtils.isEmpty(title)) {
            mTVContent.text = title
        }
        tevLeft.setOnClickListener {
            // The callback runs before dismiss(), while the dialog is still showing.
            cancelListener()
            dismiss()
        }
        tevRight.setOnClickListener {
            launchResult()
            dismiss()
        }
    }

    override fun doShowAction(config: DialogLevelConfig) {
        show()
    }

    override fun doDismissAction() {
        dismiss()
    }

    override fun checkIsShowing(): Boolean {
        return isShowing
    }
}
