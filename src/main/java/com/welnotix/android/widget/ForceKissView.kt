/*
 * Shows a room widget with an SVGA animation and a countdown that ticks once per second, and
 * registers itself with RoomRouter when it is created. Data arrives in onDataChanged under
 * FORCE_KISS_ING_MESSAGE as a message or a bare bean and is turned into a ForceKissBean.
 * showForceKiss stores that bean, starts the animation and countdown once, and enters the view
 * into VisibleViewQueue; hideForceKiss stops both and removes the view again. The countdown
 * runnable and the click hint both read mForceKissBean, so showForceKiss must run before either
 * fires. The observer is added in roomDataUnload and removed in onRoomExit.
 */
package com.welnotix.android.widget

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.controller.ControllerProxy
import com.welnotix.android.activity.mobile.room.controller.RoomRouter
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.helper.VisibleViewQueue
import com.welnotix.android.sdk.lib.util.DateUtils
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.popwindow.ForceKissHint
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * Description: 强吻提示View，包含动画、倒计时。
 */
@NBSInstrumented
class ForceKissView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), ControllerProxy,
    OnDataChangeObserver {
    // 当前展示的强吻信息
    private lateinit var mForceKissBean: Message.ForceKissBean
    /**
     * Created lazily on the main looper and set back to null in stopAnimation, so each start gets
     * a fresh handler.
     */
    private var handler: Handler? = null
    /**
     * Guards against a second parse and a second countdown; calling showForceKiss while running
     * only swaps the bean the running countdown reads.
     */
    private var animating = false
    /**
     * Created on the first click and reused for later clicks.
     */
    private var hintPopup: ForceKissHint? = null

    init {
        RoomRouter.register(LiveCommonData.getRoomType().value, this)
        LayoutInflater.from(context).inflate(R.layout.force_kis_view, this)
        // A click before showForceKiss fails, because mForceKissBean is lateinit and is read here.
        setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            if (hintPopup == null) {
                hintPopup = ForceKissHint(context)
            }
            hintPopup?.show(
                this,
                mForceKissBean
            )
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // setViewVisible never changes the view's own visibility; GONE here only removes it from
        // VisibleViewQueue.
        setViewVisible(View.GONE)
    }

    fun showForceKiss(forceKissBean: Message.ForceKissBean) {
        // 动画播放
        this.mForceKissBean = forceKissBean
        // The bean is stored before the countdown starts because the runnable reads it on its
        // first tick.
        startCountdown()
        // 显示View
        setViewVisible(View.VISIBLE)
    }

    fun hideForceKiss() {
        stopAnimation()
        setViewVisible(View.GONE)
    }

    /**
     * 执行动画、计时、图片更新
     */
    private fun startCountdown() {
        if (animating) return

        SVGAParser.b.b()?.a(
            "svga/force_kiss.svga",
            parseCompletion
        )

        if (handler == null) {
            handler = Handler(Looper.getMainLooper())
        }
        // A zero delay posts the first tick to the main looper, so the first text update comes on
        // the next message rather than inside this call.
        handler?.postDelayed(countdownRunnable, 0)

        animating = true
    }

    /// region countdown
    private val countdownRunnable: Runnable = object : Runnable {
        var inspector: com.networkbench.agent.impl.instrumentation.NBSRunnableInspect = NBSRunnableInspect()
        override fun run() {
            inspector?.preRunMethod()
            (getViewById(R.id.countdown_time) as RoundTextView).text =
                DateUtils.formatSeconds(mForceKissBean.expires_sec.toInt())
            // The next tick is posted before the expiry check; when expiry is reached,
            // hideForceKiss removes every pending callback, this one included. With expires_sec 2,
            // the ticks show 2, 1 and then 0, and the third tick hides the view.
            handler?.postDelayed(this, 1000)
            // 倒计时未结束则减一秒，否则隐藏
            if (mForceKissBean.expires_sec > 0) {
                // This mutates the shared bean, so the hint popup sees the decreasing value too.
                mForceKissBean.expires_sec -= 1
            } else {
                hideForceKiss()
            }
            inspector?.sufRunMethod()
            return
        }
    }
    /// endregion

    /// region svga callback
    private val parseCompletion: SVGAParser.ParseCompletion =
        object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                (getViewById(R.id.kiss_img) as SVGAImageView).setImageDrawable(drawable)
                (getViewById(R.id.kiss_img) as SVGAImageView).loops =
                    0
                (getViewById(R.id.kiss_img) as SVGAImageView).b()
            }

            // Parse errors are ignored; the countdown keeps running without an animation.
            override fun onError() {}
        }

    /**
     * 停止动画
     */
    private fun stopAnimation() {
        animating = false
        (getViewById(R.id.kiss_img) as SVGAImageView).e()
        // Null removes every callback and message on the handler, not just the countdown.
        handler?.removeCallbacksAndMessages(null)
        handler = null
    }

    /**
     * 设置View的显示与隐藏
     */
    fun setViewVisible(visibility: Int) {
        val entityType: Int = 104
        if (visibility == View.VISIBLE) {
            VisibleViewQueue.getInstance().addView(entityType, this)
        } else {
            VisibleViewQueue.getInstance().removeView(entityType, this)
        }
    }

    override fun onDataChanged(
        key: IssueKey?,
        args: Any?
    ) {
        // Other keys and null arguments are ignored.
        if (key == IssueKey.FORCE_KISS_ING_MESSAGE && args != null) {
            var forceKissMessage: Message.ForceKissMessage? = null
            // Argument types other than these two leave forceKissMessage null, so nothing happens.
            when (args) {
                is Message.ForceKissMessage ->
                    forceKissMessage = args
                is Message.ForceKissBean -> {
                    // A bare bean is wrapped in a message so that both input types take the same
                    // path below.
                    forceKissMessage = Message.ForceKissMessage()
                    val dataD = Message.ForceKissMessage.DataDBean()
                    dataD.force_kiss = args
                    forceKissMessage.data_d = dataD
                }
            }
            if (forceKissMessage != null) {
                val forceKiss = forceKissMessage.data_d.force_kiss
                // A missing bean or an expiry of zero or less hides the view; otherwise
                // currentTime is stamped with the time of receipt before showing.
                if (forceKiss != null && forceKiss.expires_sec > 0) {
                    forceKiss.currentTime =
                        System.currentTimeMillis()
                    showForceKiss(forceKiss)
                } else {
                    hideForceKiss()
                }
            }
        }
    }

    override fun roomDataUnload() {
        // Subscription happens here and is undone in onRoomExit; roomDataLoad only hides the view.
        DataChangeNotification.getInstance().addObserver(
            IssueKey.FORCE_KISS_ING_MESSAGE,
            this
        )
    }

    override fun roomDataLoad(isHaimi: Boolean) {
        hideForceKiss()
    }

    override fun onRoomExit() {
        DataChangeNotification.getInstance().removeObserver(this)
        hideForceKiss()
    }

    override fun onRoomDestroy() {
    }

    @SuppressLint("UseSparseArrays")
    val viewCache: MutableMap<Int, View> = HashMap()

    /**
     * Caches successful findViewById results by id; ids that are not found are looked up again on
     * every call.
     */
    fun getViewById(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null)
                viewCache[id] = view
        }
        return view
    }

    fun clearViewCache() {
        viewCache.clear()
    }
}
