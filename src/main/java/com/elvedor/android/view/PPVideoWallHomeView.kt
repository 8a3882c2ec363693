/*
 * Shows a vertical pager of video-wall messages that the user cannot swipe and that moves on by
 * itself, driven by a one-second timer started on attach and cancelled on detach. On each tick,
 * refreshWall refills the adapter from PPDataManager when it is empty, counts down the current
 * message's time, drops it at zero and scrolls on, and asks the host for more data through the
 * request listener. Live messages from DataChangeNotification are inserted at the current page
 * between ticks. Tapping the underlined text fetches pick parameters and then opens a web page.
 */
package com.elvedor.android.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.os.CountDownTimer
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.airbnb.lottie.LottieAnimationView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPVideoWallMessage
import com.welnotix.android.cloudapi.data.PickParamsResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.adapter.PPVideoWallItemAdapter
import com.elvedor.android.base.PPDataManager
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.utils.ScrollSpeedManager

/**
 * Pp 视频墙首页
 * @property wallAdapter PPVideoWallItemAdapter
 * @property dataObserver OnDataChangeObserver
 * @property timer CountDownTimer
 * @property pageChangeCallback OnPageChangeCallback
 * @property view View
 * @property wallPager ViewPager2
 * @property showVideoText TextView
 * @property lockTimeText TextView
 * @property fireworksView LottieAnimationView
 * @property requestDataCallback Function0<Unit>?
 * @property dataRequested Boolean
 */
class PPVideoWallHomeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val view: View =
        inflate(context, R.layout.pp_layout_video_wall_home, this)

    private val wallPager: ViewPager2 = view.findViewById(R.id.pager_video_wall)

    private val showVideoText: TextView =
        view.findViewById(R.id.text_show_video)

    private val lockTimeText: TextView =
        view.findViewById(R.id.text_lock_time)

    private val fireworksView: LottieAnimationView =
        view.findViewById(R.id.lottie_fireworks)

    private val wallAdapter = PPVideoWallItemAdapter()

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Accepts only video-wall messages of an allowed business type; a message whose show_sex
     * differs from the user's sex is dropped, while a null show_sex reaches everyone.
     */
    private val dataObserver = OnDataChangeObserver { key, message ->
        if (key == IssueKey.PP_VIDEO_WALL_MESSAGE && message is PPVideoWallMessage
            && PPDataManager.isBusinessTypeAllowed(message)) {
            if (message.show_sex != null && message.show_sex != UserUtils.getSex()) {
                return@OnDataChangeObserver
            }
            // Flagged as instant and inserted at the index of the page now shown.
            message.instantMessage = true
            wallAdapter.putMessage(wallPager.currentItem, message)
        }
    }

    private var requestDataCallback: (() -> Unit)? = null
    /**
     * Set when the request callback fires and cleared by the next pass through the drain branch,
     * so the host is not asked for data on every tick.
     */
    private var dataRequested: Boolean = false

    // Ticks once a second for practically ever
    private val timer = object : CountDownTimer(Int.MAX_VALUE * 1000L, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            refreshWall()
        }

        override fun onFinish() {
        }
    }

    /**
     * Runs once per timer tick, so a message's time field counts ticks, which are seconds.
     */
    private fun refreshWall() {
        val currentItem = wallPager.currentItem
        if (wallAdapter.messageCount == 0) {
            val messages = PPDataManager.drainVideoWallMessages()
            // With an empty adapter and an empty store the flag alternates: tick one requests and
            // sets it, tick two finds it set, clears it and adds nothing, and tick three requests
            // again, so requests go out every other second until data arrives.
            if (messages.isEmpty() && !dataRequested) {
                requestDataCallback?.invoke()
                dataRequested = true
            } else {
                dataRequested = false
                wallAdapter.addMessages(messages)
            }
        }
        wallAdapter.getMessage(currentItem)?.let {
            // A null time counts as expired, so such a message is removed on the first tick it is
            // current.
            val leftTime = it.time ?: 0L
            if (leftTime <= 0) {
                wallAdapter.removeUpTo(currentItem)
                wallPager.setCurrentItem(currentItem + 1, true)
            } else {
                it.time = leftTime - 1
            }
            if (it.type == 1) {
                lockTimeText.visibility = View.VISIBLE
                showVideoText.visibility = View.GONE
                // For a time of 15 the text is 锁屏15秒, which has length 5; the span from 2 to 4
                // colours just the digits, however many there are.
                val builder = SpannableString("锁屏${it.time}秒").apply {
                    setSpan(
                        ForegroundColorSpan(Color.parseColor("#FFD028")), 2, length - 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
                lockTimeText.text = builder
            } else {
                lockTimeText.visibility = View.GONE
                showVideoText.visibility = View.VISIBLE
            }
            // Asks for more while the last message is still showing, so new data can arrive before
            // the wall runs dry.
            if (wallAdapter.messageCount == 1 && !dataRequested) {
                requestDataCallback?.invoke()
                dataRequested = true
            }
        }
    }

    /**
     * The block is invoked from refreshWall when the wall is empty or down to one message.
     */
    fun setRequestDataListener(block: () -> Unit) {
        requestDataCallback = block
    }

    /**
     * Loops the fireworks animation without end for type 1 pages and plays it once for other
     * pages; a position with no message leaves it untouched.
     */
    private val pageChangeCallback: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                wallAdapter.getMessage(position)?.let {
                    if (it.type == 1) {
                        fireworksView.repeatCount = ValueAnimator.INFINITE
                    } else {
                        fireworksView.repeatCount = 0
                    }
                    fireworksView.playAnimation()
                }
            }
        }

    init {
        // Assigning flags replaces all of the paint's flags, so anti-aliasing has to be set again
        // afterwards.
        showVideoText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        showVideoText.paint.isAntiAlias = true
        showVideoText.setOnClickListener {
            requestPickParams()
        }
        ScrollSpeedManager.setScrollDuration(wallPager,500)
        wallPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        wallPager.setPageTransformer(PageTransformer())
        // Swiping is off, so only refreshWall moves the pager.
        wallPager.isUserInputEnabled = false
        wallPager.adapter = wallAdapter
        wallPager.registerOnPageChangeCallback(pageChangeCallback)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The subscription and the timer exist only while attached; onDetachedFromWindow undoes
        // both.
        DataChangeNotification.getInstance()
            .addObserver(IssueKey.PP_VIDEO_WALL_MESSAGE, dataObserver)
        timer.start()
    }

    override fun onDetachedFromWindow() {
        DataChangeNotification.getInstance().removeObserver(dataObserver)
        timer.cancel()
        wallPager.unregisterOnPageChangeCallback(pageChangeCallback)
        super.onDetachedFromWindow()
    }

    /**
     * 开播选项
     */
    private fun requestPickParams() {
        //要先获取上麦参数
        RetrofitRepo.getPpApiService()
            .getPickParams(UserUtils.getAccessToken(), UserUtils.getUserId().toString())
            .setTag("MainActivity")
            .setClass(PickParamsResult::class.java)
            .enqueue(object : RequestCallback<PickParamsResult> {
                // Both outcomes cast the result to PickParamsResult, the class set on the request;
                // a null result passes through as null.
                override fun onRequestSuccess(baseResult: PickParamsResult?) {
                    handleResult(baseResult as PickParamsResult?)
                }
                override fun onRequestFailure(baseResult: PickParamsResult?) {
                    handleFailure(baseResult as PickParamsResult?)
                }
            })
    }

    private fun handleResult(result: PickParamsResult?) {
        // A missing result or a missing be_on_tv value caches false, and the web page opens either
        // way.
        UserUtils.cachePickSex = result?.data?.be_on_tv ?: false
        CommonWebActivity.launch(
            context,
            PPConstant.SHOW_VIDEO_WEB_URL
        )
    }

    private fun handleFailure(result: PickParamsResult?) {

    }

    /**
     * Fades pages by their distance from the centre: alpha falls in a straight line to 0 at half a
     * page, so a position of 0.25 or -0.25 gives 0.5, and anything beyond ±0.5 is hidden.
     */
    private class PageTransformer : ViewPager2.PageTransformer {
        override fun transformPage(view: View, position: Float) {
            when {
                position < -0.5 || position > 0.5 -> view.alpha = 0f
                position < 0 -> view.alpha = 1 + 2 * position
                else -> view.alpha = 1 - 2 * position
            }
        }
    }

    /**
     * Remembers the results of findViewById on this view; a miss is not stored, so an absent id is
     * looked up again on every call.
     */
    fun findCachedView(id: Int): View? {
        var findView = viewCache[id]
        if (findView == null) {
            findView = this@PPVideoWallHomeView.findViewById(id)
            if (findView != null) {
                viewCache[id] = findView
            }
        }
        return findView
    }

    /**
     * Must be called when child views are replaced, or findCachedView keeps returning the old
     * instances.
     */
    fun clearViewCache() {
        viewCache.clear()
    }
}
