/*
 * Shows a confirm dialog with a message and negative and positive buttons. The dialog wraps its
 * content and is centered. Each button reads its listener from a field when it is clicked, calls
 * it if one is set, and then always dismisses the dialog. So listeners and texts can be set at any
 * time after construction and before the user taps.
 */
package com.welnotix.android.framework.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.welnotix.android.framework.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
public class RoomStandardDialog(context: Context) :
    BaseDialog(
        context,
        R.layout.room_standard_dialog,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT,
        Gravity.CENTER
    ) {
    /**
     * Both fields are null until a setter or bind method runs. The set and bind methods write the
     * same field, so the last call wins.
     */
    private var positiveListener: View.OnClickListener? = null
    private var negativeListener: View.OnClickListener? = null

    init {
        // The listener receives the button view itself, not the dialog.
        findViewById<TextView>(R.id.tvNegativeBut).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            if (negativeListener != null) {
                negativeListener?.onClick(it)
            }
            // The dialog closes even when no listener is set, so a tap on either button always
            // ends it.
            dismiss()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        findViewById<TextView>(R.id.tvPositiveBut).setOnClickListener {
            NBSActionInstrumentation.onClickEventEnter(it)
            if (positiveListener != null) {
                positiveListener?.onClick(it)
            }
            // The positive listener runs before dismiss, so it can still read views from this
            // dialog.
            dismiss()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }


    fun getPositiveListener(): View.OnClickListener? {
        return positiveListener
    }

    fun setPositiveListener(positiveListener: View.OnClickListener?) {
        this.positiveListener = positiveListener
    }

    fun getNegativeListener(): View.OnClickListener? {
        return negativeListener
    }

    fun setNegativeListener(negativeListener: View.OnClickListener?) {
        this.negativeListener = negativeListener
    }

    /**
     * Each setter looks up its view again, so it writes straight into the current layout without
     * caching.
     */
    fun setMessage(message: String) {
        findViewById<TextView>(R.id.tvMessage).text = message
    }

    fun setPositiveText(message: String) {
        findViewById<TextView>(R.id.tvPositiveBut).text = message
    }

    fun setNegativeText(message: String) {
        findViewById<TextView>(R.id.tvNegativeBut).text = message
    }

    /**
     * Same effect as setPositiveListener, but it takes a non-null listener, so it cannot be used
     * to clear the field.
     */
    fun bindPositiveListener(positiveListener: View.OnClickListener) {
        this.positiveListener = positiveListener
    }

    /**
     * Same effect as setNegativeListener, but clearing the field needs setNegativeListener(null).
     */
    fun bindNegativeListener(negativeListener: View.OnClickListener) {
        this.negativeListener = negativeListener
    }
}
