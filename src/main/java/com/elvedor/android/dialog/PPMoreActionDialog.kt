/*
 * Shows a full-screen dialog listing action titles as rows, each followed by a thin separator,
 * with a final cancel row added last. Every row gets a generated view id stored in actionViews,
 * and onClick maps the id back to its title. Touching the space view, or tapping any row, closes
 * the dialog; actionListener receives every title except the cancel text.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.graphics.Color
import android.util.ArrayMap
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class PPMoreActionDialog(
    context: Context,
    actionList: List<String>,
    private val actionListener: (String) -> Unit
) : BaseDialog(context, R.layout.pp_dialog_group_more_action, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER),
    View.OnClickListener {
    /**
     * Filled only by createActionView, in creation order, and read back in onClick.
     */
    private val actionViews = ArrayMap<Int, String>()

    init {
        // The touch is consumed by returning true, and any touch on this view closes the dialog.
        findViewById<View>(R.id.view_sapce)?.setOnTouchListener { _, _ ->
            dismiss()
            true
        }
        // Each action is followed by a separator, including the last one, so there is always a
        // line above the cancel row.
        actionList.forEach {
            findViewById<LinearLayout>(R.id.ll_action)
                .addView(createActionView(it), LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT))
            findViewById<LinearLayout>(R.id.ll_action)
                .addView(createSeparator(), LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.toAutoSizePixelsFloat(0.5F).toInt()))
        }
        // The cancel row goes through createActionView like any other, so it gets an id and a map
        // entry but no separator after it.
        findViewById<LinearLayout>(R.id.ll_action)
            .addView(createActionView("取消"), LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    private fun createActionView(title: String): View {
        // A fresh id per row keeps lookups unique even when two titles are the same.
        val viewId = View.generateViewId()
        actionViews[viewId] = title
        return TextView(context).apply {
            id = viewId
            text = title
            gravity = Gravity.CENTER
            setPadding(
                DisplayUtils.toAutoSizePixels(13),
                DisplayUtils.toAutoSizePixels(13),
                DisplayUtils.toAutoSizePixels(13),
                DisplayUtils.toAutoSizePixels(13)
            )
            setTextColor(Color.parseColor("#ff333333"))
            textSize = 16f
            setOnClickListener(this@PPMoreActionDialog)
        }
    }

    private fun createSeparator(): View {
        return View(context).apply {
            setBackgroundColor(Color.parseColor("#fff0f0f5"))
        }
    }

    override fun onClick(v: View) {
        // A click from a view not in the map does nothing, and the dialog stays open.
        actionViews[v.id]?.let {
            // Any row whose title equals the cancel text, including one passed in actionList, only
            // dismisses.
            if (it != "取消")
                actionListener.invoke(it)
            dismiss()
        }
    }
}
