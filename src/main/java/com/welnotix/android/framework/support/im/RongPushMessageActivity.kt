/*
 * Hosts the push-message screen: it supplies the layout, leaves view setup empty, routes every
 * touch through gesture instrumentation before normal dispatch, and leaves key handling to the
 * base activity.
 */
package com.welnotix.android.framework.support.im

import android.view.KeyEvent
import android.view.MotionEvent
import com.welnotix.android.framework.R
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.base.LocalActivity

@NBSInstrumented
class RongPushMessageActivity : LocalActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_rong_i_m_push_message
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // 手势事件交给听云统计
        NBSGestureInstrument.dispatchTouchEvent(ev);
        // Instrumentation only observes the event; whether it was consumed is still decided solely
        // by the base dispatch.
        return super.dispatchTouchEvent(ev)
    }

    override fun initViews() {
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

}
