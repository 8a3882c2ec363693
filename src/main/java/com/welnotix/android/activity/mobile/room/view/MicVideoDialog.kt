/*
 * Shows a full-screen, bottom-anchored dialog for going live on the mic with video, with the
 * user's avatar blurred as the background and the beauty controls on a white background. It turns
 * its button presses and its show and dismiss events into calls on listener. The init block calls
 * StageVideoDialog.createLiveManager and ZegoApiManager's prepareMicVideo at construction, before
 * any listener can be set. Because listener is read only inside these callbacks, it can be
 * assigned after construction as long as that happens before the dialog is shown.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.faceunity.ui.BeautyControlView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.utils.ZegoApiManager
import com.sensetime.utils.cache.BeautyDataHelper

class MicVideoDialog(context: Context, layoutResID: Int = R.layout.layout_mc_video)
    : BaseDialog(context, layoutResID, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, Gravity.BOTTOM) {

    /**
     * Stays null until assigned; every callback uses a safe call, so events are dropped while it
     * is null.
     */
    var listener: MicDialogActionListener? = null

    private fun refreshState() {

    }

    init {
        StageVideoDialog.ensureZegoInit()

        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            listener?.onClose()
        }


        ZegoApiManager.getInstance().setupVideoCapture()
        refreshState()
        // A null anywhere in the user-info chain is passed on as an empty URL, with
        // default_user_bg as the placeholder.
        val imgUrl = UserUtils.getUserInfoResult()?.data?.picUrl

        val imgView = findViewById<ImageView>(R.id.imgBg)
        ImageUtils.loadBlurredUrl(imgView, imgUrl ?: "", 10, R.drawable.default_user_bg, 100, 200)
        val beauview = findViewById<BeautyControlView>(R.id.beautyControlView)
        beauview.setContentBackground(Color.WHITE)
        val videoView = findViewById<TextView>(R.id.starLive)
        videoView.setOnClickListener {
            listener?.onStarLive()
        }
        findViewById<TextView>(R.id.closeCamera).setOnClickListener {
            listener?.onCloseCamera()
        }
        setOnShowListener {
            // Each time the dialog appears, the root RelativeLayout is passed to onShow.
            refreshState()
            listener?.onShow(findViewById<RelativeLayout>(R.id.rootlayout))
        }
        setOnDismissListener {
            listener?.onDismiss()
        }
    }

    override fun onStop() {
        super.onStop()
        // Runs BeautyDataHelper.a.o() after the base stop handling.
        BeautyDataHelper.saveCache()
    }

    /**
     * Each member maps to one dialog event: onClose to imgClose, onStarLive to starLive,
     * onCloseCamera to closeCamera, and onShow and onDismiss to the dialog's show and dismiss.
     */
    interface MicDialogActionListener {
        fun onDismiss()
        fun onShow(container: View)
        fun onStarLive()
        fun onCloseCamera()
        fun onClose()

    }
}
