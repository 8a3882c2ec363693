/*
 * A FrameLayout that plays queued run-way messages one at a time, through a left or center holder
 * chosen from its style attribute. Triggers come on attach, on resume and from the
 * PP_RUN_WAY_MESSAGE notification, and each one posts tryShow to the handler. tryShow polls PPDataManager only when
 * the view is visible, resumed and showing no banner. A shown banner slides in, stays 4000 ms,
 * slides out, and then tryShow runs again to drain the queue.
 */
package com.elvedor.android.view

import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPRunWayMessage
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.elvedor.android.base.PPDataManager

class PPRunWayView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
): FrameLayout(context, attrs), DefaultLifecycleObserver{

    private val logTag = "PPRunWayView:"

    /**
     * Handler() binds to the looper of the thread that builds the view. Every show, dismiss and
     * retry is posted here, so they run in order on that thread.
     */
    private val handler = Handler()

    private val viewHolder: PPRunWayViewHolder

    /**
     * This stays false until setLifecycle registers the observer and the owner resumes. Without
     * setLifecycle, no message is ever shown.
     */
    private var resumed: Boolean = false

    private var targetId: String? = null

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.PPRunWayView)
        // Reads index 0 of the PPRunWayView styleable. A missing attribute defaults to 1, which
        // falls through to the centered holder.
        val showStyle = array.getInt(0, 1)
        array.recycle()

        viewHolder = when(showStyle){
            2 -> {           //靠左浮窗跑车
                PPRunWayLeftViewHolder(context, showStyle)
            }
            else -> {           //居中浮窗跑车
                PPRunWayCenterViewHolder(context, showStyle)
            }
        }
    }

    fun setLifecycle(owner: LifecycleOwner){
        owner.lifecycle.addObserver(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        resumed = true
        if(isAttachedToWindow){
            handler.post{ tryShow() }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        resumed = false
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        handler.post{ tryShow() }
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_RUN_WAY_MESSAGE, dataObserver)
    }

    override fun onDetachedFromWindow() {
        DataChangeNotification.getInstance().removeObserver(dataObserver)
        // Clearing the handler drops any pending tryShow or delayed dismiss, so none of them runs
        // after detach.
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    fun setTargetId(targetId: String){
        this.targetId = targetId
    }

    private val dataObserver = OnDataChangeObserver { _, _ ->
        handler.post{
            tryShow()
        }
    }

    private fun tryShow(){
        //页面不显示，不展示跑车
        if(visibility != View.VISIBLE){
            return
        }
        //页面不在前台，不展示跑车
        if(!resumed){
            return
        }
        //动画还没结束
        if(viewHolder.isAttached){
            return
        }
        val dataManager = PPDataManager
        val message = dataManager.pollRunWayMessage()
        // A null result ends the chain. Nothing is tried again until the next notification,
        // resume or attach.
        if(message != null){
            showRunWayView(message)
        }
    }

    private fun showRunWayView(message: PPRunWayMessage){
        viewHolder.showMessage(message, targetId)

        viewHolder.attachTo(this)

        viewHolder.showAnim {
            handler.postDelayed({
                dismissRunWayView()
            }, 4000)
        }
    }

    private fun dismissRunWayView(){
        // setOnExitCallback starts the exit slide. Its callback posts tryShow so the next queued
        // message follows.
        viewHolder.setOnExitCallback {
            handler.post{
                tryShow()
            }
        }
    }
}
