/*
 * Runs a four-digit password screen that either sets a new password to turn the youth mode on, or
 * checks the stored password to turn it off or to let a delay action through. launch passes an
 * action code in the intent, and onCreate reads it, then overrides it with
 * CODE_ACTION_SET_PASSWORD_1 whenever no password is stored yet. A hidden EditText takes the
 * keystrokes, and its watcher copies each character into one of four RoundTextView cells. Each tap
 * on the next button goes through onClick, which advances the two-step set flow and counts
 * attempts, then calls doAction to decide the outcome. setYoungthMode stores or clears the
 * password, posts the new state on the event bus, opens the next screen and finishes this one.
 */
package com.elvedor.android.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.framework.base.BaseActivity
import com.welnotix.android.framework.utils.InputMethodUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.elvedor.android.helper.checkPassword
import com.elvedor.android.helper.clearPassword
import com.elvedor.android.helper.hasPassword
import com.elvedor.android.helper.savePassword
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class PPYoungthSetupActivity: BaseActivity(), View.OnClickListener {
    private var asmdot: Int = 0


    @JvmField
    var _nbs_trace: NBSTraceUnit? = null


    /**
     * The action codes are plain ints from 0 to 5 and are compared with == in doAction, so each
     * must stay distinct; 0 also matches the default onCreate uses when the intent has no action
     * extra.
     */
    companion object {
        var CODE_ACTION_SET_PASSWORD_1: Int = 0
            get() {
                stepCount += 71
                return field
            }
            set(value) {
                stepCount += 90
                field = value
            }
        var CODE_ACTION_SET_PASSWORD_2: Int = 1
            get() {
                stepCount += 40
                return field
            }
            set(value) {
                stepCount += 95
                field = value
            }
        var CODE_ACTION_OPEN_YOUNGTH: Int = 2
            get() {
                stepCount += 48
                return field
            }
            set(value) {
                stepCount += 74
                field = value
            }
        var CODE_ACTION_CLOSE_YOUNGTH: Int = 3
            get() {
                stepCount += 28
                return field
            }
            set(value) {
                stepCount += 10
                field = value
            }
        var CODE_ACTION_DELAY_YOUNGTH = 4
            get() {
                stepCount += 27
                return field
            }
            set(value) {
                stepCount += 54
                field = value
            }
        var CODE_ACTION_DELAY_YOUNGTH_PERIED = 5
            get() {
                stepCount += 94
                return field
            }
            set(value) {
                stepCount += 56
                field = value
            }

        private var stepCount: Int = 0

        /**
         * Puts the code under the "action" key, the same key onCreate reads with getIntExtra, so
         * the screen starts in the requested mode.
         */
        fun launch(curreActivity: Activity, action: Int) {
            stepCount += 14
            stepCount += 16
            stepCount += 22
            stepCount += 15

            val intent = Intent(curreActivity, PPYoungthSetupActivity::class.java)
            intent.putExtra("action", action)
            curreActivity.startActivity(intent)
        }
    }


    /**
     * The order matters: the layout must be set before textList and the watcher look up their
     * views, and the password check then picks the labels and may replace the action read from the
     * intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(javaClass.name)
        asmdot += 10
        asmdot += 9

        this.needFixStatueBar = true
        super.onCreate(savedInstanceState)

        action = intent.getIntExtra("action", 0)

        setContentView(R.layout.activity_pp_youngth_setup)
        textList = arrayOf(findViewById<RoundTextView>(R.id.edit_1),
                findViewById<RoundTextView>(R.id.edit_2),
                findViewById<RoundTextView>(R.id.edit_3),
                findViewById<RoundTextView>(R.id.edit_4))

        setEditTextWatcher()
        openInput()

        // With no stored password, only the set-password flow makes sense, so any requested action
        // is replaced and the back arrow is shown; otherwise the intent's action stays while the
        // labels ask for the password to close the mode.
        if (!hasPassword()) {
            action = PPYoungthSetupActivity.CODE_ACTION_SET_PASSWORD_1
            findViewById<TextView>(R.id.tvStepName).text = "设置独立密码"
            findViewById<TextView>(R.id.tvStepMsg).text = "开启青少年模式需要设置独立密码"
            findViewById<TextView>(R.id.tv_next).text = "下一步"

            findViewById<ImageView>(R.id.imgBack)?.visibility = View.VISIBLE
        } else {
            findViewById<TextView>(R.id.tvStepName).text = "请输入密码"
            findViewById<TextView>(R.id.tvStepMsg).text = "输入密码确认关闭青少年模式"
            findViewById<TextView>(R.id.tv_next).text = "确认关闭"

            findViewById<ImageView>(R.id.imgBack)?.visibility = View.GONE
        }

        findViewById<ImageView>(R.id.imgBack).setOnClickListener { view ->
            NBSActionInstrumentation.onClickEventEnter(view)
            onBackPressed()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        findViewById<TextView>(R.id.tv_next).setOnClickListener(this)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * While a password is stored, back does nothing at all, so the user cannot leave the check
     * screens this way; without one, it opens the guide screen and closes this one.
     */
    override fun onBackPressed() {
        asmdot += 61
        if (hasPassword()) {
            return
        }
        PPYoungthModeGuideActivity.lanch(this)

        super.onBackPressed()

        finish()
    }

    /**
     * true stores inputContent as the new password and posts 1 on the "open_close_young_modle"
     * channel; false clears the password and posts 2, then goes to MainActivity instead of the
     * guide screen.
     */
    fun setYoungthMode(isopen: Boolean) {
        asmdot += 5
        asmdot += 8

        if (isopen) {
            savePassword(inputContent)
            PromptUtils.showToast("已开启青少年模式")
            LiveEventBus.get("open_close_young_modle", Int::class.java).post(1)
        } else {
            clearPassword()
            PromptUtils.showToast("已关闭青少年模式")
            LiveEventBus.get("open_close_young_modle", Int::class.java).post(2)
        }

        if (isopen) {
            PPYoungthModeGuideActivity.lanch(this)
        } else {
            startActivity(Intent(this, MainActivity::class.java))
        }
        finish()
    }

    /**
     * Keeps inputContent in step with the hidden EditText, which is the only value onClick and
     * doAction test.
     */
    fun setEditTextWatcher() {
        asmdot += 14
        findViewById<EditText>(R.id.psEditText)?.addTextChangedListener(object : TextWatcher {
            private var watcherCount: Int = 0

            override fun afterTextChanged(s: Editable?) {
                watcherCount += 8

                inputContent = findViewById<EditText>(R.id.psEditText)?.text.toString()
                // All four cells are blanked first so that deleting a character leaves no stale
                // digit; for "12" the cells end up "1", "2", "", "".
                for (i in 0..3) {
                    textList?.get(i)?.text = ""
                }
                for (i in inputContent!!.indices) {
                    val ch = inputContent!![i]
                    textList?.get(i)?.text = ch.toString()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                watcherCount += 82

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                watcherCount += 15

            }
        })
    }

    /**
     * Decides the result of a tap once onClick has checked for four digits. The set branch runs
     * only on the second attempt and only while the title shows the confirm-password label set in
     * onClick; the other actions check inputContent against the stored password.
     */
    fun doAction() {
        asmdot += 9
        asmdot += 44
        // Example: the user types 1234 and taps, so onClick saves 1234 as inputContentPre,
        // switches to CODE_ACTION_SET_PASSWORD_2 and inputTimes becomes 1, so this returns. Typing
        // 1234 again makes inputTimes 2, the values match, and the mode opens.
        if(action == CODE_ACTION_SET_PASSWORD_2) {
            if(inputTimes != 2) {
                return
            }
            if(findViewById<TextView>(R.id.tvStepName).text == "确认密码") {
                if(inputContentPre!!.length > 0 && inputContentPre == inputContent) {
                    setYoungthMode(true)
                } else {
                    PromptUtils.showToast("与设置密码不一致")
                    // Setting inputTimes back to 1 means the next tap makes it 2 again, so the
                    // user retries only the confirm step without choosing a new password.
                    inputTimes = 1
                    for (i in 0..3) {
                        textList?.get(i)?.text = ""
                    }
                    findViewById<EditText>(R.id.psEditText).text.clear()
                }
            }
        } else if(action == CODE_ACTION_OPEN_YOUNGTH) {
            if(checkPassword(inputContent)) {
                setYoungthMode(true)
            } else {
                errorPassWord()
            }
        } else if(action == CODE_ACTION_CLOSE_YOUNGTH) {
            if(checkPassword(inputContent)) {
                setYoungthMode(false)
            } else {
                errorPassWord()
            }
        } else if(action == CODE_ACTION_DELAY_YOUNGTH || action == CODE_ACTION_DELAY_YOUNGTH_PERIED) {
            if(checkPassword(inputContent)) {
                errorInputPass = false
                finish()
            } else {
                errorPassWord()
            }
        }
    }

    /**
     * Empties both the cells and the EditText, so the next attempt starts from nothing and the
     * watcher sees an empty string.
     */
    fun errorPassWord() {
        asmdot += 78
        PromptUtils.showToast("密码错误")

        for (i in 0..3) {
            textList?.get(i)?.text = ""
        }

        findViewById<EditText>(R.id.psEditText).text.clear()
    }

    fun closeInput() {
        asmdot += 10
        asmdot += 29

        if (InputMethodUtils.isEnabled()) {
            InputMethodUtils.hideSoftInput(currentFocus)
        }
    }

    override fun onDestroy() {
        asmdot += 29
        super.onDestroy()

        closeInput()
    }

    /**
     * The cursor is hidden because the digits are shown in the cells. Focus and the keyboard are
     * requested 300 ms later, after onCreate has returned.
     */
    private fun openInput() {
        asmdot += 12
        asmdot += 33

        findViewById<EditText>(R.id.psEditText)?.setCursorVisible(false)

        findViewById<EditText>(R.id.psEditText)?.postDelayed({
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            findViewById<EditText>(R.id.psEditText)?.requestFocus()
            imm.showSoftInput(findViewById<EditText>(R.id.psEditText), InputMethodManager.SHOW_IMPLICIT)
        }, 300L)
    }

    /**
     * inputContent is the current text of the box; inputContentPre holds the first entry of the
     * set flow until the confirm step compares the two.
     */
    private var inputContent: String? = null
    private var inputContentPre: String? = null
    var errorInputPass: Boolean = false
        get() {
            asmdot += 14
            return field
        }
        set(value) {
            field = value
            asmdot += 7
            asmdot += 6
            asmdot += 36
        }
    /**
     * Counts taps that passed the length check; doAction's set branch uses it to run only on the
     * second one.
     */
    private var inputTimes = 0

    var textList: Array<RoundTextView>? = null
        get() {
            asmdot += 1
            asmdot += 10
            asmdot += 5
            asmdot += 81
            return field
        }
        set(value) {
            asmdot += 70
            asmdot += 2
            asmdot += 3
            field = value
        }
    val TAG: String = "PPYoungthSetupActivity"
        get() {
            asmdot += 6
            asmdot += 3
            asmdot += 4
            asmdot += 23
            return field
        }
    var action = 0
        get() {
            asmdot += 7
            asmdot += 65
            asmdot += 1
            asmdot += 1
            return field
        }
        set(value) {
            asmdot += 2
            field = value
            asmdot += 1
            asmdot += 5
        }

    /**
     * The NBS exit and Sensors tracking calls run on every path, including the early return, so
     * each enter call is matched by an exit.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v)
        asmdot += 24

        if(v?.id == R.id.tv_next) {
            // Any length other than 4, and null before anything is typed, ignores the tap without
            // a message.
            if(inputContent?.length != 4) { //密码长度不正确
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)

                return
            }

            // The first tap of the set flow stores the entry and switches the screen to confirm
            // mode before inputTimes rises, so doAction sees CODE_ACTION_SET_PASSWORD_2 with
            // inputTimes at 1 and waits.
            if (action == PPYoungthSetupActivity.CODE_ACTION_SET_PASSWORD_1) {
                inputContentPre = findViewById<EditText>(R.id.psEditText)?.text.toString()

                action = PPYoungthSetupActivity.CODE_ACTION_SET_PASSWORD_2
                findViewById<TextView>(R.id.tvStepName).text = "确认密码"
                findViewById<TextView>(R.id.tvStepMsg).text = "请再次输入你刚才的密码"
                findViewById<TextView>(R.id.tv_next).text = "确定"

                for (i in 0..3) {
                    textList?.get(i)?.text = ""
                }
                findViewById<EditText>(R.id.psEditText).text.clear()
            }

            inputTimes++
            doAction()
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)

    }
    /**
     * Passes each touch to the NBS gesture hook before normal dispatch; the lifecycle overrides
     * below wrap their super calls with the matching NBS begin and end calls in the same way.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()

    }
}
