/*
 * Renders the bottom control strip of a call screen. It inflates a layout, wires the accept and
 * hang-up buttons to LiveEventBus events, and drives a main-thread Handler that both fires an
 * answer timeout and rotates random tip texts every five seconds. Callers set data through bind(),
 * then call setIsUserActive() to start the timeout for passive calls. tipList, data and
 * systemProxy are shared between bind() and the accept listener. release() drops pending messages
 * and nulls the handler, so later handler calls become no-ops.
 */
package com.elvedor.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Html
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PickParamsData
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.elvedor.android.PPConstant
import com.elvedor.android.bean.Sex
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.helper.PPSmallGameHelper
import com.elvedor.android.widget.CountDownView
import com.elvedor.android.widget.roundview.RoundTextView

import kotlin.random.Random

@SuppressLint("ResourceType")
open class PPLiveBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    //View Cache
    @SuppressLint("UseSparseArrays")
    private val viewCache: MutableMap<Int, View> = HashMap()

    /**
     * Seconds before the timeout message fires. setTime replaces it, and a null argument there
     * falls back to 30.
     */
    private var countDownTime: Int = 30
    /**
     * Set only by setIsUserActive; true makes hang-up post EVENT_HANG_UP, while false or null
     * posts EVENT_REFUSE with 100.
     */
    private var isUserActive: Boolean? = false
    private val TIMEOUT_MESSAGE_WHAT: Int = 10001
    private val TIP_MESSAGE_WHAT: Int = 10002
    /**
     * Runs on the main looper, so handling may touch views directly. A timeout posts EVENT_REFUSE
     * with 101, against 100 for a manual refusal.
     */
    private var handler: Handler? = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                TIMEOUT_MESSAGE_WHAT -> {
                    PromptUtils.showToastWithDuration("本次接听已超时，平台已记录，下次请及时接听", 500)
                    LiveEventBus.get<Int>(PPConstant.EVENT_REFUSE).post(101)
                }
                TIP_MESSAGE_WHAT -> {
                    tipList?.run {
                        if (isNotEmpty()) {
                            // tipList is read on every tick, so replacing it changes the rotation
                            // at once; a random pick may repeat the previous tip.
                            val index = Random.nextInt(size)
                            findView<TextView>(R.id.tev_tip)?.text = get(index)
                        }
                    }
                    // Rescheduled even when tipList is null or empty, so the loop stops only
                    // through removeMessages in the accept listener, hideCallViews or release.
                    sendEmptyMessageDelayed(TIP_MESSAGE_WHAT, 5000)
                }
            }
        }
    }
    var tipList: ArrayList<String>? = null
    var data: PickParamsData? = null
    var systemProxy: Boolean? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.pp_live_bottom, this, true)
        // Disables the button first so a second tap cannot post EVENT_ACCEPT again; removing the
        // timeout keeps a refusal from following an acceptance.
        findView<CountDownView>(R.id.img_accept)?.setOnClickListener { view ->
            findView<CountDownView>(R.id.img_accept)!!.isEnabled = false
            handler?.removeMessages(TIMEOUT_MESSAGE_WHAT)
            // With a system proxy and not isPeiPei(), tips switch to pick_system_text; otherwise
            // rotation stops and the last shown tip stays.
            if (systemProxy == true && !isPeiPei()) {
                tipList = data?.pick_system_text
                showTips()
            } else {
                handler?.removeMessages(TIP_MESSAGE_WHAT)
            }
            LiveEventBus.get<Int>(PPConstant.EVENT_ACCEPT, Int::class.java).post(1)
        }
        findView<ImageView>(R.id.img_hang_up)?.setOnClickListener { view ->
            if (isUserActive == true) {
                LiveEventBus.get<Any>(PPConstant.EVENT_HANG_UP).post(null)
            } else {
                LiveEventBus.get<Int>(PPConstant.EVENT_REFUSE).post(100)
            }
        }
    }

    fun setCrbt(crbt: String?) {
        if (isPeiPei()) {
            return
        }
        if (crbt.isNullOrEmpty()) {
            findView<RoundTextView>(R.id.text_real_people)!!.visibility = View.GONE
        } else {
            findView<RoundTextView>(R.id.text_real_people)!!.visibility = View.VISIBLE
        }
    }

    /**
     * An omitted countDownTime is null, which setTime turns into 30.
     */
    fun setIsUserActive(isActive: Boolean?, countDownTime: Int? = null) {
        this.isUserActive = isActive
        if (isActive == true) {
            findView<CountDownView>(R.id.img_accept)!!.visibility = View.GONE
        } else {
            findView<CountDownView>(R.id.img_accept)!!.visibility = View.VISIBLE
            setTime(countDownTime)
        }
    }

    private fun setTime(time: Int?) {
        // During a video game no timeout is queued and countDownTime keeps its previous value,
        // which the ring animation below still uses.
        if (!PPSmallGameHelper.isVideoInGame()) {
            this.countDownTime = time ?: 30
            handler?.sendEmptyMessageDelayed(TIMEOUT_MESSAGE_WHAT, this.countDownTime * 1000L)
        }
        if (this.isUserActive != true && isPeiPei()) {
            findView<CountDownView>(R.id.img_accept)!!.setNeedAnimation(true)
            findView<CountDownView>(R.id.img_accept)!!.setCountDownTime(this.countDownTime)
            findView<CountDownView>(R.id.img_accept)!!.startCountDown()
        }
    }

    fun refreshCoinTip(coinNum: Int?, isActiveFrom: Boolean?, serviceType: Int?) {
        // Only active calls, or calls where isPeiPei() is false, are filtered. Example:
        // isActiveFrom false, serviceType BOY and user BOY gives sameSex true, so both tips stay.
        if (isActiveFrom == true || !isPeiPei()) {
            // The tip stays for a not active call between the same sexes, or an active call of a girl to a boy service
            val sameSex = isActiveFrom != true && ((serviceType == Sex.BOY.sex && UserUtils.getSex() == Sex.BOY.sex)
                    || (serviceType == Sex.Girl.sex && UserUtils.getSex() == Sex.Girl.sex))
            val girlToBoy = isActiveFrom == true && UserUtils.getSex() == Sex.Girl.sex && serviceType == Sex.BOY.sex
            if (!sameSex && !girlToBoy) {
                findView<TextView>(R.id.tev_coin_tip_peipei)!!.visibility = View.GONE
                findView<TextView>(R.id.tev_tip)!!.visibility = View.GONE
                return
            }
        }
        findView<TextView>(R.id.tev_coin_tip_peipei)!!.visibility = visibility
        // An empty tip becomes INVISIBLE rather than GONE, keeping its space in the layout.
        findView<TextView>(R.id.tev_tip)!!.visibility = if (findView<TextView>(R.id.tev_tip)!!.text.toString().isNotEmpty()) View.VISIBLE else View.INVISIBLE
        findView<TextView>(R.id.tev_coin_tip_peipei)?.setCompoundDrawables(null, null, null, null)
        findView<TextView>(R.id.tev_coin_tip_peipei)?.text = "可获得${coinNum ?: 0}维C/分钟"
    }

    /**
     * Stores data and systemProxy for the accept listener before choosing between a single
     * formatted tip and a rotating list.
     */
    fun bind(userInfoData: PickParamsData?, isPending: Boolean?, isProxy: Boolean?, tipStr: String?) {
        this.data = userInfoData
        this.systemProxy = isProxy
        if (isPeiPei()) {
            if (!tipStr.isNullOrEmpty()) {
                findView<TextView>(R.id.tev_tip)?.visibility = View.VISIBLE
                findView<TextView>(R.id.tev_tip)?.text = tipStr.formatTip()
            } else {
                findView<TextView>(R.id.tev_tip)?.visibility = View.INVISIBLE
            }
        } else {
            findView<TextView>(R.id.tev_tip)?.visibility = View.GONE
            // Pending calls use pick_pending_text, others pick_remind_text; a null or empty list
            // leaves the tip text unchanged.
            tipList = if (isPending == true) userInfoData?.pick_pending_text else userInfoData?.pick_remind_text
            showTips()
        }
    }

    private fun showTips() {
        // A single tip is shown without the handler; two or more start the loop at once through an
        // immediate message.
        if (tipList == null || tipList?.isEmpty() == true) return
        when {
            tipList!!.size == 1 -> findView<TextView>(R.id.tev_tip)?.text = tipList!![0]
            else -> {
                handler?.removeMessages(TIP_MESSAGE_WHAT)
                handler?.sendEmptyMessage(TIP_MESSAGE_WHAT)
            }
        }
    }

    /**
     * After this, every handler?. call, including those in setTime and showTips, does nothing.
     */
    fun release() {
        handler?.removeMessages(TIMEOUT_MESSAGE_WHAT)
        handler?.removeMessages(TIP_MESSAGE_WHAT)
        handler = null
    }

    /**
     * Stops tip rotation but leaves any queued timeout in place.
     */
    fun hideCallViews() {
        handler?.removeMessages(TIP_MESSAGE_WHAT)
        findView<CountDownView>(R.id.img_accept)!!.visibility = View.GONE
        findView<ImageView>(R.id.img_hang_up)?.visibility = View.GONE
        findView<RoundTextView>(R.id.text_real_people)?.visibility = View.GONE
    }

    private fun String.formatTip(): CharSequence {
        // The keyword is coloured red wherever it is found; with index 4 the
        // span covers 4 to 7. Index -1 falls through to HTML parsing.
        val index: Int = indexOf("姻缘签")
        if (index >= 0) {
            val spannableString = SpannableString(this)
            spannableString.setSpan(ForegroundColorSpan(Color.RED), index, index + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return spannableString
        }
        return Html.fromHtml(this)
    }

    /**
     * Only non-null results are cached, so a missing id is searched again on each call; the cast
     * is unchecked and a wrong T fails where the caller uses it.
     */
    fun <T : View> findView(resId: Int): T? {
        var cacheView = viewCache[resId]
        if (cacheView == null) {
            cacheView = this.findViewById(resId)
            if (cacheView != null) {
                viewCache[resId] = cacheView
            }
        }
        @Suppress("UNCHECKED_CAST")
        return cacheView as T?
    }

    /**
     * Needed if child views are replaced, since cached references otherwise point at the old
     * views.
     */
    fun clearCache() {
        viewCache.clear()
    }
}
