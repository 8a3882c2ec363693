/*
 * Builds a list dialog by adding TextViews into the llContent LinearLayout: an optional heading
 * first, then one row per option, then three blank rows. Every row is 40 auto-size pixels high and
 * fills the width. Click positions and setItemBold skip child 0 when it is the heading, so
 * setHeading should be called before addItems. The builder methods return the dialog so calls can
 * be chained.
 */
package com.welnotix.android.framework.widget.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.welnotix.android.framework.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * <pre>
 * desc   : 通用的列表dialog，使用有标题时，要设置 Heading
 * </pre>
 */
@NBSInstrumented
public class ListBaseDialog(context: Context) : BaseDialog(context, R.layout.layout_list_base_dialog) {

    private var headingOffset = 0

    /**
     * A null heading becomes an empty string, so a heading row is still added and the offset of
     * one for item positions still holds.
     */
    fun setHeading(heading: String?) = apply {
        addHeadingView(heading ?: "")
    }

    /**
     * Wraps setCancelable so it can be chained with the other builder calls.
     */
    fun enableCancel(enable: Boolean): ListBaseDialog {
        super.setCancelable(enable)
        return this
    }

    /**
     * position counts items only, so the heading offset is added: with a heading, position 0
     * bolds child 1.
     * Negative positions are ignored, and an index past the end makes getChildAt return null, so
     * nothing changes.
     */
    fun setItemBold(position: Int): ListBaseDialog {
        if (position >= 0) {
            findViewById<LinearLayout>(R.id.llContent).getChildAt(position + headingOffset)?.let {
                (it as TextView).setTypeface(Typeface.DEFAULT_BOLD)
            }
        }
        return this
    }

    fun addItems(items: List<String>, listener: DialogInterface.OnClickListener): ListBaseDialog {
        // All rows share one listener, which tells them apart by the position argument rather than
        // by the view.
        items.forEach {
            addOptionView(it, listener)
        }
        /**
         * 用线性布局的时候，可以用空白view来撑开高度
         */
        addOptionView("", null)
        addOptionView("", null)
        addOptionView("", null)
        return this
    }

    private fun addHeadingView(heading: String) {
        val tvHeading = TextView(context)
        tvHeading.text = heading
        tvHeading.gravity = Gravity.CENTER
        tvHeading.textSize = 20F
        tvHeading.setTextColor(Color.BLACK)
        tvHeading.setTypeface(Typeface.DEFAULT_BOLD)
        addContentView(tvHeading)
        headingOffset = 1
    }

    private fun addOptionView(option: String, listener: DialogInterface.OnClickListener?) {
        val tvOption = TextView(context)
        tvOption.text = option
        tvOption.gravity = Gravity.CENTER
        tvOption.textSize = 16F
        tvOption.setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            // When a heading was added it is the first child of llContent, so item positions start
            // one later
            listener?.onClick(this, findViewById<LinearLayout>(R.id.llContent).indexOfChild(it) - headingOffset)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        tvOption.setTextColor(Color.BLACK)
        addContentView(tvOption)
    }

    /**
     * Every row gets the same size: the width fills the parent and the height of 40 is converted
     * through DisplayUtils.toAutoSizePixels.
     */
    private fun addContentView(child: View) {
        child.layoutParams =
            LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.toAutoSizePixels(40)
            )
        findViewById<LinearLayout>(R.id.llContent).addView(child)
    }
}
