/*
 * Base dialog fragment of the com.elvedor dialogs: inflates getLayoutRes, calls onInitFastData once
 * the view exists, and places the window by getGravity with the width of getDialogWidth on a
 * transparent background.
 */
package com.elvedor.android.base

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment

abstract class LocalDialogFragment : DialogFragment() {

    abstract fun getLayoutRes(): Int

    /** Sets up the views; runs after every view creation. */
    open fun onInitFastData() {}

    open fun getGravity(): Int = Gravity.CENTER

    /** Window width in pixels; the default fills the screen width. */
    open fun getDialogWidth(): Int = ViewGroup.LayoutParams.MATCH_PARENT

    open fun getDialogHeight(): Int = ViewGroup.LayoutParams.WRAP_CONTENT

    /** The given share of the screen width, in pixels. */
    protected fun screenWidthRatio(ratio: Float): Int =
        (resources.displayMetrics.widthPixels * ratio).toInt()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(getLayoutRes(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInitFastData()
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.let { window ->
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window.setGravity(getGravity())
            window.setLayout(getDialogWidth(), getDialogHeight())
        }
    }
}
