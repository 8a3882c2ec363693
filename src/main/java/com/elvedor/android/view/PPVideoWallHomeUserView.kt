/*
 * Plays video-wall messages one page at a time in a vertical ViewPager2, driven by a one-second
 * timer that runs only while the view is attached. Messages come from two sources: live
 * notifications, which are inserted at the current page, and the PPDataManager cache, which is
 * drained when the adapter is empty. When messages run low, the host's request callback is invoked
 * so more can be supplied. Each tick counts down the current message and advances the page when it
 * reaches zero. Tapping the show-video text fetches pick params and then opens the wall web page.
 */
package com.elvedor.android.view

import android.content.Context
import android.graphics.Color
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.welnotix.android.cloudapi.data.PPVideoWallMessage
import com.welnotix.android.cloudapi.data.PickParamsResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.adapter.PPVideoWallItemUserAdapter
import com.elvedor.android.base.PPDataManager
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.utils.ScrollSpeedManager
import com.valmenix.yuanquan.R

@NBSInstrumented
class PPVideoWallHomeUserView : FrameLayout {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val root: View =
        inflate(context, R.layout.pp_layout_video_wall_user_home, this)

    private val videoPager = root.findViewById<ViewPager2>(R.id.pager_video_wall)
    private val showVideoText = root.findViewById<TextView>(R.id.text_show_video)
    private val lockTimeText = root.findViewById<TextView>(R.id.text_lock_time)

    /**
     * Set after asking the host for data, so the callback is not fired on every tick. It is
     * cleared again once cached messages are appended.
     */
    private var localDataLoaded = false
    private var requestDataCallback: (() -> Unit)? = null

    private val adapter = PPVideoWallItemUserAdapter()

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    /**
     * Only wall messages whose business type is allowed pass. If show_sex is set and differs from
     * the current user's sex, the message is dropped. Accepted messages are marked instant and
     * placed at the pager's current index.
     */
    private val dataObserver = OnDataChangeObserver { issueKey: IssueKey, newValue: Any? ->
        if (issueKey === IssueKey.PP_VIDEO_WALL_MESSAGE && newValue is PPVideoWallMessage) {
            if (PPDataManager.isBusinessTypeAllowed(newValue)) {
                //gender filter by showSex if needed
                newValue.show_sex?.let { showSex ->
                    //current user's sex
                    val sex = UserUtils.getSex()
                    //only show the correct sex
                    if (showSex != sex) {
                        return@OnDataChangeObserver
                    }
                }
                //instant message
                newValue.instantMessage = true
                adapter.putMessage(videoPager.currentItem, newValue)
            }
        }
    }

    init {
        showVideoText.setOnClickListener {
            requestPickParams()
            SensorsAutoTrackUtils.getInstance().trackElementId("Af001b031")
        }
        // custom page scroll duration
        ScrollSpeedManager.setScrollDuration(videoPager, 500)
        videoPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        videoPager.setPageTransformer(PageTransformer())
        // Swiping is disabled, so only the timer moves between pages.
        videoPager.isUserInputEnabled = false
        videoPager.adapter = adapter
    }

    /**
     * The observer and the timer are paired with their removal in onDetachedFromWindow, so nothing
     * keeps ticking or receiving messages after detach.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        //register
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_VIDEO_WALL_MESSAGE, dataObserver)
        //run timer task
        timer.start()
    }

    override fun onDetachedFromWindow() {
        //unregister
        DataChangeNotification.getInstance().removeObserver(dataObserver)
        //stop timer task
        timer.cancel()
        super.onDetachedFromWindow()
    }

    fun setRequestDataListener(block: () -> Unit) {
        this.requestDataCallback = block
    }

    /**
     * The Long multiplication avoids Int overflow. The huge duration makes this act as an endless
     * one-second tick.
     */
    private val timer = object : CountDownTimer(Int.MAX_VALUE * 1000L, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            updateCurrentItem()
        }

        override fun onFinish() {
            //ignore
        }
    }

    private fun updateCurrentItem() {
        val currentItem = videoPager.currentItem
        // If the cache is empty and no request is pending, the host is asked once. Otherwise the
        // drained list, possibly empty, is appended and the flag is reset. While both stay empty,
        // this means a request goes out every second tick.
        if (adapter.getMessageCount() == 0) {
            val cacheMessages = PPDataManager.drainVideoWallMessages()
            if (cacheMessages.isEmpty() && !localDataLoaded) {
                requestDataCallback?.invoke()
                localDataLoaded = true
            } else {
                adapter.appendMessages(cacheMessages)
                localDataLoaded = false
            }
        }
        // With no message at the current index, the labels keep their previous state.
        val message = adapter.getMessage(currentItem) ?: return
        (message.time ?: 0L).let { time ->
            if (time > 0) {
                // A message with time 3 shows 2, 1 and 0 on successive ticks. The tick that finds
                // 0 or null then removes it and advances.
                message.time = time - 1
            } else {
                // The local message still refers to the finished item, so the labels below reflect
                // it for this tick.
                adapter.removeMessagesUpTo(currentItem)
                videoPager.setCurrentItem(currentItem + 1, true)
            }
        }
        // Type 1 shows the countdown label and hides the show-video button. Every other type does
        // the reverse.
        when (message.type) {
            1 -> {
                lockTimeText.visibility = VISIBLE
                showVideoText.visibility = GONE
                val content = "锁屏 ${message.time} 秒";
                val colored = SpannableString(content)
                // For a time of 5 the text has length 6, so indices 2 up to 5 are colored. This
                // covers the number and its surrounding spaces but not the last character.
                colored.setSpan(
                    ForegroundColorSpan(Color.parseColor("#FFD028")),
                    2, colored.length - 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                lockTimeText.text = colored
            }
            else -> {
                lockTimeText.visibility = GONE
                showVideoText.visibility = VISIBLE
            }
        }
        // Prefetches once when only one message remains, so the adapter is less likely to run dry.
        if (adapter.getMessageCount() == 1 && !localDataLoaded) {
            requestDataCallback?.invoke()
            localDataLoaded = true
        }
    }

    private fun requestPickParams() {
        RetrofitRepo.getPpApiService().getPickParams(UserUtils.getAccessToken(), UserUtils.getUserId().toString())
            .setTag("MainActivity")
            .setClass(PickParamsResult::class.java)
            .enqueue(object : RequestCallback<PickParamsResult> {
                override fun onRequestSuccess(result: PickParamsResult?) {
                    handleResult(result as? PickParamsResult)
                }

                override fun onRequestFailure(result: PickParamsResult?) {
                    handleFailure(result as? PickParamsResult)
                }

                fun handleResult(result: PickParamsResult?) {
                    // A null result, a failed cast or a missing flag all give false. The web page
                    // is opened either way, and a failed request does nothing.
                    val isPendingLogout = result?.data?.be_on_tv ?: false
                    UserUtils.pendingLogout = isPendingLogout
                    CommonWebActivity.launch(context, PPConstant.WALL_URL)
                }

                fun handleFailure(result: PickParamsResult?) {}
            })
    }

    private class PageTransformer : ViewPager2.PageTransformer {
        /**
         * Alpha is 1 at position 0, 0.5 at ±0.25 and 0 beyond ±0.5. The outgoing and incoming
         * pages therefore cross-fade around the midpoint of the scroll.
         */
        override fun transformPage(view: View, position: Float) {
            if (position < -0.5 || position > 0.5) {
                view.alpha = 0f
            } else if (position < 0) {
                view.alpha = 1 + position * 2
            } else {
                view.alpha = 1 - position * 2
            }
        }
    }
}
