/*
 * Builds a bottom-anchored action sheet dialog entirely in code, with an optional title, a list of
 * tappable option rows and a separate cancel row. Callers set options on the nested Builder
 * through chained setters, then call create() or show(), which reads every stored option once to
 * build the views and window settings. Each row's click handler reports to the single
 * ActionSheetClickListener, passing the sheet and the row index, and then dismisses the sheet.
 * Changing the Builder after create() does not alter a sheet already built, because the views were
 * made from the values at that moment.
 */
package com.welnotix.android.framework.widget.baseUi

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.welnotix.android.framework.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * Adds no behaviour of its own to Dialog; the Builder supplies the content view, the window layout
 * and all click handling.
 */
class UiActionSheet : Dialog {
    constructor(context: Context) : super(context)

    constructor(context: Context, theme: Int) : super(context, theme)

    protected constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener)

    /**
     * Gets every user choice from the sheet: onItemClick carries the zero-based index into the
     * Builder's msgs array, and onCancel fires only from the cancel row, not from a back press or
     * an outside touch.
     */
    interface ActionSheetClickListener {
        fun onCancel(dialog: UiActionSheet)
        fun onItemClick(dialog: UiActionSheet, which: Int)
    }

    @NBSInstrumented
    class Builder {
        var context: Context
        private var clickListener: ActionSheetClickListener? = null
        private var cancelText :String = "取消"
        private var cancelColor = Color.parseColor("#ff666666")
        private var cancelable = true
        private var titleText: String? = null
        private var textSize = 15f
        private var padding = 13
        /**
         * Minus one is a sentinel meaning "not set", which create() turns into no dimming at all.
         */
        private var dimAmount = -1f
        private var msgs = emptyArray<String>()
        /**
         * Matched to msgs by index; it may be shorter than msgs, and rows past its end fall back
         * to the default dark gray.
         */
        private var colors = emptyArray<Int?>()

        fun setCancelText(cancelText: String) :Builder{
            this.cancelText = cancelText
            return this
        }

        fun setTitleText(titleText: String):Builder {
            this.titleText = titleText
            return this
        }

        fun setCancelColor(cancelColor: Int): Builder {
            this.cancelColor = cancelColor
            return this
        }


        fun setDimAmount(dimAmount: Float) :Builder{
            this.dimAmount = dimAmount
            return this
        }

        fun setMsgs(msgs :Array<String>) :Builder{
            this.msgs = msgs
            return this
        }

        fun setColors(colors :Array<Int?>) :Builder{
            this.colors = colors
            return this
        }

        fun setTextSize(textSize :Float) : Builder{
            this.textSize = textSize
            return this
        }
        
        constructor(context: Context) {
            this.context = context
        }

        fun setClickListener(clickListener: ActionSheetClickListener?) :Builder{
            this.clickListener = clickListener
            return this
        }

        fun setCancelable(cancelable: Boolean) :Builder{
            this.cancelable = cancelable
            return this
        }

        /**
         * Gets the sheet so that each row's click handler can pass it to the listener and dismiss
         * it; the result stacks a rounded block of title and options, then a gap strip, then the
         * cancel row.
         */
        private fun createContentView(sheet: UiActionSheet) :View{
            val mainLayout = LinearLayout(context)
            mainLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            mainLayout.orientation = LinearLayout.VERTICAL
            //dialog内容布局
            val dialogLayout = LinearLayout(context)
            dialogLayout.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            dialogLayout.setBackgroundResource(R.drawable.uiactionsheet_bg)
            dialogLayout.orientation = LinearLayout.VERTICAL

            //标题
            if(titleText != null){
                val textView = TextView(context)
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                textView.gravity = Gravity.CENTER
                textView.text = titleText
                textView.textSize = 17f
                textView.setTextColor(Color.parseColor("#ff333333"))
                textView.layoutParams = params
                dialogLayout.addView(textView)
            }
            //选项
            for ((i, s) in msgs.withIndex()) {
                val textView = TextView(context)
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                textView.gravity = Gravity.CENTER
                textView.text = s
                textView.textSize = textSize
                // With three messages and colors of size two, rows 0 and 1 use colors[0] and
                // colors[1] and row 2 gets the gray; an entry inside the range must be non-null.
                textView.setTextColor(if (i < colors.size) colors[i]!! else Color.parseColor("#ff333333"))
                // The listener runs before dismiss, so it can still read the sheet's state; i is
                // captured for each row, so every row reports its own index.
                textView.setOnClickListener { view ->
                    NBSActionInstrumentation.onClickEventEnter(view)
                    clickListener?.onItemClick(sheet, i)
                    sheet.dismiss()
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
                textView.layoutParams = params
                val toAutoSizePixels = DisplayUtils.toAutoSizePixels(padding)
                textView.setPadding(toAutoSizePixels,toAutoSizePixels,toAutoSizePixels,toAutoSizePixels)
                dialogLayout.addView(textView)
                // Dividers sit only between rows: three messages give two half-unit lines, one
                // message gives none.
                if(i != msgs.size - 1){
                    val div= View(context)
                    div.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.toAutoSizePixelsFloat(0.5f).toInt())
                    div.setBackgroundColor(Color.parseColor("#ECECEC"))
                    dialogLayout.addView(div)
                }
            }

            mainLayout.addView(dialogLayout)

            //取消
            val cancelTextView = TextView(context)
            val cancelParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            cancelTextView.gravity = Gravity.CENTER
            cancelTextView.text = cancelText
            cancelTextView.textSize = textSize
            cancelTextView.setTextColor(cancelColor)
            val toAutoSizePixels = DisplayUtils.toAutoSizePixels(padding)
            cancelTextView.setPadding(toAutoSizePixels,toAutoSizePixels,toAutoSizePixels,toAutoSizePixels)
            cancelTextView.layoutParams = cancelParams
            cancelTextView.setOnClickListener { view ->
                NBSActionInstrumentation.onClickEventEnter(view)
                clickListener?.onCancel(sheet)
                sheet.dismiss()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
            cancelTextView.setBackgroundColor(Color.parseColor("#FFFFFF"))

            //空余区域
            val div = View(context)
            div.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.toAutoSizePixels(8))
            div.setBackgroundColor(Color.parseColor("#F8F8F8"))
            mainLayout.addView(div)

            mainLayout.addView(cancelTextView)

            return mainLayout
        }

        /**
         * The sheet must exist before the content view is built because the click handlers capture
         * it; the window is then stretched to full width and anchored to the bottom.
         */
        fun create() : UiActionSheet{
            val sheet = UiActionSheet(context, R.style.UiActionSheetDialogStyle)
            val contentView = createContentView(sheet)
            sheet.setCancelable(cancelable)
            sheet.setContentView(contentView)
            val dialogWindow = sheet.window
            val lp = dialogWindow?.attributes
            lp?.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            dialogWindow?.attributes = lp
            dialogWindow?.setGravity(Gravity.BOTTOM)
            // For example, the default of -1 sets the dim to 0 and leaves the screen behind
            // undimmed, while setDimAmount(0.5f) passes 0.5 through unchanged.
            if(dimAmount == -1f){
                dialogWindow?.setDimAmount(0f)
            }else{
                dialogWindow?.setDimAmount(dimAmount)
            }
            return sheet
        }

        /**
         * Builds a fresh sheet on every call, so calling it twice shows two separate dialogs.
         */
        fun show(){
            create().show()
        }
    }
}
