/*
 * Builds a greeting dialog that shows either a text message or, when the message is empty, a
 * tappable voice bubble labelled with the audio length, plus a title and cancel and confirm
 * buttons. Tapping the bubble toggles playback through the shared audio play manager singleton.
 * That manager's start, stop and complete callbacks move the Lottie view between its animation and
 * its end frame. Both buttons dismiss the dialog before running their optional callback. The
 * dialog also implements the queue controller, so a dialog queue can show it, dismiss it and ask
 * whether it is showing, and it stops audio whenever the dialog stops.
 */
package com.elvedor.android.dialog

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.result.DialogLevelConfig
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.utils.DialogQueueManager
import io.rong.imkit.manager.IAudioPlayListener
import io.rong.imkit.manager.PPAudioPlayManager

/**
 * 打招呼dialog
 */
class PPSayHelloDialog(
        context: Context?,
        title: String?,
        content: String?,
        audioUrl: Uri? = null,
        audioLength: Int? = null,
        assetName: String,
        /**
         * 取消按钮点击事件
         */
        val cancelBtnListener: (() -> Unit)? = null,
        /**
         * 确认按钮点击事件
         */
        val confirmBtnListener: (() -> Unit)? = null
) : BaseDialog(context, R.layout.dialog_pp_say_hello, (0.7866 * DisplayUtils.getScreenWidth()).toInt(), WRAP_CONTENT), DialogQueueManager.DialogController {

    /**
     * Init loads the animation from the constructor parameter, so assigning this field later does
     * not reload the animation.
     */
    var assetName: String = assetName//动画地址

    init {
        // Null or empty content switches to the voice bubble; for example audioLength 5 renders "5
        // ''", and a null audioLength renders "null ''".
        if (content.isNullOrEmpty()) {
            //内容为空时显示语音
            findViewById<TextView>(R.id.tev_audio)?.text = "$audioLength ''"
            findViewById<LinearLayout>(R.id.ll_audio)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tev_tip_content)?.text = content
            findViewById<TextView>(R.id.tev_tip_content)?.visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tev_title)?.text = title
        // Empty content also hides the text line explicitly, so it stays hidden whatever the
        // layout's default visibility is.
        if (TextUtils.isEmpty(content)) {
            findViewById<TextView>(R.id.tev_tip_content)?.visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tev_tip_content)?.text = content
        }
        //取消按钮点击事件
        findViewById<TextView>(R.id.tev_cancel)?.setOnClickListener {
            // The dialog is dismissed before the callback runs, so the callback always sees the
            // dialog already closing.
            dismiss()
            cancelBtnListener?.invoke()
        }
        //确认按钮点击事件
        findViewById<TextView>(R.id.tev_confirm)?.setOnClickListener {
            dismiss()
            confirmBtnListener?.invoke()

        }
        //选择json加载动画
        findViewById<LottieAnimationView>(R.id.img_anim).setAnimation(assetName)
        //动画进度置于末尾
        findViewById<LottieAnimationView>(R.id.img_anim)?.progress = 1f
        //点击播放语音
        findViewById<LinearLayout>(R.id.ll_audio)?.setOnClickListener {
            // The check is made on the shared manager, so if any audio is already playing, a tap
            // stops it instead of starting this clip.
            if (PPAudioPlayManager.getInstance().isPlaying) {
                PPAudioPlayManager.getInstance().stopPlay(context)
                resetAnimation()
            } else {
                // onStart drives the animation, while both onStop and onComplete return the view
                // to its end frame.
                PPAudioPlayManager.getInstance().startPlay(context, audioUrl, object : IAudioPlayListener {
                    override fun onStop(audioUri: Uri?) {
                        resetAnimation()
                    }

                    override fun onComplete(audioUri: Uri?) {
                        resetAnimation()
                    }

                    override fun onStart(audioUri: Uri?) {
                        playAnimation()
                    }
                })
            }
        }
    }

    /**
     * Playback is stopped here so the voice clip does not keep running after the dialog has
     * stopped.
     */
    override fun onStop() {
        super.onStop()
        PPAudioPlayManager.getInstance().stopPlay(context)
    }

    /**
     * The level config is ignored, and the dialog is simply shown.
     */
    override fun doShowAction(config: DialogLevelConfig) {
        show()
    }

    override fun doDismissAction() {
        dismiss()
    }

    override fun checkIsShowing(): Boolean {
        return isShowing
    }

    /**
     * 重置动画-停止
     */
    private fun resetAnimation() {
        findViewById<LottieAnimationView>(R.id.img_anim)?.cancelAnimation()
        // Setting progress to 1 after the call puts the view back on the same end frame that init
        // sets.
        findViewById<LottieAnimationView>(R.id.img_anim)?.progress = 1f//动画进度置于末尾
    }

    /**
     * 播放动画
     */
    private fun playAnimation() {
        findViewById<LottieAnimationView>(R.id.img_anim).playAnimation()
    }
}
