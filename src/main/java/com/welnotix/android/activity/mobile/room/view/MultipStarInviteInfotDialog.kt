/*
 * Shows a full-screen, transparent, non-cancelable dialog for a multi-person PK invitation, in one
 * of two modes. Callers choose the mode with showInvite (20 s countdown, agree and reject buttons)
 * or showCancel (5 s countdown, a single confirm button). Both store the InvitePKData and the
 * isCancel flag before calling show, so onViewCreated reads them when it fills the layout. A
 * TimeCount handed to setTimeCount rewrites the positive button's label with the remaining seconds
 * on each tick. Button clicks go through handleInvite, which dismisses only in cancel mode.
 */
package com.welnotix.android.activity.mobile.room.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.FragmentManager

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.InvitePKData
import com.welnotix.android.widget.dialog.AutoDismissDialog
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class MultipStarInviteInfotDialog : AutoDismissDialog() {
    /**
     * When this is null, onViewCreated skips filling the texts, but it still installs the timer
     * and the click listeners.
     */
    var data: InvitePKData? = null
    var isCancel = false
    /**
     * Defaults to 20 000 ms. The show methods reset it every time because the same instance may be
     * shown in either mode.
     */
    override var millisInFuture: Long = 20 * 1000
    /**
     * With 100 ms ticks, the button label is refreshed ten times per second.
     */
    override var countDownInterval: Long = 100

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Back presses and outside touches do not close the dialog; in the shown code, only
        // handleInvite in cancel mode calls dismiss.
        this.isCancelable = false
        val window = dialog?.window
        window?.apply {
            setGravity(Gravity.CENTER)
            setDimAmount(0f)// 取消灰色背景
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The zero dim, transparent background and MATCH_PARENT size leave the inflated layout
            // to draw everything on screen.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
       // The instrumentation begin and end calls bracket the inflate; attachToRoot is false
       // because the dialog fragment attaches the returned view itself.
       NBSFragmentSession.fragmentOnCreateViewBegin(javaClass.name,"com.welnotix.android.activity.mobile.room.view.MultipStarInviteInfotDialog",container);
        var  inflate=inflater.inflate(R.layout.dialog_multip_star_pk_invite_info, container, false)
       NBSFragmentSession.fragmentOnCreateViewEnd(javaClass.name,"com.welnotix.android.activity.mobile.room.view.MultipStarInviteInfotDialog");
     return   inflate

    }


    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.data?.apply {
            requireView().findViewById<TextView>(R.id.tvTitle).text = this.nickname
            requireView().findViewById<TextView>(R.id.tvStarId).text = "ID $uid"
            requireView().findViewById<TextView>(R.id.tvNegativeBut).text = "拒绝"
            // Cancel mode hides the negative button and its divider, leaving one button.
            if (isCancel) {
                requireView().findViewById<TextView>(R.id.tvMessage).text =
                    "好遗憾哦，你的邀请被取消了"
                requireView().findViewById<TextView>(R.id.tvNegativeBut).visibility =
                    View.GONE
                requireView().findViewById<View>(R.id.tvButLine).visibility =
                    View.GONE
                requireView().findViewById<TextView>(R.id.tvPositiveBut).text =
                    "确认(${millisInFuture / 1000}s)"

            } else {
                // A null or empty host_nickname produces the message without a room owner's name.
                if(this.host_nickname.isNullOrEmpty()){
                    requireView().findViewById<TextView>(R.id.tvMessage).text =
                        "向你发来了挑战书，邀请你去多人PK房内战斗，是否迎战？"
                }else{
                    requireView().findViewById<TextView>(R.id.tvMessage).text =
                        "向你发来了挑战书，邀请你去${this.host_nickname}多人PK房内战斗，是否迎战？"
                }

                requireView().findViewById<TextView>(R.id.tvNegativeBut).visibility =
                    View.VISIBLE
                requireView().findViewById<View>(R.id.tvButLine).visibility =
                    View.VISIBLE
                requireView().findViewById<TextView>(R.id.tvPositiveBut).text =
                    "同意（${millisInFuture / 1000}s）"
            }

        }

        // The label uses integer division, so 19 950 ms left shows "19s". isCancel is read on
        // every tick to choose the label's wording.
        timeCount = (object : TimeCount {
            override fun ontick(millisUntilFinished: Long) {
                if (isCancel) {
                    requireView().findViewById<TextView>(R.id.tvPositiveBut).text =
                        "确认(${millisUntilFinished / 1000}s)"
                } else {
                    requireView().findViewById<TextView>(R.id.tvPositiveBut).text =
                        "同意（${millisUntilFinished / 1000}s）"
                }
            }
        })



        // The argument 0 marks the negative button and 1 the positive one.
        requireView().findViewById<TextView>(R.id.tvNegativeBut).setOnClickListener {
            handleInvite(0)
        }
        requireView().findViewById<TextView>(R.id.tvPositiveBut).setOnClickListener {
            handleInvite(1)
        }
    }

    /**
     * 展示邀请信息
     */
    fun showInvite(user: InvitePKData, manager: FragmentManager, tag: String = "MultipStarInviteInfotDialog") {
        // These fields are assigned before show so that onViewCreated sees them when the view is
        // built.
        data = user
        isCancel = false
        millisInFuture = 20 * 1000
        show(manager, tag)
    }

    /**
     * 展示取消邀请信息
     */
    fun showCancel(user: InvitePKData, manager: FragmentManager, tag: String = "MultipStarInviteInfotDialog") {
        data = user
        isCancel = true
        millisInFuture = 5 * 1000
        show(manager, tag)
    }

    /**
     * The type argument is not read; isCancel alone decides whether the dialog closes.
     */
    private fun handleInvite(type: Int) {
        if (isCancel) {
            dismiss()
        }
    }


}
