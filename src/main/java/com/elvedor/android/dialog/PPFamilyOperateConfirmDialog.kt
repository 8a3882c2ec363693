/*
 * Shows a confirmation dialog with a title and an optional avatar and name, and reports a Confirm
 * tap to the supplied listener. The init block fills the views and wires Cancel and Confirm when
 * the dialog is built, before anything shows it. DialogQueueManager drives it through
 * doShowAction, doDismissAction and checkIsShowing, which map straight onto show, dismiss and
 * isShowing.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout

import com.alibaba.security.common.utils.UIUtils
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.utils.DialogQueueManager
import kotlinx.android.synthetic.main.pp_dialog_family_confirm_operate.*

class PPFamilyOperateConfirmDialog(
    context: Context,
    var title: String,
    var avatar:String?,
    var name:String?,
    private var onOperateConfirmClickListener:OnOperateConfirmClickListener
)
    : BaseDialog(
        context,
        R.layout.pp_dialog_family_confirm_operate,
    DisplayUtils.getScreenWidth() - UIUtils.dip2px(context, 80f),
    LinearLayout.LayoutParams.WRAP_CONTENT),
    View.OnClickListener,
    DialogQueueManager.DialogController{
    init {
        bindContent()
        setupClickListeners()
    }
    private fun bindContent() {
        mTVTitle.text = title
        // Only null hides the avatar. An empty string keeps it visible and goes to the image
        // loader with the default user placeholder.
        if (avatar == null){
            mIVAvatar.visibility = View.GONE
        }else{
            mIVAvatar.visibility = View.VISIBLE
            ImageUtils.loadWithPlaceholder(mIVAvatar, avatar, R.drawable.default_room_user)
        }

        // Same null-only rule as the avatar: an empty name leaves a visible, blank label.
        if (name == null){
            mTVName.visibility = View.GONE
        }else{
            mTVName.visibility = View.VISIBLE
            mTVName.text = name
        }
    }
    fun setupClickListeners() {
        mTVCancel.setOnClickListener(this)
        mTVConfirm.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mTVCancel ->{
                dismiss()
            }
            R.id.mTVConfirm ->{
                // The listener runs before dismiss, so the callback fires while the dialog is
                // still showing. Both buttons close it, and clicks from any other view are
                // ignored.
                onOperateConfirmClickListener.onConfirm()
                dismiss()
            }
        }
    }
    // The level config is not read; the dialog is shown as built.
    override fun doShowAction(config: DialogLevelConfig) {
        show()
    }

    override fun doDismissAction() {
        dismiss()
    }

    override fun checkIsShowing(): Boolean {
        return isShowing
    }
    interface OnOperateConfirmClickListener{
        fun onConfirm()
    }
}
