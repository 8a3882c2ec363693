/*
 * Shows a small centered dialog with an icon and a message, on a transparent window that does not
 * dim the screen behind it. Callers set the content first with one of the setIconText overloads,
 * and optionally call setIsLoad. The values are only stored on fields. onViewCreated later copies
 * them into the inflated views, so any change made after the view exists will not show. In loading
 * mode the icon spins until dismiss clears the animation.
 */
package com.welnotix.android.widget.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.AnimationUtils

/**
 * 显示图标和提示内容的Dialog
 */
class SmallToastStyleDialog : AutoDismissDialog() {
    var im_icon: ImageView? = null

    /**
     * These values are matched by the state overload of setIconText: 0 gives the loading icon, 1
     * the check icon and 2 the close icon.
     */
    var STATE_LOADING = 0
        private set
    val STATE_SUCCESS = 1
    val STATE_FAILED = 2

    var tv_msg: TextView? = null
    var res: Int = 0
    var msg: String = ""
    /**
     * Overrides the countdown values that AutoDismissDialog uses. setIsLoad turns that countdown
     * off.
     */
    override var millisInFuture: Long = 3000
    override var countDownInterval: Long = 1000

    var isLoad: Boolean = false
    var anim: RotateAnimation? = null


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        isCancelable = true
        val window = dialog?.window
        window?.setGravity(Gravity.CENTER)
        // With no dim and a transparent background, only the layout's own drawn shape is visible
        // over the page.
        window?.setDimAmount(0f)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_small_toast, container, false)
        im_icon = view.findViewById(R.id.im_icon)
        tv_msg = view.findViewById(R.id.tv_msg)

        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // isLoad is only set by setIsLoad, which also builds anim, so anim is non-null whenever
        // this branch runs.
        if (isLoad) {//执行动画
            im_icon?.startAnimation(anim)
        }
        im_icon?.setImageResource(res)
        tv_msg?.text = msg
    }


    override fun dismiss() {
        super.dismiss()
        // The null check covers a dismiss that happens before onCreateView has assigned the icon.
        if (im_icon != null) {
            im_icon!!.clearAnimation()
        }
    }

    /**
     * 选择自定义的图片
     * @param state 当前状态
     */
    fun setIconText(state: Int, msg: String) {
        // A state other than 0, 1 or 2 leaves res unchanged, so the previous icon stays (0 if none
        // was set), while msg is still replaced.
        if (state == STATE_LOADING) {
            this.res = R.drawable.pic_dialog_load
        } else if (state == STATE_SUCCESS) {
            this.res = R.drawable.pic_dialog_check
        } else if (state == STATE_FAILED) {
            this.res = R.drawable.pic_dialog_close
        }
        this.msg = msg
    }
    /**
     * 选择自定义的图片
     * @param res           图片ID
     * @param msg           内容
     */
    fun setIconText(msg: String, res: Int) {
        this.msg = msg
        this.res = res
    }
    /**
     * Must be called before the view is created, because onViewCreated is the only place that
     * starts anim.
     */
    fun setIsLoad() {
        isLoad = true
        isDismiss = false//关闭计时
        // Rotates a full turn around the icon's center, with the pivot at half its width and
        // height, and restarts forever until dismiss clears it.
        anim = AnimationUtils.createRotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, 1000)
        anim?.repeatCount = Animation.INFINITE
        anim?.repeatMode = Animation.RESTART
    }

}
