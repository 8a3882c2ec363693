/*
 * Builds and shows toasts with a custom layout using the application context, inflating
 * toast_layout and writing the text into textView_message. makeToast is a preset of showToast:
 * short duration, centered, no x offset and a y offset of 25 auto-sized pixels. cancelAllToasts
 * cancels every toast held in toastQueue and then empties it.
 */
package com.elvedor.android.helper

import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.faceunity.R
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import java.util.ArrayDeque

object PPCallHelperToast {
    val toastQueue: ArrayDeque<Toast> = ArrayDeque()
        get() = field

    // The names other screens call for the queue and for cancelling.
    @JvmName("toastQueueOf")
    fun getToastQueue(): ArrayDeque<Toast> = toastQueue
    fun cancel() = cancelAllToasts()

    /**
     * 显示提示语。
     */
    fun makeToast(text: String?): Toast? {
        return showToast(
            text,
            Toast.LENGTH_SHORT,
            Gravity.CENTER,
            0,
            DisplayUtils.toAutoSizePixels(25)
        )
    }

    /**
     * 显示提示语。
     */
    fun showToast(text: String?, duration: Int, gravity: Int, xOffset: Int, yOffset: Int): Toast? {
        // Any exception while building or showing is logged and null is returned, so callers must
        // accept a null toast.
        try {
            val context = BaseApplication.getApplication()
            val toast = Toast(context).apply {
                // The caller's duration, applied after the view is inflated, replaces this short
                // default.
                setDuration(Toast.LENGTH_SHORT)
                setGravity(gravity, xOffset, yOffset)
                val toastRoot =
                    LayoutInflater.from(context).inflate(R.layout.toast_layout, null).apply {
                        findViewById<TextView>(R.id.textView_message).text = text
                    }
                setDuration(duration)
                setView(toastRoot)
                show()
            }
            return toast
        } catch (e: Exception) {
            LogUtils.logError("Toast", Log.getStackTraceString(e))
            return null
        }
    }

    fun cancelAllToasts() {
        for (toast in toastQueue) {
            toast?.cancel()
        }
        // Clearing after the loop stops the same toasts being cancelled again on a later call.
        toastQueue.clear()
    }
}
