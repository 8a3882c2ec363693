/*
 * Shows a login-failure message with retry and close controls in a centered dialog. Cancelling is
 * turned off, so these two controls are the only way to close it. Each one calls the optional
 * OnLoginFailedClickListener and then dismisses the dialog.
 */
package com.welnotix.android.framework.widget.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welnotix.android.framework.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class LoginFailedDialog(context: Context) : BaseDialog(context, R.layout.dialog_login_failed, -1, -1, Gravity.CENTER), View.OnClickListener {

    var messageView: TextView? = null
    var retryView: TextView? = null

    interface OnLoginFailedClickListener {
        fun onClose()
        fun onRetry()
    }

    private var clickListener: OnLoginFailedClickListener? = null

    init {
        messageView = findViewById(R.id.tvMessage)
        // With the safe call, a missing tvRetry leaves retryView null and attaches no listener.
        retryView = findViewById<TextView>(R.id.tvRetry)?.apply {
            setOnClickListener(this@LoginFailedDialog)
        }
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)

        // 阻止点击外部和返回键关闭
        setCancelable(false)
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v)
        // The clicked view is compared with retryView and with a fresh lookup of ivClose; any
        // other view does nothing. The callback runs before dismiss.
        when (v) {
            retryView -> {
                clickListener?.onRetry()
                dismiss()
            }
            findViewById<ImageView>(R.id.ivClose) -> {
                clickListener?.onClose()
                dismiss()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * A null listener is allowed, and both buttons still close the dialog.
     */
    fun setClickListener(listener: OnLoginFailedClickListener?) {
        this.clickListener = listener
    }

    fun getClickListener(): OnLoginFailedClickListener? {
        return clickListener
    }

    /**
     * Calls are ignored when the layout has no tvMessage, because messageView is then null.
     */
    fun setMessage(message: String) {
        messageView?.text = message
    }

    fun setRetryText(text: String) {
        retryView?.text = text
    }
}
