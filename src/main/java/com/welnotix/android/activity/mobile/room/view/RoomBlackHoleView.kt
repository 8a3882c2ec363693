/*
 * Shows a full-screen overlay with a rotating mask image, a name and a 300-second countdown when a
 * Message.Spoof notification arrives. It hides the overlay when the countdown ends, when a stop
 * notification arrives, or when the room is reloaded, exited or destroyed. The view registers
 * itself with RoomRouter at construction and receives the ControllerProxy lifecycle calls.
 * roomDataUnload subscribes it to DataChangeNotification, and onRoomExit and onRoomDestroy
 * unsubscribe it. onDataChanged drives startCountdown, whose worker ticks update the time label
 * and whose finish calls hideSpoofView; every child lookup goes through findViewCached and the
 * shared viewCache.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.mobile.room.controller.ControllerProxy
import com.welnotix.android.activity.mobile.room.controller.RoomRouter
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.modules.live.Screen
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.sdk.lib.util.CountDownWorker
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.welnotix.android.utils.touchClickDelay
import com.welnotix.android.widget.common.RoundView.RoundTextView

class RoomBlackHoleView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0 ) : FrameLayout ( context, attrs, defStyleAttr ), ControllerProxy, OnDataChangeObserver {

    /**
     * Maps view ids to children already found; entries stay until clearViews, so if the layout is
     * ever re-inflated the cache must be cleared or it keeps returning the old views.
     */
    private val viewCache = mutableMapOf<Int, View>()

    /**
     * Created on the first countdown and then reused; every later countdown cancels it and calls
     * start again with the new total.
     */
    var mCountWorker : CountDownWorker? = null

    /**
     * Tag under which this view's Retrofit requests are cancelled and unregistered.
     */
    val TAG = javaClass.simpleName

    init {
        RoomRouter.register ( LiveCommonData.getRoomId (), this )
        LayoutInflater.from ( context ).inflate ( R.layout.room_black_hole_view, this )
    }

    /**
     * Takes seconds, and zero or negative input returns before anything changes. Example: 300
     * becomes 300000 ms with a 1000 ms interval, so onTick updates the label about once a second
     * until onFinish hides the overlay. The mask rotation starts before the worker so it spins for
     * the whole countdown.
     */
    private fun startCountdown(l: Long) {
        if (l <= 0) {
            return
        }
        val totalMillis = l * 1000
        mCountWorker?.cancel()

        this.touchClickDelay()
        startMaskAnimation()
        mCountWorker?.cancel()
        if (mCountWorker == null) {
            mCountWorker = object : CountDownWorker(totalMillis, 1000) {
                override fun onFinish() {
                    hideSpoofView()
                }

                override fun onTick(millisUntilFinished: Long) {
                    // The remaining milliseconds are formatted by TimeUtils and appended to a
                    // fixed prefix; the cast throws if id_spoof_time is missing.
                    val str = "剩余时间${TimeUtils.formatCountdownTime(millisUntilFinished)}"
                    (findViewCached ( R.id.id_spoof_time ) as RoundTextView).text = str
                }
            }
        }
        mCountWorker?.start(totalMillis)
    }

    /**
     * Stops the worker first so no later tick or finish touches the hidden view, then hides this
     * view and the mask and clears the mask's endless rotation. Repeated calls are harmless
     * because each step accepts a null worker or a missing mask view.
     */
    private fun hideSpoofView() {
        mCountWorker?.cancel()
        visibility = View.GONE
        setTag(R.id.tag_remove, null)
        (findViewCached ( R.id.video_spoof_mask_view ) as ImageView?)?.clearAnimation ()
        (findViewCached ( R.id.video_spoof_mask_view ) as ImageView?)?.visibility = View.GONE
    }

    private fun resetState() {}

    /**
     * Turns the mask one full revolution every 3 seconds about its own centre, repeating until
     * hideSpoofView clears it; this cast, unlike the nullable ones in hideSpoofView, throws if
     * video_spoof_mask_view is absent.
     */
    private fun startMaskAnimation() {
        val rotateAnim = RotateAnimation(
                0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f )
        rotateAnim.fillAfter = true
        rotateAnim.duration = 3_000L
        rotateAnim.repeatCount = Animation.INFINITE
        rotateAnim.repeatMode = Animation.RESTART

        (findViewCached ( R.id.video_spoof_mask_view ) as ImageView).startAnimation(rotateAnim)
        ((findViewCached ( R.id.video_spoof_mask_view ) as ImageView)).touchClickDelay()
    }

    /**
     * Only ISSUE_SPOOF_VIEW with a Message.Spoof payload shows the overlay, always for 300
     * seconds, and ISSUE_STOP_SPOOF_VIEW hides it; every other key falls into the empty branch.
     */
    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            IssueKey.ISSUE_SPOOF_VIEW -> {
                if (value is Message.Spoof) {
                    startCountdown(300)
                    (findViewCached ( R.id.id_spoof_name) as TextView).text = value.data.getName()
                }
            }
            IssueKey.ISSUE_STOP_SPOOF_VIEW -> {
                hideSpoofView()
            }
            else -> { }
        }
    }

    /**
     * Until this runs, no notification reaches onDataChanged.
     */
    override fun roomDataUnload() {
        DataChangeNotification.getInstance ().addObserver ( IssueKey.ISSUE_SPOOF_VIEW, this )
        DataChangeNotification.getInstance ().addObserver ( IssueKey.ISSUE_STOP_SPOOF_VIEW, this )
        DataChangeNotification.getInstance ().addObserver ( IssueKey.ISSUE_NOTIFY_SCROLL_CHANGE_ROOM, this )
        DataChangeNotification.getInstance ().addObserver ( IssueKey.ISSUE_ROOM_ONDESTORY, this )
    }

    /**
     * Unsubscribing before hiding keeps a late notification from restarting the countdown once the
     * room is left.
     */
    override fun onRoomExit() {
        DataChangeNotification.getInstance ().removeObserver ( this )
        RetrofitManager.cancelWithTag ( TAG )
        hideSpoofView ()
    }

    override fun roomDataLoad(dataValid: Boolean) {
        RetrofitManager.cancelWithTag ( TAG )
        hideSpoofView ()
        resetState ()
    }

    override fun onRoomDestroy() {
        RetrofitManager.unregister ( TAG )
        DataChangeNotification.getInstance ().removeObserver ( this )
        hideSpoofView ()
    }

    /**
     * Full screens load the mobile background and push the info block down 97 auto-size pixels,
     * while 4:3 and 16:9 load the other background with 15. Any other screen keeps its current
     * background and margins. The params are assigned back so the margin change takes effect in a
     * new layout pass.
     */
    fun applyScreenLayout(screen: Screen) {
        val layoutParams = (findViewCached ( R.id.id_spoof_mask_info_layout ) as LinearLayout)
                .layoutParams as RelativeLayout.LayoutParams
        when (screen) {
            Screen.SCREEN_FULL -> {
                //全面屏
                ImageUtils.loadResource ( (findViewCached ( R.id.ivBg ) as ImageView),
                        com.faceunity.R.drawable.img_live_spoof_mobile_bg )
                layoutParams.setMargins(0, DisplayUtils.toAutoSizePixels(97), 0, 0)
            }
            Screen.SCREEN_4_3,
            Screen.SCREEN_16_9 -> {
                //非全面屏
                ImageUtils.loadResource ( (findViewCached ( R.id.ivBg ) as ImageView), R.drawable.img_live_spoof_bg)
                layoutParams.setMargins(0, DisplayUtils.toAutoSizePixels(15), 0, 0)
            }
            else -> { }
        }
        ( (findViewCached ( R.id.id_spoof_mask_info_layout ) as LinearLayout))
                .layoutParams = layoutParams
    }

    // 清除已缓存的视图
    fun clearViews() {
        viewCache.clear()
    }

    /**
     * A missing id is never stored: the non-local return null leaves getOrPut before insertion, so
     * that id is searched again on every call.
     */
    fun findViewCached(resId: Int): View? {
        return viewCache.getOrPut(resId) {
            this.findViewById(resId) ?: return null
        }
    }

}
