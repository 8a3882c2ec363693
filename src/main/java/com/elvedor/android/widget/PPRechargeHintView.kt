/*
 * Shows a low-balance prompt with a recharge button and a countdown, and hides the whole view when
 * the countdown ends. `startCountDown` sets the chronometer's target time and starts it,
 * `stopCountDown` halts it, and the finish callback sets this view to `GONE`.
 */
package com.elvedor.android.widget

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlinx.android.synthetic.main.pp_view_recharge_hint.view.*

/**
 * 余额不足提醒，倒计时结束后自动隐藏
 */
@NBSInstrumented
class PPRechargeHintView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {


    init {
        LayoutInflater.from(context).inflate(R.layout.pp_view_recharge_hint, this, true)
        mCountDownTimeBreak.setFormat("%s秒后自动断开")
        mTVRecharge.setOnClickListener {
            // Only posts the notification, so this view never opens anything itself.
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_SHOW_LIVE_PAY_DLG)
        }
        mCountDownTimeBreak.setOnChronometerTickListener(object : DownChronometer.OnChronometerTickListener {
            override fun onChronometerTick(chronometer: DownChronometer?) {
            }

            override fun onCountDownFinish() {
                visibility = GONE
            }
        })
    }

    /**
     * 开启倒计时
     */
    fun startCountDown(mills: Long){
        // `base` is an absolute `elapsedRealtime` target, so `mills`=30000 puts the end 30 s from
        // now, and the clock keeps counting even if the wall clock changes.
        mCountDownTimeBreak.base = SystemClock.elapsedRealtime() + mills
        mCountDownTimeBreak.startCountDown()
    }

    /**
     * 停止倒计时
     */
    fun stopCountDown(){
        mCountDownTimeBreak.stopCountDown()
    }


}
