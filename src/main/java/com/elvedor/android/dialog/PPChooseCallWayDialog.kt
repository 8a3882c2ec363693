/*
 * A bottom-anchored, screen-wide dialog that shows a video price and a voice price and lets the
 * user pick one, cancel, or open VIP. initViews fills in the prices and sets the two VIP rows'
 * visibility from UserUtils.getSex() and the vip flag. bindClickListeners then routes every tap to
 * onClick, which passes an integer code to chooseCallWayListener and closes the dialog.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.security.common.utils.DisplayUtils
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class PPChooseCallWayDialog(
    context: Context,
    val vip: Boolean,
    var videoPrice: String,
    var voicePrice: String,
    var chooseCallWayListener: (Int) -> Unit
) : BaseDialog(context, R.layout.pp_dialog_choose_call_way, DisplayUtils.getWidth(context), WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM), View.OnClickListener {

    /**
     * Both steps look up views that the BaseDialog constructor has already inflated from the
     * layout, so they run right after it in the init block.
     */
    init {
        initViews()
        bindClickListeners()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tv_call_video_price).text = videoPrice
        findViewById<TextView>(R.id.tv_call_voice_price).text = voicePrice

        // When getSex() is 0, both VIP rows are hidden. When it is 1, exactly one row shows,
        // chosen by vip. Any other value leaves the layout's own visibility.
        if (UserUtils.getSex() == 0) {
            findViewById<RelativeLayout>(R.id.btn_vip_diss).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.btn_open_vip).visibility = View.GONE
        }

        if (UserUtils.getSex() == 1) {
            if (vip) {
                findViewById<RelativeLayout>(R.id.btn_vip_diss).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.btn_open_vip).visibility = View.GONE
            } else {
                findViewById<RelativeLayout>(R.id.btn_vip_diss).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.btn_open_vip).visibility = View.VISIBLE
            }
        }
    }

    fun bindClickListeners() {
        findViewById<TextView>(R.id.tv_call_video_price).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_call_voice_price).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.btn_vip_diss).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.btn_open_vip).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The listener gets 0 for video, 1 for voice and 3 for opening VIP, and the value 2 is
        // never sent. Cancel closes the dialog without calling the listener. The listener always
        // runs before dismiss.
        when (v?.id) {
            R.id.tv_cancel -> dismiss()
            R.id.tv_call_video_price -> {
                chooseCallWayListener.invoke(0)
                dismiss()
            }
            R.id.tv_call_voice_price -> {
                chooseCallWayListener.invoke(1)
                dismiss()
            }
            // no action for this button
            R.id.btn_vip_diss -> {
            }
            R.id.btn_open_vip -> {
                chooseCallWayListener.invoke(3)
                dismiss()
            }
        }
    }

}
