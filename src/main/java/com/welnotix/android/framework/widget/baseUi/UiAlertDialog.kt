/*
 * Wraps a layout-based alert dialog with chained setters for title, message, button text and
 * visibility. The layout holds two button rows, an older one and a newer one, and setUseNewLayout
 * picks which is visible. Both rows share the same positive and negative listeners, which are kept
 * in fields. The button clicks wired up in init read those fields at click time, so listeners set
 * later by setPositiveButton or setNegativeButton still take effect. Every button press calls its
 * listener first and then dismisses the dialog.
 */
package com.welnotix.android.framework.widget.baseUi

import android.content.Context
import android.content.DialogInterface
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.welnotix.android.framework.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class UiAlertDialog(context: Context) : BaseDialog(context, R.layout.ui_alert_dialog, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER) {

    /**
     * Both fields start null, so a button pressed before any listener is set only dismisses the
     * dialog.
     */
    private var positiveListener: DialogInterface.OnClickListener? = null
    private var negativeListener: DialogInterface.OnClickListener? = null

    /**
     * Each lookup uses a safe call, so a button id missing from the layout is skipped instead of
     * being wired.
     */
    init {


        findViewById<TextView>(R.id.tvNegativeBut)?.run {
            setOnClickListener { view ->
                NBSActionInstrumentation.onClickEventEnter(view)
                negativeListener?.onClick(this@UiAlertDialog, DialogInterface.BUTTON_NEGATIVE)
                dismiss()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }

        findViewById<TextView>(R.id.tvPositiveBut)?.run {
            setOnClickListener { view ->
                NBSActionInstrumentation.onClickEventEnter(view)
                positiveListener?.onClick(this@UiAlertDialog, DialogInterface.BUTTON_POSITIVE)
                dismiss()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }

        findViewById<TextView>(R.id.tvNegativeButNew)?.run {
            setOnClickListener { view ->
                NBSActionInstrumentation.onClickEventEnter(view)
                negativeListener?.onClick(this@UiAlertDialog, DialogInterface.BUTTON_NEGATIVE)
                dismiss()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }

        // The not-agree button, shown by showNotAgreeButton, goes to the same negative listener as
        // the other negative buttons.
        findViewById<TextView>(R.id.tv_not_agree)?.run {
            setOnClickListener { view ->
                NBSActionInstrumentation.onClickEventEnter(view)
                negativeListener?.onClick(this@UiAlertDialog, DialogInterface.BUTTON_NEGATIVE)
                dismiss()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }

        findViewById<TextView>(R.id.tvPositiveButNew)?.run {
            setOnClickListener { view ->
                NBSActionInstrumentation.onClickEventEnter(view)
                positiveListener?.onClick(this@UiAlertDialog, DialogInterface.BUTTON_POSITIVE)
                dismiss()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(view)
            }
        }
    }

    /**
     * The message setters all act on the one tvMessage view, which both layout variants share, and
     * each returns this for chaining.
     */
    fun setMessage(msg: CharSequence): UiAlertDialog {
        findViewById<TextView>(R.id.tvMessage).text = msg
        return this
    }

    fun setMessageTextSize(size: Float): UiAlertDialog {
        findViewById<TextView>(R.id.tvMessage).textSize = size
        return this
    }

    fun setMessageGravity(gravity: Int): UiAlertDialog {
        findViewById<TextView>(R.id.tvMessage).gravity = gravity
        return this
    }

    fun setMessageColor(color: Int): UiAlertDialog {
        findViewById<TextView>(R.id.tvMessage).setTextColor(color)
        return this
    }


    fun setMessageTypeface(tf: Typeface): UiAlertDialog {
        findViewById<TextView>(R.id.tvMessage).setTypeface(tf)
        return this
    }

    /**
     * The title view has to be made visible here, so a dialog that never calls setTitle shows no
     * title row.
     */
    fun setTitle(title: String): UiAlertDialog {
        findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tvTitle).text = title
        return this
    }

    /**
     * The margin is set only when the message's layout params are LinearLayout params; otherwise
     * nothing changes. The value is first converted with toAutoSizePixels, so 10 becomes the
     * auto-sized pixel count for 10.
     */
    fun setMessageTopMargin(margin: Int): UiAlertDialog {
        val layoutParams = findViewById<TextView>(R.id.tvMessage).layoutParams
        if (layoutParams != null) {
            if (layoutParams is LinearLayout.LayoutParams) {
                layoutParams.topMargin = DisplayUtils.toAutoSizePixels(margin)
            }
        }
        return this
    }

    /**
     * Acts only on the older layout's negative button and its separator line; the newer layout's
     * negative button keeps its visibility.
     */
    fun setNegativeHidden(isHidden:Boolean = true): UiAlertDialog {
        if(isHidden){
            findViewById<TextView>(R.id.tvNegativeBut).visibility = View.GONE
            findViewById<View>(R.id.tvButLine).visibility = View.GONE
        }
        else{
            findViewById<TextView>(R.id.tvNegativeBut).visibility = View.VISIBLE
            findViewById<View>(R.id.tvButLine).visibility = View.VISIBLE
        }
        return this
    }

    private var useNewLayout = false

    /**
     * Exactly one of the two button rows is visible after this call, and the bottom line shows
     * only with the older row.
     */
    fun setUseNewLayout(useLayout: Boolean): UiAlertDialog {
        useNewLayout = useLayout
        if (useNewLayout) {
            findViewById<LinearLayout>(R.id.ll_confirm_layout_new).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_confirm_layout).visibility = View.GONE
            findViewById<View>(R.id.bottomLine).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_confirm_layout_new).visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_confirm_layout).visibility = View.VISIBLE
            findViewById<View>(R.id.bottomLine).visibility = View.VISIBLE
        }
        return this
    }

    /**
     * Writes the same text to the buttons in both layout variants, so the label is right whichever
     * row setUseNewLayout shows; passing no listener clears an earlier one.
     */
    fun setPositiveButton(text: String, positiveListener: DialogInterface.OnClickListener? = null): UiAlertDialog {
        findViewById<TextView>(R.id.tvPositiveBut).text = text
        findViewById<TextView>(R.id.tvPositiveButNew).text = text
        this.positiveListener = positiveListener
        return this
    }

    /**
     * Hides the positive button in both variants along with the shared separator line, leaving the
     * negative side alone.
     */
    fun hidePositiveButtons(): UiAlertDialog {
        findViewById<TextView>(R.id.tvPositiveBut).visibility = View.GONE
        findViewById<TextView>(R.id.tvPositiveButNew).visibility = View.GONE
        findViewById<View>(R.id.tvButLine).visibility = View.GONE
        return this
    }

    fun hideNegativeButtons(): UiAlertDialog {
        findViewById<TextView>(R.id.tvNegativeBut).visibility = View.GONE
        findViewById<TextView>(R.id.tvNegativeButNew).visibility = View.GONE
        findViewById<View>(R.id.tvButLine).visibility = View.GONE
        return this
    }
    /**
     * The listener is stored as the negative listener despite its parameter name, and
     * tvNegativeBut, tvNegativeButNew and tv_not_agree all call it.
     */
    fun setNegativeButton(text: String, positiveListener: DialogInterface.OnClickListener? = null): UiAlertDialog {
        findViewById<TextView>(R.id.tvNegativeBut).text = text
        findViewById<TextView>(R.id.tvNegativeButNew).text = text
        this.negativeListener = positiveListener
        return this
    }

    fun setNegativeButtonColor(colorId: Int): UiAlertDialog {
        findViewById<TextView>(R.id.tvNegativeBut).setTextColor(colorId)
        findViewById<TextView>(R.id.tvNegativeButNew).setTextColor(colorId)
        return this
    }

    /**
     * Hides the negative button in both variants and the separator; the stored negative listener
     * stays set.
     */
    fun clearNegativeButtons(): UiAlertDialog {
        findViewById<TextView>(R.id.tvNegativeBut).visibility = View.GONE
        findViewById<TextView>(R.id.tvNegativeButNew).visibility = View.GONE
        findViewById<View>(R.id.tvButLine).visibility = View.GONE
        return this
    }

    fun showNotAgreeButton(): UiAlertDialog {
        findViewById<TextView>(R.id.tv_not_agree).visibility = View.VISIBLE
        return this
    }

    /**
     * Changes the existing layout params object in place, converting the height with
     * toAutoSizePixels instead of using raw pixels.
     */
    fun setScrollViewHeight(height: Int): UiAlertDialog {
        val params: ViewGroup.LayoutParams = findViewById<ScrollView>(R.id.scrollView).layoutParams
        params.height = DisplayUtils.toAutoSizePixels(height)
        return this
    }
}
