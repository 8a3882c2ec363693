/*
 * Works like the required-callback permission dialog, with the same layout and queue hooks, but
 * both callbacks are optional and the mTVSetting hint is replaced by a fixed retry prompt. Each
 * button invokes its callback only when one was passed and always dismisses, so with the defaults
 * both buttons simply close the dialog.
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

class PPPermissionDialog2(
    context: FragmentActivity,
    title: String,
    cancelListener: (() -> Unit)? = null,
    launchResult: (() -> Unit)? = null
) :
    BaseDialog(
        context,
        R.layout.pp_dialog_permission,
        (0.7866 * DisplayUtils.getScreenWidth()).toInt(),
        WindowManager.LayoutParams.WRAP_CONTENT
    ), DialogQueueManager.DialogController {


    init {
        if (!TextUtils.isEmpty(title)) {
            mTVContent.text = title
        }
        // This overrides whatever hint the shared pp_dialog_permission layout puts in mTVSetting.
        mTVSetting.text = "请点击确定再次申请权限"
        tevLeft.setOnClickListener {
            cancelListener?.invoke()
            dismiss()
        }
        tevRight.setOnClickListener {
            launchResult?.invoke()
            dismiss()
        }
    }

    // The queue's config is not consulted, so showing is unconditional.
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
