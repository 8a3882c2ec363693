/*
 * Builds a centered two-button prompt whose title, description and both button labels come from
 * the constructor. Either button runs its optional callback and then dismisses.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 提示弹窗：标题、描述与取消、确认按钮
 */
@NBSInstrumented
class BeautyStarDialog(
  context: Context, title: String, textDesc: String, cancelStr: String, submitStr: String
) : BaseDialog(
  context, R.layout.dialog_beauty_star_tip, DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(80), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER
) {
  private val tag = "BeautyStarDialog"

  private var cancelListener: (() -> Unit)? = null
  /**
   * Returns the dialog so the setters can be chained before show; a later call replaces the
   * earlier callback.
   */
  fun setCancelListener(listener: () -> Unit): BeautyStarDialog {
    cancelListener = listener
    return this
  }

  private var submitListener: (() -> Unit)? = null
  fun setSubmitListener(listener: () -> Unit): BeautyStarDialog {
    submitListener = listener
    return this
  }

  init {
    // text_get acts as the cancel button and tvOpenNoble as the submit button, matching the labels
    // set below.
    findViewById<TextView>(R.id.text_get).setOnClickListener {
      cancelListener?.invoke()
      dismiss()
    }


    findViewById<TextView>(R.id.tvOpenNoble).setOnClickListener {
      // Invoked before dismiss; without a listener the button only closes the dialog.
      submitListener?.invoke()
      dismiss()
    }
    findViewById<TextView>(R.id.text_title).text = title
    findViewById<TextView>(R.id.text_desc).text = textDesc
    findViewById<TextView>(R.id.text_get).text = cancelStr
    findViewById<TextView>(R.id.tvOpenNoble).text = submitStr

  }
}
