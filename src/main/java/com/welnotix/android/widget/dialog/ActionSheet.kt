/*
 * Builds and shows a full-width action sheet dialog at the bottom of the screen: a block of
 * tappable text rows separated by thin lines, optionally followed by a separate cancel button.
 * Builder collects the texts, per-row colours, cancel options and a listener; create() makes the
 * dialog with the ActionSheetDialogStyle theme, builds the view tree by hand in createView, then
 * sizes and positions the window. Every row or cancel tap calls the listener first and only then
 * dismisses the dialog, so listeners see the sheet still open.
 */
package com.welnotix.android.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils

class ActionSheet : Dialog {

    /**
     * The constructors are internal or protected, so other modules get instances through
     * Builder.create().
     */
    internal constructor(context: Context) : super(context)

    internal constructor(context: Context, themeResId: Int) : super(context, themeResId)

    protected constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener)

    class Builder(context: Context) {
        var context = context

        // Label of the cancel button, used only when needCancleText is true.
        private var cancelText = "取消"

        /**
         * 是否需要取消按钮，默认需要
         */
        var needCancleText = true

        /**
         * 取消按钮字体颜色，默认：#fffe0034
         */
        private var cancelTextColor = Color.parseColor("#fffe0034")

        /**
         * 是否可以取消，默认可以
         */
        private var cancelable = true

        // Text size for the rows and the cancel button; the TextView.textSize setter treats the
        // value as scaled pixels (sp).
        private var mTextSize = 16f
        // Row texts, one row each; with an empty array the row block is still added but holds no
        // rows.
        private var msgs = emptyArray<String>()
        // Optional colour for each row by index; missing entries fall back to the default dark
        // grey, and extra entries are ignored.
        private var colors = emptyArray<Int>()
        private var actionSheetClickListener: ActionSheetClickListener? = null

        fun setNeedCancleText(needCancleText: Boolean): Builder {
            this.needCancleText = needCancleText
            return this
        }

        fun setCancelText(cancelText: String): Builder {
            this.cancelText = cancelText
            return this
        }

        fun setCancelTextColor(cancelTextColor: Int): Builder {
            this.cancelTextColor = cancelTextColor
            return this
        }

        fun setMessage(msgs: Array<String>): Builder {
            this.msgs = msgs
            return this
        }

        fun setColor(colors: Array<Int>): Builder {
            this.colors = colors
            return this
        }

        fun setActionSheetClickListener(actionSheetClickListener: ActionSheetClickListener?): Builder {
            this.actionSheetClickListener = actionSheetClickListener
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            this.cancelable = cancelable
            return this
        }

        private fun createView(actionSheet: ActionSheet): View {
            val container = LinearLayout(context)
            // The outer column has a fixed width of 359 converted by
            // DisplayUtils.toAutoSizePixels, and its height wraps the rows and the cancel button.
            container.layoutParams = LinearLayout.LayoutParams(DisplayUtils.toAutoSizePixels(359), ViewGroup.LayoutParams.WRAP_CONTENT)
            container.orientation = LinearLayout.VERTICAL

            val containerSub = LinearLayout(context)
            containerSub.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            containerSub.setBackgroundResource(R.drawable.actionsheet_bg)
            containerSub.orientation = LinearLayout.VERTICAL

            // Example: three messages with a colors array of size 1 give a first row in colors[0],
            // the other two in the default colour, and two dividers, because no divider follows
            // the last row.
            for (i in msgs.indices) {
                val mTextSheetItem = TextView(context)
                val lpItem = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)

                mTextSheetItem.gravity = Gravity.CENTER
                mTextSheetItem.text = msgs[i]
                mTextSheetItem.textSize = mTextSize
                var color = Color.parseColor("#ff292929")
                if (i < colors.size) {
                    color = colors[i]
                }
                mTextSheetItem.setTextColor(color)
                // The index passed to onItemClick is the row's position in msgs, captured on each
                // iteration; the listener runs before dismiss.
                mTextSheetItem.setOnClickListener {
                    actionSheetClickListener?.onItemClick(actionSheet, i)
                    actionSheet.dismiss()
                }

                mTextSheetItem.layoutParams = lpItem

                val padding = DisplayUtils.toAutoSizePixels(15)
                mTextSheetItem.setPadding(padding, padding, padding, padding)
                containerSub.addView(mTextSheetItem)
                if (i != msgs.size - 1) {
                    val line = View(context)
                    line.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.toAutoSizePixels(1))
                    line.setBackgroundColor(Color.parseColor("#80111111"))
                    containerSub.addView(line)
                }
            }
            container.addView(containerSub)

            // The cancel button sits outside the row block, with its own background and a top
            // margin of 8 converted units, so it is drawn as a separate block below the rows.
            if (needCancleText) {
                val mTextCancel = TextView(context)
                val lpCancel = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT)

                mTextCancel.gravity = Gravity.CENTER
                mTextCancel.text = cancelText
                mTextCancel.textSize = mTextSize
                mTextCancel.setTextColor(cancelTextColor)

                lpCancel.setMargins(0, DisplayUtils.toAutoSizePixels(8), 0, 0)
                val padding = DisplayUtils.toAutoSizePixels(15)
                mTextCancel.setPadding(padding, padding, padding, padding)
                mTextCancel.layoutParams = lpCancel
                mTextCancel.setOnClickListener {
                    actionSheetClickListener?.onCancleClick(actionSheet)
                    actionSheet.dismiss()
                }

                mTextCancel.setBackgroundResource(R.drawable.actionsheet_bg)
                container.addView(mTextCancel)
            }
            return container
        }

        /**
         * Create the custom dialog.
         */
        fun create(): ActionSheet {
            // The dialog is created before its view so that the click handlers in createView can
            // capture it for the listener calls and for dismiss.
            val actionSheet = ActionSheet(context, R.style.ActionSheetDialogStyle)

            val contentView = createView(actionSheet)
            actionSheet.setCancelable(cancelable)
            actionSheet.setContentView(contentView)
            // Window attributes are changed after setContentView so the window spans the screen
            // width and wraps its content height; Gravity.BOTTOM then pins it to the bottom edge.
            @Suppress("DEPRECATION")
            val params = actionSheet.window?.attributes
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
            actionSheet.window?.attributes = params

            actionSheet.window?.setGravity(Gravity.BOTTOM)

            return actionSheet
        }

        // Builds a fresh dialog on each call, so calling show twice opens two separate sheets.
        fun show() {
            create().show()
        }
    }

    /**
     * Callbacks are invoked from the click handlers while the sheet is still showing; the sheet
     * dismisses itself right after, so implementations need not call dismiss.
     */
    interface ActionSheetClickListener {
        /**
         * 取消按钮被点击的回调
         *
         * @param actionSheet
         */
        fun onCancleClick(actionSheet: ActionSheet)

        /**
         * 子项被点击的回调
         *
         * @param actionSheet
         * @param index
         */
        fun onItemClick(actionSheet: ActionSheet, index: Int)
    }
}
