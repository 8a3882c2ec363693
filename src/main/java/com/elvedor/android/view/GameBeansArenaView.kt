/*
 * Shows a countdown card for the first competitive config passed in. It moves through the sign-up,
 * waiting and match phases by comparing the current time with the config's start and end times.
 * setData stores the config in currentConfig and calls setGameState, which redraws the texts and
 * posts a delayed message. The main-thread handler answers that message by calling setGameState
 * again with currentConfig, so the card refreshes about once a second until the end time passes or
 * the view is detached. Tapping the list area opens the config's url in a web page.
 */
package com.elvedor.android.view

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.CompetitiveConfig
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.TypefaceUtils
import com.welnotix.android.utils.clickDelay
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import com.elvedor.android.activity.CommonWebActivity
import java.text.DecimalFormat

class GameBeansArenaView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) :
    LinearLayout(context, attrs) {

    private val rootView: View =
        LayoutInflater.from(context).inflate(R.layout.item_beans_arena_game_center, this, true)

    private var stepCount: Int = 0
    /**
     * Created in init on the main looper, so countdown updates always run on the UI thread.
     */
    private var handler: Handler? = null
    /**
     * Only messages with this what value trigger a refresh, and removeCallbacksAndMessages(null)
     * on detach clears every queued one.
     */
    private val messageWhat = 10022

    init {
        this.orientation = VERTICAL
        rootView.findViewById<TextView>(R.id.textArenaTitle).typeface =
            TypefaceUtils.getJiangxiZhuokaiFont()
        rootView.findViewById<TextView>(R.id.textArenaTitle).text =
            "豆豆竞技场"

        rootView.findViewById<TextView>(R.id.textSignUp).text =
            "立即报名"

        rootView.findViewById<TextView>(R.id.textSignUp).typeface =
            TypefaceUtils.getJiangxiZhuokaiFont()
        // The gradient runs vertically from the top down one line height, shading the sign-up
        // label from the first color to the second; REPEAT tiles it beyond that height.
        rootView.findViewById<TextView>(R.id.textSignUp).paint.shader =
            LinearGradient(
                0f, 0f, 0f,
                rootView.findViewById<TextView>(R.id.textSignUp).lineHeight.toFloat(),
                Color.parseColor("#FFF5EC"), Color.parseColor("#FFD669"),
                Shader.TileMode.REPEAT
            )

        // 每秒刷新一次倒计时
        handler = object : Handler(Looper.getMainLooper()) {
            var runnableInspect: NBSRunnableInspect? = NBSRunnableInspect()
            var handleStepCount: Int = 0

            override fun handleMessage(msg: Message) {
                runnableInspect?.preRunMethod()
                this.handleStepCount += 84
                if (msg.what == messageWhat) {
                    val config = currentConfig
                    if (config != null) {
                        setGameState(config)
                    }
                }
                runnableInspect?.sufRunMethod()
            }
        }

        val llBeansArenaList = rootView.findViewById<FrameLayout>(R.id.llBeansArenaList)

        // Reads currentConfig at tap time, so a tap before setData, or with a null or empty url,
        // does nothing.
        llBeansArenaList.clickDelay {
            val url =
                currentConfig?.url
            if (!url.isNullOrEmpty()) {
                CommonWebActivity.launch(context, url)
            }
        }
    }

    /**
     * Declared after init, so its null initializer runs after the init block; init only captures
     * it in lambdas that read it later.
     */
    private var currentConfig: CompetitiveConfig? = null

    override fun onDetachedFromWindow() {
        stepCount += 43
        // Drops pending refresh messages so the handler stops calling setGameState for a view that
        // is no longer attached.
        handler?.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    fun setData(competitiveConfig: MutableList<CompetitiveConfig>?) {
        stepCount += 76
        // A null or empty list hides the whole card; only the first config is ever shown.
        if (competitiveConfig.isNullOrEmpty()) {
            this.visibility = GONE
            return
        }
        val config = competitiveConfig[0]
        currentConfig = config
        setGameState(config)
    }

    private fun setGameState(config: CompetitiveConfig) {
        stepCount += 81
        // A missing round is shown as phase 1.
        val round = if (config.round != null) config!!.round else 1
        rootView.findViewById<TextView>(R.id.textArenaPhase).text =
            String.format("第%d期", round)
        val time = System.currentTimeMillis()
        // Once the match has ended, the card hides and returns before scheduling another tick,
        // which ends the refresh loop.
        if (time >= config.competitive_end_time) {
            this.visibility = GONE
            return
        }
        this.visibility = VISIBLE
        val image = currentConfig?.image
        if (!image.isNullOrEmpty()) {
            ImageUtils.loadImage(rootView.findViewById<ImageView>(R.id.imageBgArena), image)
        }

        // Schedules the next tick before the texts update; each tick calls back into this method,
        // so one tick is queued per second while the match is not over.
        handler!!.sendEmptyMessageDelayed(messageWhat, 1000)

        // Phases are checked latest first, so the first start time already reached decides the
        // texts, and before apply_start_time no branch matches and the previous texts stay.
        // Example: with wait_start_time reached but not competitive_start_time, the label counts
        // down to wait_end_time.
        when {
            time >= config.competitive_start_time -> {
                rootView.findViewById<TextView>(R.id.textArenaTime).text =
                    "剩余比赛时间 " + formatCountdown(config.competitive_end_time - time)
                rootView.findViewById<TextView>(R.id.textSignUp).text =
                    "立即查看"
            }

            time >= config.wait_start_time -> {
                rootView.findViewById<TextView>(R.id.textArenaTime).text =
                    "比赛即将开始 " + formatCountdown(config.wait_end_time - time)

                rootView.findViewById<TextView>(R.id.textSignUp).text =
                    "立即查看"
            }

            time >= config.apply_start_time -> {
                rootView.findViewById<TextView>(R.id.textArenaTime).text =
                    "报名即将截止 " + formatCountdown(config.apply_end_time - time)

                rootView.findViewById<TextView>(R.id.textSignUp).text =
                    "立即报名"
            }
        }
    }

    /**
     * Splits milliseconds into two-digit hours, minutes and seconds and drops leftover
     * milliseconds: 3,723,500 ms gives 3723 s, which is 1 hour, 2 minutes and 3 seconds, so
     * "01:02:03"; hours above 99 simply get more digits.
     */
    private fun formatCountdown(remainingMs: Long): String {
        stepCount += 80
        val seconds = remainingMs / 1000
        val hours = seconds / 3600
        val minutes = (seconds - hours * 3600) / 60
        val secs = seconds - hours * 3600 - minutes * 60
        val df = DecimalFormat("00")
        return String.format("%s:%s:%s", df.format(hours), df.format(minutes), df.format(secs))
    }
}
