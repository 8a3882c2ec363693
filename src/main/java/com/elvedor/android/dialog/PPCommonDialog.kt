/*
 * Builds a fixed-width confirm/cancel dialog from the pp_dialog_common layout. Construction binds
 * the title and routes both buttons to this class's onClick. Callers then chain the setters, each
 * of which returns the same instance, to reveal and fill the optional content and subtitle views,
 * restyle them, or hide the cancel button. A confirm tap calls the optional listener before
 * dismissing, while a cancel tap only dismisses.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.alibaba.security.common.utils.UIUtils
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.widget.roundview.RoundTextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class PPCommonDialog(context: Context, var title: String, private var confirmListener: OnConfirmClickListener?=null) : BaseDialog(
        context, R.layout.pp_dialog_common,
        DisplayUtils.getScreenWidth() - UIUtils.dip2px(context, 80.0f)/*画面宽度-左右边距*/,
        ViewGroup.LayoutParams.WRAP_CONTENT
), View.OnClickListener {

    /**
     * Runs once per instance, so the title view shows the value passed to the constructor;
     * assigning the title property later does not update the view.
     */
    init {
        bindTitle()
        bindClickListeners()
    }

    private fun bindTitle() {
        findViewById<TextView>(R.id.mTvTitle).setText(title)
    }

    fun bindClickListeners() {
        findViewById<RoundTextView>(R.id.mTvCancel).setOnClickListener(this)
        findViewById<RoundTextView>(R.id.mTvConfirm).setOnClickListener(this)
    }

    /**
     * The content view is revealed only by this call, so a dialog built without it shows no
     * content line.
     */
    fun setContent(content: String): PPCommonDialog {
        findViewById<TextView>(R.id.mTvContent).visibility = View.VISIBLE
        findViewById<TextView>(R.id.mTvContent).text = content
        return this
    }

    fun disableOutsideTouch(): PPCommonDialog {
        setCanceledOnTouchOutside(false)
        return this
    }

    /**
     * The subtitle view is revealed only here; setSubTitleColor can be chained before or after it,
     * because both act on the same view.
     */
    fun setSubTitle(subTitle: String): PPCommonDialog {
        findViewById<TextView>(R.id.mTvSubTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.mTvSubTitle).text = subTitle
        return this
    }

    /**
     * Expects a color resource id, which ContextCompat resolves against the current theme, not a
     * raw ARGB int.
     */
    fun setSubTitleColor(@ColorRes colorId: Int): PPCommonDialog {
        findViewById<TextView>(R.id.mTvSubTitle).setTextColor(ContextCompat.getColor(context, colorId))
        return this
    }

    fun setConfirmText(confirmText: String): PPCommonDialog {
        findViewById<RoundTextView>(R.id.mTvConfirm).setText(confirmText)
        return this
    }

    /**
     * Replaces the content view's background and pads it by 15 horizontally and 10 vertically,
     * converted through DisplayUtils auto-size pixels.
     */
    fun applyContentStyle(): PPCommonDialog {
        findViewById<TextView>(R.id.mTvContent).background = context.getDrawable(R.drawable.pp_shape_family_declaration_bg)
        findViewById<TextView>(R.id.mTvContent).setPadding(
                DisplayUtils.toAutoSizePixels(15), DisplayUtils.toAutoSizePixels(10),
                DisplayUtils.toAutoSizePixels(15), DisplayUtils.toAutoSizePixels(10)
        )
        return this
    }

    /**
     * The mViewBg view becomes visible only when a background is supplied here.
     */
    fun setBackgroundRes(@DrawableRes drawableRes: Int): PPCommonDialog {
        findViewById<View>(R.id.mViewBg).run {
            visibility = View.VISIBLE
            setBackgroundResource(drawableRes)
        }
        return this
    }

    /**
     * GONE removes the button from layout, so it also frees the space it took.
     */
    fun hideCancel(): PPCommonDialog {
        findViewById<RoundTextView>(R.id.mTvCancel).visibility = View.GONE

        return this
    }

    /**
     * Clicks from any view other than the two buttons do nothing. On confirm, a null listener
     * simply skips the callback, and the dialog still dismisses.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v)
        when (v?.id) {
            R.id.mTvCancel -> dismiss()
            R.id.mTvConfirm -> {
                confirmListener?.onConfirmClick()
                dismiss()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    fun interface OnConfirmClickListener {
        fun onConfirmClick()
    }
}
