/*
 * Shows another user's red packet in a dialog whose width is the screen width minus 96dp, with
 * buttons that depend on the packet's state. Construction binds the avatar and name and applies
 * the initial status, then registers click handling. Tapping the open button starts a Lottie
 * animation and requests the packet's detail asynchronously. The reply either opens the detail
 * activity and closes the dialog, or redraws the dialog for the returned state. In both cases the
 * optional listener is told the new status.
 */
package com.elvedor.android.dialog

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.alibaba.security.common.utils.DisplayUtils
import com.alibaba.security.common.utils.UIUtils
import com.welnotix.android.cloudapi.data.PPRedPacketDetailResult
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.valmenix.yuanquan.R
import com.elvedor.android.activity.PPRedPacketDetailActivity
import com.elvedor.android.bean.PPRedPacketStatus
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.utils.ClickUtils

/**
 * 领取红包、红包已经领取，红包已经抢完，过期等状态弹窗
 */
@SuppressLint("SetTextI18n")
class PPReceiveRedPacketDialog(
    context: Context,
    var redPacketId: String,
    var avatar: String?, var name: String?,
    private var redPacketStatus: Int,
    var desc: String? = null,
    var onRedPacketStatusChangeListener: OnRedPacketStatusChangeListener?
) :
    BaseDialog(
        context,
        R.layout.pp_dialog_receive_red_packet,
        DisplayUtils.getWidth(context) - UIUtils.dip2px(context, 96f),
        LinearLayout.LayoutParams.WRAP_CONTENT
    ), View.OnClickListener {
    companion object {
        /**
         * Animation asset that the open button loads when it is tapped.
         */
        const val RED_PACKET_ANIMATION_FILE = "pp_family_red_packet.json"
    }

    init {
        // The init block runs after the BaseDialog constructor has inflated the layout, which
        // findViewById in both calls depends on.
        bindViews()
        setClickListeners()
    }

    private fun bindViews() {
        // The avatar URL is loaded as a small thumbnail, and the placeholder drawable is used
        // until it loads.
        ImageUtils.loadWithPlaceholder(
            findViewById<ImageView>(R.id.ivAvatar),
            ImageUtils.withSmallThumbnail(avatar),
            R.drawable.pp_list_pic_placeholder_8dp
        )
        // A null name is still interpolated by the Kotlin template, so the title then starts with
        // the text "null".
        findViewById<TextView>(R.id.tvName).text = "${name}的红包"
        updateStatus(redPacketStatus)
    }

    fun setClickListeners() {
        findViewById<ImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<LottieAnimationView>(R.id.laOpenRedPacket).setOnClickListener(this)
        findViewById<TextView>(R.id.tvLookEveryoneLuck).setOnClickListener(this)
    }

    private fun updateStatus(status: Int) {
        // The open button is shown only for CAN_RECEIVE, and the everyone's-luck link only for
        // FINISH or TIME_OUT, so any other status shows neither.
        findViewById<LottieAnimationView>(R.id.laOpenRedPacket).visibility =
            if (status == PPRedPacketStatus.CAN_RECEIVE.status)
                View.VISIBLE
            else View.GONE
        findViewById<TextView>(R.id.tvLookEveryoneLuck).visibility =
            if (status == PPRedPacketStatus.FINISH.status || status == PPRedPacketStatus.TIME_OUT.status)
                View.VISIBLE
            else View.GONE
        // FINISH and TIME_OUT use fixed strings and every other status uses desc. For example,
        // TIME_OUT hides the open button, shows the link and sets the timeout string.
        val tip = when (status) {
            PPRedPacketStatus.FINISH.status -> context.getString(R.string.red_packet_alr_finish)
            PPRedPacketStatus.TIME_OUT.status -> context.getString(R.string.red_packet_alr_timeout)
            else -> desc
        }
        // A null desc clears the text instead of keeping old content.
        findViewById<TextView>(R.id.tvRedPacketDesc).text = tip ?: ""

    }


    override fun onClick(v: View?) {
        // A null view matches no branch, so the click is ignored.
        when (v?.id) {
            R.id.ivClose -> {
                this.dismiss()
            }
            R.id.laOpenRedPacket -> {
                //点击过快 不作处理
                if (ClickUtils.isInvalidClick(findViewById<LottieAnimationView>(R.id.laOpenRedPacket))) return
                // The animation starts before the request so that it plays while the reply is
                // pending.
                showReceiveWaitAnimation()
                requestRedPacketDetail()
            }
            //查看大家的手气（结束、超时状态下出现）
            R.id.tvLookEveryoneLuck -> {
                PPRedPacketDetailActivity.start(context, redPacketId)
                this.dismiss()
            }
        }
    }

    //打开红包动画
    private fun showReceiveWaitAnimation() {
        // Resource id 0 clears the button's static image before the animation file is attached.
        findViewById<LottieAnimationView>(R.id.laOpenRedPacket).setImageResource(0)
        findViewById<LottieAnimationView>(R.id.laOpenRedPacket).setAnimation(RED_PACKET_ANIMATION_FILE)
        findViewById<LottieAnimationView>(R.id.laOpenRedPacket).addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator?) {
            }
        })
        findViewById<LottieAnimationView>(R.id.laOpenRedPacket).playAnimation()
    }

    //打开过程中 上下拆两半
    private fun playSplitAnimation() {
        // The upper half slides up by its own height over 400 ms, in parallel with the lower half.
        // When it ends, the detail activity opens and the dialog closes.
        val transUp = ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.ivRedPacketBgUp),
            View.TRANSLATION_Y,
            0f,
            -findViewById<ImageView>(R.id.ivRedPacketBgUp).height.toFloat()
        )
        transUp.duration = 400
        transUp.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}

            override fun onAnimationEnd(animation: Animator?) {
                PPRedPacketDetailActivity.start(context, redPacketId)
                this@PPReceiveRedPacketDialog.dismiss()
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}
        })
        transUp.start()
        // The lower half travels its own height plus 44dp plus the close button's height. For
        // example, 200px + 132px (44dp at 3x density) + 90px gives 422px.
        val transDown = ObjectAnimator.ofFloat(
            findViewById<ImageView>(R.id.ivRedPacketBgDown),
            View.TRANSLATION_Y,
            0f,
            findViewById<ImageView>(R.id.ivRedPacketBgDown).height.toFloat() + DisplayUtils.dip2px(
                getContext(),
                44f
            ) + findViewById<ImageView>(R.id.ivClose).height
        )
        transDown.duration = 400
        transDown.start()
    }

    //获取红包结果
    private fun requestRedPacketDetail() {
        // The call is enqueued, so this method returns at once and the result arrives in the
        // callback below.
        RetrofitRepo.getPpApiService().getRedPacketInfo(redPacketId).enqueue(object : RequestCallback<PPRedPacketDetailResult> {
            override fun onRequestSuccess(result: PPRedPacketDetailResult?) {
                // A null result or null data ends the callback with no visible change.
                val item = result
                    ?.data
                    ?: return
                findViewById<LottieAnimationView>(R.id.laOpenRedPacket).clearAnimation()
                // When the server still reports CAN_RECEIVE, the code opens the detail screen and
                // reports ALR_RECEIVE to the listener instead of the returned state.
                if (item.state == PPRedPacketStatus.CAN_RECEIVE.status) {
                    //红包可领取
                    findViewById<LottieAnimationView>(R.id.laOpenRedPacket).visibility = View.GONE
                    PPRedPacketDetailActivity.start(context, redPacketId)
                    onRedPacketStatusChangeListener?.onStatusChanged(PPRedPacketStatus.ALR_RECEIVE.status)
                    this@PPReceiveRedPacketDialog.dismiss()
                } else {
                    // For any other state, the dialog stays open and is redrawn through the same
                    // visibility rules as at construction. The state is then forwarded unchanged.
                    updateStatus(item.state)
                    onRedPacketStatusChangeListener?.onStatusChanged(item.state)
                }
            }

            override fun onRequestFailure(result: PPRedPacketDetailResult?) {
                // A toast appears only when a failure result object exists, and the dialog stays
                // in its current state.
                result?.let {
                    PromptUtils.showToast(it.serverMsg)
                }
            }
        })
    }

    /**
     * Implemented by the owner to receive the status integer after a detail request succeeds with
     * data.
     */
    interface OnRedPacketStatusChangeListener {
        fun onStatusChanged(current: Int)
    }


}
