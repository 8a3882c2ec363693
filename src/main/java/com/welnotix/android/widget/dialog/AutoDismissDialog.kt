/*
 * A dialog fragment that starts a countdown when it is shown and dismisses itself when the
 * countdown finishes, forwarding ticks to timeCount while the dialog is visible. Callers and
 * subclasses set the duration, the tick interval and whether to auto-dismiss through the open
 * properties, which are read only when the countdown starts. dismiss() always cancels the
 * countdown and drops both callbacks.
 */
package com.welnotix.android.widget.dialog

import android.app.Dialog

import androidx.fragment.app.FragmentManager

import com.welnotix.android.framework.widget.dialog.BaseDialogFragment
import com.welnotix.android.sdk.lib.util.CountDownWorker

/**
 * @description 自动消失Dialog
 */
open class AutoDismissDialog : BaseDialogFragment() {

    /**
     * 倒计时：单位为ms，可以修改
     */
    open var millisInFuture: Long = 3000

    /**
     * 间隔时间：单位为ms，可以修改
     */
    open var countDownInterval: Long = 1000

    /**
     * 判断是否需要自动取消：true自动取消；false为不自动取消
     */
     open var isDismiss = true

    /**
     * 倒计时
     */
    var countDownWorker : CountDownWorker? = null

    open var timeCount : TimeCount? = null

    var timeEnd : TimeEnd? = null

    /**
     * dismiss时调用
     */
    interface TimeEnd{
        fun countEnd()
    }

    /**
     * 倒计时期间的回调
     */
    interface TimeCount{
        fun ontick(millisUntilFinished : Long)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        startDismissCountDown()
    }

    override fun dismiss() {
        // State loss is allowed because the countdown can fire after the host has saved its state,
        // where a plain dismiss would throw.
        dismissAllowingStateLoss()
        timeCount = null
        timeEnd = null
        countDownWorker?.cancel();
    }

    open fun startDismissCountDown(){

        if(!isDismiss){// 如果不需要自动取消 return
            return;
        }

        // Cancelling the previous worker stops repeated show calls from running two countdowns at
        // once.
        if(null != countDownWorker){
            countDownWorker?.cancel()
        }

        countDownWorker = object : CountDownWorker(millisInFuture, countDownInterval) {

            override fun onTick(millisUntilFinished: Long) {
                val currentDialog: Dialog? = dialog
                // Ticks are not forwarded once the dialog is gone or hidden.
                if((null != currentDialog) && currentDialog.isShowing()){
                    timeCount?.ontick(millisUntilFinished)
                }
            }

            override fun onFinish() {
                val end = timeEnd
                this@AutoDismissDialog.dismiss();
                end?.countEnd()
            }
        }

        countDownWorker?.start()
    }

    init {
        millisInFuture = millisInFuture
        countDownInterval = countDownInterval
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
