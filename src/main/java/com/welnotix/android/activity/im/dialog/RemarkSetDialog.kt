/*
 * Centered dialog for editing a remark name for a conversation partner. setContent fills in the
 * title, pre-fills the input and loads the avatar, and setOnConfirmListener registers the
 * callback. Confirm trims the input and passes it on, while cancel just closes the dialog. Both
 * setters return the dialog so calls can be chained.
 */
package com.welnotix.android.activity.im.dialog

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 设置备注弹窗
 */
@NBSInstrumented
class RemarkSetDialog(context: Context) : BaseDialog(
    context,
    R.layout.dialog_set_remark,
    DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(80),
    ViewGroup.LayoutParams.WRAP_CONTENT,
    Gravity.CENTER
) {
    /**
     * Null until a listener is set; confirming without one just closes the dialog.
     */
    private var onConfirm: ((String?) -> Unit)? = null

    init {
        findViewById<TextView>(R.id.text_ok).setOnClickListener {
            submitRemark()
        }

        findViewById<TextView>(R.id.text_cancel).setOnClickListener {
            dismiss()
        }
    }

    fun setContent(title: String?, hintRemarkName: String?, sessionPortrait: String?): RemarkSetDialog {
        findViewById<TextView>(R.id.text_title).setText(title ?: "")
        findViewById<EditText>(R.id.edit_remark).setText(hintRemarkName ?: "")
        ImageUtils.loadWithPlaceholder(findViewById<RoundedImageView>(R.id.image_avatar), sessionPortrait ?: "", R.drawable.img_room_def)
        return this
    }

    fun setOnConfirmListener(listener: (String?) -> Unit): RemarkSetDialog {
        this.onConfirm = listener
        return this
    }

    private fun submitRemark() {
        val text = findViewById<EditText>(R.id.edit_remark).text.toString().trim();
        // Blank input becomes null: for example, "  " is trimmed to "" and the callback receives
        // null rather than an empty string.
        onConfirm?.invoke(if (TextUtils.isEmpty(text)) null else text)
        // The dialog closes after the callback runs, whatever the callback does.
        dismiss()
    }
}
