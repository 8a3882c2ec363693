/*
 * Shows a competitive activity's score, points needed to rank up, current rank and an
 * hours-minutes-seconds countdown to its end. bind stores the id and calls requestData, which
 * fetches the data and posts itself again every five seconds through the main-thread handler. The
 * first successful response also starts updateCountdown, which repaints six digit views each
 * second until the end time passes. Detaching clears all pending messages, stopping both loops.
 */
package com.elvedor.android.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.CompetitiveActivityBar
import com.welnotix.android.framework.support.im.message.InviteGameAcceptMessage
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.elvedor.android.repo.RetrofitRepo
import java.text.DecimalFormat

class CompetiveDetailView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var dataNotify : OnGetDataNotify? = null
    private var activityId : String? = null
    private var activityBar : CompetitiveActivityBar? = null
    /**
     * These two codes are what handleMessage branches on: refresh re-runs requestData and
     * countdown re-runs updateCountdown.
     */
    private val refreshMessage = 0x1000
    private val countdownMessage = 0x2000
    private val handler = object: Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == refreshMessage) {
                requestData()
            }else if (msg.what == countdownMessage) {
                updateCountdown()
            }
        }
    }

    private var inviteMessage : InviteGameAcceptMessage? = null

    /**
     * Filled lazily by findCachedView; an id with no matching view is never stored.
     */
    private val viewCache = mutableMapOf<Int, View>()

    init {
        LayoutInflater.from(context).inflate(R.layout.competive_detail_view, this, true)
    }

    /**
     * Each call starts a request and its own five-second polling chain.
     */
    fun bind(activityId: String?, notify : OnGetDataNotify?) {
        this.activityId = activityId
        this.dataNotify = notify
        requestData()
    }

    fun updateCountdown() {

        activityBar?.let {
            // After the end time, all digits show zero and the method returns before rescheduling,
            // so the countdown loop stops; a null end time counts as zero and lands here.
            if (System.currentTimeMillis() > (it.data?.competitive_end_time ?: 0L)) {
                (findCachedView(R.id.hoursHigh) as TextView).text = "0"
                (findCachedView(R.id.hoursLow) as TextView).text = "0"
                (findCachedView(R.id.minuteHigh) as TextView).text = "0"
                (findCachedView(R.id.minuteLow) as TextView).text = "0"
                (findCachedView(R.id.secondHigh) as TextView).text = "0"
                (findCachedView(R.id.secondLow) as TextView).text = "0"
                return
            }
            // The six characters are split one per digit view below.
            val countdown = formatCountdown((it.data?.competitive_end_time ?: 0L) - System.currentTimeMillis())

            (findCachedView(R.id.hoursHigh) as TextView).text = countdown.substring(0, 1)
            (findCachedView(R.id.hoursLow) as TextView).text = countdown.substring(1, 2)
            (findCachedView(R.id.minuteHigh) as TextView).text = countdown.substring(2, 3)
            (findCachedView(R.id.minuteLow) as TextView).text = countdown.substring(3, 4)
            (findCachedView(R.id.secondHigh) as TextView).text = countdown.substring(4, 5)
            (findCachedView(R.id.secondLow) as TextView).text = countdown.substring(5, 6)
        }


        // Reached only while time remains, so the tick re-posts itself one second later.
        handler.sendEmptyMessageDelayed(countdownMessage, 1000)
    }

    // Formats a duration in milliseconds as "HHmmss"
    private fun formatCountdown(countdown: Long): String {
        var countdown = countdown
        // Example: 3725000 ms becomes 3725 s, giving 1 hour with 125 s left, then 2 minutes with 5
        // s left, formatted as "010205".
        countdown /= 1000

        val hours = countdown / 3600
        countdown -= hours * 3600

        val minite = countdown / 60
        countdown -= minite * 60

        val format = DecimalFormat("00")

        val ret = String.format("%s%s%s", format.format(hours), format.format(minite), format.format(countdown).toString())
        return ret
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A null token removes every pending message, ending both the polling and countdown loops.
        handler.removeCallbacksAndMessages(null)
    }

    fun requestData() {
        // Without an id the view hides itself and schedules no refresh, so polling ends.
        if (activityId == null) {
            visibility = View.GONE
            return
        }
        RetrofitRepo.ppApiService.getCompetitiveActivity(activityId!!)
            .setClass(CompetitiveActivityBar::class.java).retry(1).enqueue(object : RequestCallback<CompetitiveActivityBar> {
            override fun onRequestSuccess(result: CompetitiveActivityBar?) {
                // Only the first success, while activityBar is still null, starts the countdown;
                // later polls just replace the data it reads.
                if (activityBar == null) {
                    handler.sendEmptyMessageDelayed(countdownMessage, 50)
                }
                activityBar = result
                updateViews(activityBar)
                dataNotify?.onDataReceived(result)
            }

            override fun onRequestFailure(result: CompetitiveActivityBar?) {
                // Failures only show the server message; the refresh already scheduled below still
                // retries.
                PromptUtils.showToast(result?.serverMsg)
            }
        })

        // Poll the activity data again after 5 seconds
        handler.sendEmptyMessageDelayed(refreshMessage, 5 * 1000)
    }

    fun updateViews(data: CompetitiveActivityBar?) {
        data ?: return

        (findCachedView(R.id.competiveScore) as TextView?)?.let {
            it.text = data.data?.integral.toString()
        }

        (findCachedView(R.id.rank) as TextView?)?.let {
            it.text = data.data?.up_rank_need.toString()
        }

        // A null rank shows the no-rank text instead of a number.
        if (data.data?.rank == null) {
            (findCachedView(R.id.currentRank) as TextView?)?.text = "暂无名次"
        }else {
            (findCachedView(R.id.currentRank) as TextView?)?.let {
                it.text = "当前排名 ${data.data?.rank}"
            }
        }

    }

    fun findCachedView(id: Int): View? {
        // The inner return null exits before getOrPut stores anything, so a missing view is
        // searched again next time.
        return viewCache.getOrPut(id) { findViewById<View>(id) ?: return null }
    }

    fun clearViewCache() {
        // Later lookups then re-resolve views from the current hierarchy.
        viewCache.clear()
    }

    /**
     * Receives every successful result, including a null one.
     */
    interface OnGetDataNotify {
        fun onDataReceived(data: CompetitiveActivityBar?)
    }
}
