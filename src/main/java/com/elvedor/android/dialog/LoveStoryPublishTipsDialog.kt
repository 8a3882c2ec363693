/*
 * Shows a full-width tips dialog centred on screen that outside taps do not close; tapping its
 * iKnow view dismisses it.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.widget.dialog.BaseDialog

/**
 * 故事发布前的提示弹框
 */
class LoveStoryPublishTipsDialog(context: Context) : BaseDialog(
    context,
    R.layout.dialog_love_story_publish_tips,
    WindowManager.LayoutParams.MATCH_PARENT,
    WindowManager.LayoutParams.WRAP_CONTENT,
    Gravity.CENTER) {

    init {
        // Outside taps are ignored, so iKnow is the on-screen way to close the tips.
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.iKnow)?.setOnClickListener {
            dismiss()
        }

    }

}
