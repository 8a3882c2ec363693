/*
 * Lets the user write a short broadcast message for a room, with emoticons, and send it. onCreate
 * reads the room id and type from the intent. It also wires the input box so the send button
 * colour and the remaining-character hint update as the user types, and it binds the emoticon
 * panel to that box. Every onResume fetches the user's horn count into mHornCount, which
 * checkMoneyEnough reads later. A send click runs the input, login and money checks in that order,
 * then posts the encoded text. Success refreshes user info and closes the screen; failure shows a
 * message in tvHint.
 */
package com.welnotix.android.activity.shop

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.base.ActionBarActivity
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.result.HornResult
import com.welnotix.android.framework.utils.AppUtils
import com.welnotix.android.framework.utils.InputMethodUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.EmoticonUtils
import com.welnotix.android.utils.RequestUtils
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.expression.ExpressionPanel
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class SendBroadcastActivity : ActionBarActivity(), View.OnClickListener {

    /**
     * Trace unit exposed as a plain Java field; this class never assigns or reads it.
     */
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    private var mRoomId: Long = 0
    /**
     * Horn count from the last successful horn request. It stays 0 until one arrives, so
     * checkMoneyEnough falls back to the coin balance until then.
     */
    private var mHornCount: Long = 0
    private var mRoomType: RoomType = RoomType.STAR
    private lateinit var mInputMessageEditText: EditText
    private lateinit var mExpressionView: ExpressionPanel

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_send_broadcast)
        // A missing extra gives -1, which is passed unchanged to the send request.
        mRoomId = intent.getLongExtra(ROOM_ID, -1)
        // The room type travels as its int value; a missing extra yields STAR's value, which
        // valueOf maps back to STAR.
        mRoomType = RoomType.valueOf(intent.getIntExtra(ROOM_TYPE, RoomType.STAR.value))

        mInputMessageEditText = findViewById(R.id.input_box)
        mInputMessageEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Highlight the send button once there is something to send
                if (mInputMessageEditText.text.length > 0) {
                    // The safe calls make every colour update do nothing when the button or its
                    // delegate is null.
                    findViewById<RoundTextView>(R.id.A081b001)?.delegate?.setBackgroundColor(Color
                            .parseColor("#FFFE0034"))
                    findViewById<RoundTextView>(R.id.A081b001)?.delegate?.setBackgroundPressColor(Color
                            .parseColor("#FFFE0034"))
                } else {
                    findViewById<RoundTextView>(R.id.A081b001)?.delegate?.setBackgroundColor(Color
                            .parseColor("#FFBBBBBB"))
                    findViewById<RoundTextView>(R.id.A081b001)?.delegate?.setBackgroundPressColor(Color
                            .parseColor("#FFBBBBBB"))
                }

            }

            // Remaining count is 50 minus the current length, so 12 typed characters show 38.
            override fun afterTextChanged(s: Editable) {
                (findViewById<TextView>(R.id.length_hint)).text = getString(R.string.length_hint,
                        MAX_BROADCAST_CONTENT_LEN - s.length)
            }
        })
        (findViewById<TextView>(R.id.length_hint)).text = getString(R.string.length_hint,
                MAX_BROADCAST_CONTENT_LEN)

        mExpressionView = findViewById(R.id.id_broadcast_expression_layout)
        findViewById<View>(R.id.expression_btn).setOnClickListener(this)
        (findViewById<View>(R.id.send_button)).setOnClickListener(this)
        (findViewById<TextView>(R.id.id_broadcast_num)).text = getString(R.string.broadcast_hint, 0)
        setHintColor()
        // Lets the panel insert emoticons into the input box; the panel also gets the same
        // 50-character cap.
        mExpressionView.bindEditText(mInputMessageEditText, false)
        mExpressionView.setMaxLength(MAX_BROADCAST_CONTENT_LEN)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        // Runs on every resume, so coming back from the login or charge page refreshes the count.
        // Without a token no request is made and mHornCount keeps its old value.
        val token = UserUtils.getAccessToken()
        if (token != null) {
            UserSystemAPI.requestHorn(token).enqueue(UserUtils.getAccessToken(), object : RequestCallback<HornResult> {
                override fun onRequestSuccess(baseResult: HornResult?) {
                    handleHornResult(baseResult)
                }

                override fun onRequestFailure(result: HornResult?) {
                    handleHornFailure(result)
                }
            })
        }
        NBSAppInstrumentation.activityResumeEndIns()
    }

    /**
     * Rebuilds the label as spannable text and colours it from index 23 up to, but not including,
     * the last character. Setting plain text drops the span, so this must follow every change to
     * that label.
     */
    private fun setHintColor() {
        val strhelper = SpannableStringBuilder((findViewById<TextView>(R.id.id_broadcast_num)).text.toString())
        strhelper.setSpan(ForegroundColorSpan(Color.parseColor("#FFFE0034")), 23, strhelper.length - 1, Spannable
                .SPAN_EXCLUSIVE_EXCLUSIVE)
        (findViewById<TextView>(R.id.id_broadcast_num)).text = strhelper
    }

    private fun handleHornResult(result: HornResult?) {
        result?.let {
            // If result data or horn is missing, the let block returns early and leaves both the
            // count and the label untouched.
            val hornCount = it.data?.horn ?: return
            mHornCount = hornCount.toLong()
            (findViewById<TextView>(R.id.id_broadcast_num)).text = getString(R.string.broadcast_hint,
                    hornCount)
            setHintColor()
        }
    }

    /**
     * Failure leaves the previous count and label in place.
     */
    private fun handleHornFailure(result: HornResult?) {

    }

    override fun onClick(v: View) {
        NBSActionInstrumentation.onClickEventEnter(v)
        when (v.id) {
            R.id.send_button -> {
                sendBroadcast()
                // The panel is hidden after every send click, whether or not the checks pass.
                if (isExpressionShowing) {
                    mExpressionView.visibility = View.GONE
                }
            }
            R.id.expression_btn -> {
                // Toggles the panel; opening it also hides the soft keyboard.
                if (isExpressionShowing) {
                    mExpressionView.visibility = View.GONE
                } else {
                    mExpressionView.visibility = View.VISIBLE
                    InputMethodUtils.hideSoftInput(mInputMessageEditText)
                }
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    private fun sendBroadcast() {
        val input = mInputMessageEditText.text.toString()
        // && short-circuits, so the order matters. Empty input never opens the login page, and
        // checkMoneyEnough, which reads the user's finance data, runs only after login is
        // confirmed.
        if (checkInput(input) && checkLogin() && checkMoneyEnough()) {
            sendBroadcast(input)
        }
    }

    private fun checkInput(content: String): Boolean {
        if (StringUtils.isEmpty(content)) {
            PromptUtils.showToastResource(R.string.pls_input_broadcast_content)
            return false
        }

        return true
    }

    private fun checkLogin(): Boolean {
        if (!UserUtils.isLoggedIn()) {
            PromptUtils.showToastResource(com.faceunity.R.string.please_login)
            val intent = Intent(this, EntryLoginActivity::class.java)
            startActivity(intent)
            return false
        }

        return true
    }

    private fun checkMoneyEnough(): Boolean {
        // Any horns pass at once, without looking at coins.
        if (mHornCount > 0) {
            return true
        }

        // With no horns, coins must reach 2000: 1999 coins shows a toast and opens the charge
        // page.
        if (UserUtils.getUserInfoResult().data!!.finance!!.coinCount < COST_PRE_BROADCAST) {
            PromptUtils.showToastResource(R.string.money_not_enough)
            AppUtils.openPayActivity(this)
            return false
        }

        return true
    }

    private fun sendBroadcast(content: String) {
        // Clears any earlier error before the new attempt.
        findViewById<TextView>(R.id.tvHint).visibility = View.INVISIBLE
        val data = EmoticonUtils.filterForUser(content)
        // The activity finishes only on success; on failure the typed text stays so the user can
        // retry.
        PublicAPI.sendBroadcast(UserUtils.getAccessToken(), mRoomId, data, mRoomType).enqueue(UserUtils.getAccessToken(), object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                // Refreshes user info before the screen closes.
                RequestUtils.refreshUserInfoWithOptions(this@SendBroadcastActivity, true, false, false, false, false, false)
                InputMethodUtils.hideSoftInput(mInputMessageEditText)
                finish()
            }

            override fun onRequestFailure(result: BaseResult?) {
                // Default text, kept when result is null or carries no server message.
                var errorMsg = "\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5~"
                if (result != null) {
                    // A non-empty server message replaces the default.
                    if (!TextUtils.isEmpty(result.serverMsg)) {
                        errorMsg = result.serverMsg
                    }
                }
                findViewById<TextView>(R.id.tvHint).visibility = View.VISIBLE
                (findViewById<TextView>(R.id.tvHint)
                        ).text = errorMsg
            }
        })
    }

    override fun onBackPressed() {
        // The first back press only closes an open emoticon panel. Otherwise the keyboard is
        // hidden and finish is posted 100 ms later.
        if (isExpressionShowing) {
            mExpressionView.visibility = View.GONE
        } else {
            InputMethodUtils.hideSoftInput(mInputMessageEditText)
            Handler().postDelayed({ finish() }, 100)
        }
    }

    /**
     * Only VISIBLE counts as showing; INVISIBLE and GONE both count as hidden.
     */
    private val isExpressionShowing: Boolean
        get() = mExpressionView.visibility == View.VISIBLE

    /**
     * Each touch event is reported to tracing before normal dispatch.
     */
    override fun dispatchTouchEvent(touchEvent: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(touchEvent)
        return super.dispatchTouchEvent(touchEvent)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * This and the next two lifecycle overrides only wrap the super calls with tracing begin and
     * end markers.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }

    companion object {

        /**
         * Intent extra keys that callers must use to pass the room id and room type.
         */
        const val ROOM_ID = "room_id"
        const val ROOM_TYPE = "room_type"

        /**
         * Coin minimum, checked only when the user holds no horns.
         */
        private const val COST_PRE_BROADCAST = 2000
        /**
         * Character cap, used both for the remaining-count hint and for the emoticon panel's max
         * length.
         */
        private const val MAX_BROADCAST_CONTENT_LEN = 50
    }
}
