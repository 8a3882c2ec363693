/*
 * Collects a six-digit SMS code and finishes one of several flows chosen by the TYPE extra: SMS
 * login, password reset, mobile binding or verification, or handing off to the star application
 * screen. onCreate reads the phone number, country prefix and type from the intent. After 500 ms
 * the handler either asks the server to send a code or, for KEY_RESET_PASSWORD_NEW, starts the
 * countdown directly. A hidden EditText drives a text watcher that copies each character into six
 * RoundTextViews and, at six characters, calls the submit method for the type. A send failure with
 * code 4011 starts GeeVerifyUtils verification, and its success callback sends again with the
 * returned parameters, while the handler runs a 60-second resend countdown that every send result
 * resets.
 */
package com.welnotix.android.activity.user.account

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.EntryActivity
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.base.BaseTitleBarActivity
import com.welnotix.android.activity.mobile.show.ApplyStarWhoActivity
import com.welnotix.android.cloudapi.PublicAPI
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.SmsCodeType
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.cloudapi.result.BindNumberGiftResult
import com.welnotix.android.cloudapi.result.KeyResult
import com.welnotix.android.cloudapi.result.MmNoResult
import com.welnotix.android.cloudapi.result.MobileBindStatusResult
import com.welnotix.android.cloudapi.result.SmsCodeResult
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.control.command.CommonResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.ModuleID
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.AppUtils
import com.welnotix.android.framework.utils.CommandMapBuilder
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.GeeVerifyUtils
import com.welnotix.android.utils.PhoneCheckUtils
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.welnotix.android.widget.dialog.ToLoginDialog

import java.lang.reflect.Method

/***
 * 短信验证码界面
 *
 */
class SmsCodeActivity : BaseTitleBarActivity(), View.OnClickListener, GeeVerifyUtils.JVerifyListener {
    /**
     * Resend button; clicks reach onClick, and updateCounterDownTextView switches its enabled
     * state and alpha as the countdown runs.
     */
    private var btn_resend: RelativeLayout? = null
    private var mTimeLayout: View? = null
    /**
     * The real input field; the six RoundTextViews only display its characters.
     */
    private var mSmsEdiTextView: EditText? = null
    /**
     * Six display cells, indexed 0 to MAX-1; filled by initEditTextView, which must run before
     * initLayoutStyle dereferences this with !!.
     */
    private var mTextViews: Array<RoundTextView>?=null
    /**
     * Holds one of the KEY_* values from the TYPE extra and selects both the send request and the
     * submit action; a value matching none of them sends and submits nothing.
     */
    private var mType: String? = null
    /**
     * Read from the PASSWORD extra and used only by doSetPassword.
     */
    private var mPassword: String? = null
    private var mPhoneNumber: String? = null
    /**
     * Country code from NATION_CODE_INTENT; passed to the send requests and prepended to the
     * number in doSetPassword when isChina is false.
     */
    private var mPrefixCode: String? = null
    /**
     * True only when the prefix is exactly "86" or "+86"; a null or other prefix leaves it false.
     */
    private var isChina:Boolean = false
    companion object{
        /**
         * Intent extra keys; the KEY_* values below are the accepted values of the TYPE extra.
         */
        var PHONE_NUMBER_INTENT: String = "PHONE_NUMBER_INTENT"
        var NATION_CODE_INTENT : String = "NATION_CODE_INTENT"
        /**
         * Key of a serializable map of verification parameters, read by the handler for the first
         * automatic send.
         */
        var GEE_INFO = "GEE_INFO"
        var TYPE: String = "TYPE"
        var KEY: String = "KEY"
        var PASSWORD: String = "PASSWORD"
        var KEY_RESET_PASSWORD: String = "KEY_RESET_PASSWORD"
        var KEY_RESET_PASSWORD_NEW: String = "KEY_RESET_PASSWORD_NEW"
        var KEY_RESET_PASSWORD_GET_KEY: String = "KEY_RESET_PASSWORD_GET_KEY"
        /**
         * The constant's name and its string value differ; comparisons use the value, so callers
         * must pass this constant rather than a literal built from its name.
         */
        var KEY_PHONE_LOGING: String = "KEY_PHONE_LOGIN"
        var KEY_PERFECT: String = "KEY_PERFECT"
        var KEY_VERIFY: String = "KEY_VERIFY"
        var KEY_VERIFY_BIND: String = "KEY_VERIFY_BIND"
        var KEY_VERIFY_STAR: String = "KEY_VERIFY_STAR"
        var INTENT_RESULT_CODE = 1102
        // The same keys under the names the callers use.
        val phoneNumberIntent get() = PHONE_NUMBER_INTENT
        val nationCodeIntent get() = NATION_CODE_INTENT
        val geeInfo get() = GEE_INFO
        val type get() = TYPE
        val password get() = PASSWORD
        val keyResetPassword get() = KEY_RESET_PASSWORD
        val keyResetPasswordNew get() = KEY_RESET_PASSWORD_NEW
        val keyResetPasswordGetKey get() = KEY_RESET_PASSWORD_GET_KEY
        val keyPhoneLoging get() = KEY_PHONE_LOGING
        val keyPerfect get() = KEY_PERFECT
        val keyVerify get() = KEY_VERIFY
        val verifyType get() = KEY_VERIFY
        val keyVerifyBind get() = KEY_VERIFY_BIND
        val keyVerifyStar get() = KEY_VERIFY_STAR
        val intentResultCode get() = INTENT_RESULT_CODE
        /**
         * Countdown length in seconds; the handler ticks once per 1000 ms.
         */
        private val SEND_SMS_INTERVAL = 60L
        private const val MSG_UPDATE_RESEND_TIME = 0
        private const val MSG_SEND_SMS_CODE = 1
        /**
         * Code length: both the submit threshold in the text watcher and the number of display
         * cells.
         */
        private const val MAX = 6
    }


    /**
     * Also reached from onCreate when the number is empty and from the back icon; for the login
     * type it sets result 1008 before finishing, so the calling screen receives it.
     */
    override fun onBackPressed() {
        if (StringUtils.equals(mType, KEY_PHONE_LOGING)) {
            setResult(1008)
        }
        finish()
        SensorsAutoTrackUtils.getInstance().trackElementClick(null, "A083b002")
    }

    /**
     * initEditTextView must run before initLayoutStyle, because the latter iterates mTextViews.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.new_verify_mobile)
        initStatusPlaceholderView()
        mPhoneNumber = intent.getStringExtra(PHONE_NUMBER_INTENT)
        mPrefixCode= intent.getStringExtra(NATION_CODE_INTENT)
        // Both the bare and the plus-prefixed form count as China; this flag picks the
        // China-specific request parameters later.
        if (StringUtils.equals(mPrefixCode, "86")||StringUtils.equals(mPrefixCode, "+86"))
            isChina=true
        mType = intent.getStringExtra(TYPE)
        initEditTextView()
        // Only the bind and the two reset types are restyled; every type hides the title bar.
        if (KEY_VERIFY_BIND == mType || KEY_RESET_PASSWORD_NEW == mType||KEY_RESET_PASSWORD_GET_KEY==mType) {
            initLayoutStyle()
        } else {
            setTitleVisibility(View.GONE)
        }
        mPassword = intent.getStringExtra(PASSWORD)
        // With no number the screen closes before the resend button is wired or any send is
        // scheduled.
        if (TextUtils.isEmpty(mPhoneNumber)) {
            PromptUtils.showToastResource(R.string.cell_phone_number_emtpy)
            onBackPressed()
            return
        }
        // Assigned here, after the text watcher is already attached, which is why every use goes
        // through ?.
        error_code_tip = findViewById<View>(R.id.error_code_tip) as TextView
        btn_resend = findViewById<View>(R.id.A083b001) as RelativeLayout
        btn_resend?.setOnClickListener(this)

        // Shows the number the code was sent to; doBindMobile later forwards this displayed text.
        initSendNumberTip()
        findViewById<ImageView>(R.id.ivBack).setOnClickListener(this)
        // For KEY_RESET_PASSWORD_NEW no code is requested at this point: calling the success
        // callback directly starts the 60-second countdown and opens the keyboard, and only a
        // resend click reaches resendPwdSmsCode.
        if(mType==KEY_RESET_PASSWORD_NEW){
            mUpdateReSendTimeHandler?.postDelayed({requestCallback.onRequestSuccess(null)},500)
        }else{
            // Every other type sends the first code through the handler's MSG_SEND_SMS_CODE
            // branch, using the GEE_INFO extra as parameters.
            mUpdateReSendTimeHandler?.sendEmptyMessageDelayed(MSG_SEND_SMS_CODE, 500)
        }
    }
    /**
     * 修改界面样式
     */
    private fun initLayoutStyle() {
        // Sets the title text by type and pre-sets the countdown label to 60 seconds to match
        // SEND_SMS_INTERVAL before the first tick rewrites it.
        setTitleVisibility(View.GONE)

        if(KEY_RESET_PASSWORD_NEW ==  mType||KEY_RESET_PASSWORD_GET_KEY ==  mType){
            findViewById<TextView>(R.id.tvTitle).setText("忘记密码")
        }else{
            findViewById<TextView>(R.id.tvTitle).setText("更换手机号")
        }
        val newTextColorValue = Color.parseColor("#FF292929")
        findViewById<TextView>(R.id.counter_down_tip).text = "重新发送（60秒）"
        val newTextColor = Color.parseColor("#FFA3A3A3")
        // Gives each display cell a thin grey stroke and dark text; it relies on initEditTextView
        // having filled mTextViews.
        for (view in mTextViews!!) {
            view.delegate.setStrokeWidth(0.5f);
            view.delegate.setStrokeColor(newTextColor);
            view.setTextColor(newTextColorValue)
        }
    }

    /**
     * Binds CommandID.LOGIN_FINISHED to onLoginFinish by method name, so renaming onLoginFinish
     * makes this lookup throw NoSuchMethodException.
     */
    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        CommandMapBuilder.ofWithMap(this, commandMap)
                .register(CommandID.LOGIN_FINISHED, "onLoginFinish")            //登录完成
    }

    /**
     * Created on the main thread, so its messages run there. It is nullable so onDestroy can drop
     * it, and every post uses ?. so nothing is scheduled once it is null.
     */
    private var mUpdateReSendTimeHandler:Handler?= object : Handler() {

        override fun handleMessage(msg: Message) {


            // Decrements before redrawing: a send success sets 60 and posts a tick at once, so the
            // label shows 59, then 58 one second later. At 0 the button re-enables and no further
            // tick is posted.
            if (msg.what == MSG_UPDATE_RESEND_TIME) {
                mReSendTimeLeft--
                updateCounterDownTextView()
                // Clears any queued tick before posting the next one, so only one tick chain runs
                // at a time.
                removeMessages(MSG_UPDATE_RESEND_TIME)
                if (mReSendTimeLeft > 0) {
                    sendEmptyMessageDelayed(MSG_UPDATE_RESEND_TIME, 1000)
                }
            } else if (msg.what == MSG_SEND_SMS_CODE) {
                // The cast map is null when the intent carries no GEE_INFO, and the send then goes
                // out without verification parameters.
                sendSmsCode(false,intent.getSerializableExtra(GEE_INFO) as Map<String, Any>?)
            }


        }
    }
    /**
     * 重新发送剩余秒数
     */
    private var mReSendTimeLeft = 0L


    private var error_code_tip: TextView?=null
    /**
     * 发送验证码
     * @param isGeeTest
     * @param params
     */
    private fun sendSmsCode(isGeeTest:Boolean, params: Map<String, Any>?){
        // With isGeeTest the method only starts verification and returns; the real send happens
        // later in geeVerifySuccess, which calls back here with isGeeTest false and the returned
        // params.
        if (isGeeTest) {
            GeeVerifyUtils.getInstance().verify(this@SmsCodeActivity)
            return
        }

        // The login, reset, perfect and bind types use sendSmsCodeByType with the prefix.
        // KEY_VERIFY uses sendNewSmsCode with isChina, KEY_VERIFY_STAR uses requestBankCode, and
        // KEY_RESET_PASSWORD_NEW uses the account-based request.
        if (StringUtils.equals(mType, KEY_PHONE_LOGING)) {
            resendSmsCode(SmsCodeType.LOGIN, mPhoneNumber, params)
        } else if (StringUtils.equals(mType, KEY_RESET_PASSWORD)) {
            resendSmsCode(SmsCodeType.FIND_PASSWORD, mPhoneNumber, params)
        }else if (StringUtils.equals(mType, KEY_RESET_PASSWORD_NEW)) {
            resendPwdSmsCode( params)
        } else if (StringUtils.equals(mType, KEY_RESET_PASSWORD_GET_KEY)) {
            resendSmsCode(SmsCodeType.FIND_PASSWORD, mPhoneNumber, params)
        } else if (StringUtils.equals(mType, KEY_PERFECT)) {
            resendSmsCode(SmsCodeType.BIND_MOBILE, mPhoneNumber, params)
        } else if (StringUtils.equals(mType, KEY_VERIFY)) {
            resendSmsVerifyCode(SmsCodeType.VERIFY_MOBILE, mPhoneNumber, params)
        } else if (StringUtils.equals(mType, KEY_VERIFY_BIND)) {
            resendSmsCode(SmsCodeType.BIND_MOBILE, mPhoneNumber, params)
        } else if (StringUtils.equals(mType, KEY_VERIFY_STAR)) {
            resendSmsVerifyCode(mPhoneNumber)
        }
    }

    /**忘记密码，获取手机验证码*/
    private fun resendPwdSmsCode(params: Map<String, Any>?) {
        // Requests a code for the account in the memeAccount extra. On success it stores the
        // returned key in this activity's intent under updataKey, so the intent forwarded later
        // carries it. Both outcomes are then delegated to requestCallback, and a failure passes
        // null there, which shows the generic failure toast and resets the countdown.
        PublicAPI.requestMmNoVerify(
            intent.getStringExtra(ChangePasswordActivity.memeAccount),
            params
        ).enqueue(object :
            RequestCallback<MmNoResult> {
            override fun onRequestFailure(result: MmNoResult?) {
                requestCallback.onRequestFailure(null);
            }

            override fun onRequestSuccess(result: MmNoResult?) {
                if(result!=null){
                    intent.putExtra(ChangePasswordActivity.updataKey,result.key)
                }
                requestCallback.onRequestSuccess(null);
            }
        });
    }

    /**
     * Binds the input field and the six display cells in order edit_1 to edit_6, then attaches the
     * watcher.
     */
    private fun initEditTextView() {
        mSmsEdiTextView = findViewById<View>(R.id.sms_code_edit_text) as EditText
        mTextViews = arrayOf<RoundTextView> (
                findViewById<View>(R.id.edit_1) as RoundTextView,
                findViewById<View>(R.id.edit_2) as RoundTextView,
                findViewById<View>(R.id.edit_3) as RoundTextView,
                findViewById<View>(R.id.edit_4) as RoundTextView,
                findViewById<View>(R.id.edit_5) as RoundTextView,
                findViewById<View>(R.id.edit_6) as RoundTextView)
        setEditTextListener()
    }

    private fun setEditTextListener() {
        mSmsEdiTextView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }


            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(editable: Editable) {
                // Reads the whole current text rather than the change, so typing, pasting and
                // deleting are all handled the same way.
                inputContent = mSmsEdiTextView?.text.toString()

                // Kotlin parses this as (length ?: 0) >= MAX. It runs on every change while six or
                // more characters are present, and dispatches to the submit action for mType.
                if (inputContent?.length?:0>= MAX) {
                    error_code_tip?.visibility=View.GONE
                    if (StringUtils.equals(mType, KEY_PHONE_LOGING)) {
                        doLogin(mPhoneNumber,isChina, inputContent)
                    } else if (StringUtils.equals(mType, KEY_RESET_PASSWORD)) {
                        doSetPassword(inputContent)
                    } else if (StringUtils.equals(mType, KEY_RESET_PASSWORD_NEW)) {
                        doResetPassword(inputContent)
                    }else if (StringUtils.equals(mType, KEY_RESET_PASSWORD_GET_KEY)) {
                        doResetPassword(inputContent)
                    }else if (StringUtils.equals(mType, KEY_PERFECT)) {
                        doBindMobile(inputContent)
                    } else if (StringUtils.equals(mType, KEY_VERIFY_BIND)) {
                        doBindMobile(inputContent)
                    } else if (StringUtils.equals(mType, KEY_VERIFY)) {
                        doVerifyMobile(inputContent)
                    } else if (StringUtils.equals(mType, KEY_VERIFY_STAR)) {
                        // KEY_VERIFY_STAR does no server check here: it reuses this activity's own
                        // intent, so all incoming extras are kept, adds the code and number, and
                        // opens ApplyStarWhoActivity.
                        intent?.putExtra("INTENT_SMS_CODE", inputContent)
                        intent?.putExtra("INTENT_KEY_PHONE_NUM", mPhoneNumber)
                        intent.setClass(this@SmsCodeActivity, ApplyStarWhoActivity::class.java)
                        startActivity(intent)
                        success()
                        finish()
                    }
                }
                // Mirrors the text into the cells. For example, "123" fills cells 0 to 2 with 1, 2
                // and 3 and clears cells 3 to 5; characters beyond the sixth are not displayed.
                if (mTextViews != null) {
                    for (i in 0 until MAX) {
                        if (i < inputContent!!.length) {
                            mTextViews!![i].text = inputContent!![i].toString() + ""
                        } else {
                            mTextViews!![i].text = ""
                        }
                    }
                }
            }
        })
        // Records a tracking event each time the field gains focus.
        mSmsEdiTextView?.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
            if(hasFocus){
                SensorsAutoTrackUtils.getInstance().trackElementClick(
                    v,
                    "Af016b002"
                )
            }
        }
    }

    /**
     * Serves both reset types: it exchanges the code and number for a key. KEY_RESET_PASSWORD_NEW
     * goes on to ChangePasswordActivity, and the other type to SelectAccountActivity, each through
     * this activity's intent with the key and inputOldPasswordFlag false added. A null success
     * result skips navigation but still closes the screen.
     */
    private fun doResetPassword(smsCode: String?) {
        if (StringUtils.isEmpty(smsCode)) {
            PromptUtils.showToastResource(R.string.verification_code_emtpy)
            return
        }
        PublicAPI.requestRetrieveKey(smsCode, mPhoneNumber).setTag(this::class.java.simpleName).enqueue(object : RequestCallback<KeyResult> {
            // Shows the server message when present, otherwise the wrong-code text.
            override fun onRequestFailure(result: KeyResult?) {
                error_code_tip?.visibility=View.GONE
                PromptUtils.showToast(result?.serverMsg?:getString(R.string.verification_code_wrong))
            }

            override fun onRequestSuccess(result: KeyResult?) {
                if(result!=null){
                    if(mType== KEY_RESET_PASSWORD_NEW){
                        intent.setClass(this@SmsCodeActivity,ChangePasswordActivity::class.java)
                        intent.putExtra(ChangePasswordActivity.updataKey,result.key)
                        intent.putExtra(ChangePasswordActivity.inputOldPasswordFlag,false)
                        startActivity(intent)
                    }else {
                        intent.setClass(this@SmsCodeActivity,SelectAccountActivity::class.java)
                        intent.putExtra(ChangePasswordActivity.updataKey,result.key)
                        intent.putExtra(ChangePasswordActivity.inputOldPasswordFlag,false)
                        startActivity(intent)
                    }
                }
                success()
                finish()
            }
        })
    }

    /**
     * 重新发送短信验证码
     * @param type 验证证类型
     * @param phoneNum 手机号码
     * @param params 人机验证参数
     */
    private fun resendSmsCode(type: SmsCodeType, phoneNum: String?, params: Map<String, Any>?) {
        // All types routed here share requestCallback, so they share the same countdown and
        // failure handling.
        UserSystemAPI.sendSmsCodeByType(type,mPrefixCode, phoneNum, params).setTag(this::class.java.simpleName).enqueue(requestCallback)
    }

    /**
     * 重新发送短信验证码
     * @param phoneNum 手机号码
     */
    private fun resendSmsVerifyCode(phoneNum: String?) {
        // Sends through requestBankCode with the prefix and shares requestCallback.
        UserSystemAPI.requestBankCode(phoneNum,mPrefixCode).setTag(SmsCodeActivity::class.java.simpleName).enqueue(requestCallback)
    }

    /**发送验证码回调**/
    private val requestCallback: RequestCallback<SmsCodeResult>
        get() = object : RequestCallback<SmsCodeResult> {

            override fun onRequestSuccess(result: SmsCodeResult?) {

                // Responses that arrive after the screen starts finishing leave the UI untouched.
                if (isFinishing) {
                    return
                }
                // A successful send restarts the countdown from 60 with a fresh single tick chain,
                // then focuses the input and opens the keyboard.
                mReSendTimeLeft = SEND_SMS_INTERVAL
                mUpdateReSendTimeHandler?.removeMessages(MSG_UPDATE_RESEND_TIME)
                mUpdateReSendTimeHandler?.sendEmptyMessage(MSG_UPDATE_RESEND_TIME)


                val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                mSmsEdiTextView?.requestFocus()
                manager.showSoftInput(mSmsEdiTextView, 0)
            }

            override fun onRequestFailure(result: SmsCodeResult?) {
                if (isFinishing) {
                    return
                }
                if (result != null) {
                    // Code 4011 starts verification without a toast, and 4012 shows ToLoginDialog,
                    // which finishes this screen from its callback. When handleResultCode returns
                    // true, no message is shown here.
                    if (result.code == 4011) {
                        val isGeeTest = true
                        sendSmsCode(isGeeTest,null)
                    }else if(result.code == 4012){
                        ToLoginDialog(this@SmsCodeActivity,
                            ToLoginDialog.CallBack { finish() }).show()
                    } else if (AppUtils.handleResultCode(result.code)) {

                    } else if (!TextUtils.isEmpty(result.serverMsg)) {
                        PromptUtils.showToast(result.serverMsg?:"获取验证码失败")
                    } else {
                        PromptUtils.showToastResource(R.string.failed_to_get_verification_code)
                    }
                } else {
                    PromptUtils.showToastResource(R.string.failed_to_get_verification_code)
                }
                // Every failure, 4011 included, zeroes the countdown, so the resend button is
                // enabled again at once.
                mUpdateReSendTimeHandler?.removeMessages(MSG_UPDATE_RESEND_TIME)
                mReSendTimeLeft = 0
                updateCounterDownTextView()
            }
        }

    /**重新发送短信验证码**/
    private fun resendSmsVerifyCode(type: SmsCodeType, phoneNum: String?, params: Map<String, Any>?) {
        // Used only for KEY_VERIFY. It mirrors requestCallback but sends isChina instead of the
        // prefix, and it still shows the failure toast when handleResultCode returns true.
        UserSystemAPI.sendNewSmsCode(isChina,phoneNum,type, params).setTag(SmsCodeActivity::class.java.simpleName).enqueue(object : RequestCallback<SmsCodeResult>{

            override fun onRequestSuccess(result: SmsCodeResult?) {

                if (isFinishing) {
                    return
                }
                mReSendTimeLeft = SEND_SMS_INTERVAL
                mUpdateReSendTimeHandler?.removeMessages(MSG_UPDATE_RESEND_TIME)
                mUpdateReSendTimeHandler?.sendEmptyMessage(MSG_UPDATE_RESEND_TIME)


                val manager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                mSmsEdiTextView?.requestFocus()
                manager.showSoftInput(mSmsEdiTextView, 0)
            }

            override fun onRequestFailure(result: SmsCodeResult?) {
                if (isFinishing) {
                    return
                }
                if (result != null) {
                    if (result.code == 4011) {
                        val isGeeTest = true
                        sendSmsCode(isGeeTest,null)
                    }else if(result.code == 4012){
                        ToLoginDialog(this@SmsCodeActivity,
                            ToLoginDialog.CallBack { finish() }).show()
                    } else if (AppUtils.handleResultCode(result.code)) {
                        PromptUtils.showToastResource(R.string.failed_to_get_verification_code)
                    } else if (!TextUtils.isEmpty(result.serverMsg)) {
                        PromptUtils.showToast(result.serverMsg)
                    } else {
                        PromptUtils.showToastResource(R.string.failed_to_get_verification_code)
                    }
                } else {
                    PromptUtils.showToastResource(R.string.failed_to_get_verification_code)
                }
                mUpdateReSendTimeHandler?.removeMessages(MSG_UPDATE_RESEND_TIME)
                mReSendTimeLeft = 0
                updateCounterDownTextView()
            }
        })
    }

    /**
     * 更新重新发送按钮的倒计时
     */
    private fun updateCounterDownTextView() {
        // At 0 or below, the button is enabled, opaque and visible with the plain resend label.
        // Otherwise it is disabled at 0.4 alpha, and 45 seconds left, for example, shows
        // "重新发送（45秒）".
        if (mReSendTimeLeft <= 0) {
            btn_resend?.isEnabled=true

            btn_resend?.alpha=1.0f

            btn_resend?.visibility=View.VISIBLE
            var   counter_down_tip = findViewById<TextView>(R.id.counter_down_tip)
            counter_down_tip?.text="重新发送"
        } else {
            btn_resend?.isEnabled=false

            btn_resend?.alpha=0.4f

            val tip = "重新发送（" + mReSendTimeLeft + "秒）"
            var   counter_down_tip = findViewById<TextView>(R.id.counter_down_tip)
            counter_down_tip?.text=tip
        }
    }

    /**
     * 初始化接收验证码手机号的TextView
     */
    private fun initSendNumberTip() {
        // Only 11-digit numbers are masked with PhoneCheckUtils; any other length, such as a
        // foreign number, is shown as entered.
        if (mPhoneNumber != null && mPhoneNumber!!.length == 11) {
            val tip = PhoneCheckUtils.maskMobile(mPhoneNumber!!)
            findViewById<TextView>(R.id.send_number_tip)?.text=tip

        } else {
            findViewById<TextView>(R.id.send_number_tip)?.text=mPhoneNumber
        }

    }

    /**
     * Every click hides the error tip. A resend for KEY_VERIFY goes through verification first,
     * and the other types send at once with null parameters.
     */
    override fun onClick(v: View) {
        error_code_tip?.visibility=View.GONE
        when {
            v.id == R.id.A083b001 -> {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af016b004")
                if(StringUtils.equals(mType, KEY_VERIFY)){
                    sendSmsCode(true, null)
                }else{
                    sendSmsCode(false, null)
                }

            }
            // Compares against the view instance rather than its id.
            v == findViewById<ImageView>(R.id.ivBack) ->{
                onBackPressed()
                SensorsAutoTrackUtils.getInstance().trackElementId("Af016b001")
            }

            else -> {

            }
        }
    }

    /**
     * The latest full text of the input, written by the text watcher.
     */
    private var inputContent: String? = null
    /**
     * 用该手机号登录
     * @param phoneNumber
     * @param verification
     */
    private fun doLogin(phoneNumber: String?, isChina: Boolean, verification: String?) {
        // The login result arrives later through LOGIN_FINISHED in onLoginFinish, which dismisses
        // this loading dialog; the success event is recorded here, at submission time.
        PromptUtils.showLoadingDialog(this@SmsCodeActivity, getString(com.faceunity.R.string.doing_login))
        CommandCenter.getInstance().send(Command(CommandID.LOGIN_SMS_CODE,isChina, phoneNumber, verification, EntryActivity.PROMOTER_ID,EntryActivity.PROMOTER_USER_ID))
        success()
        SensorsAutoTrackUtils.getInstance().trackElementId("Af016b003")
    }

    /**
     * 修改密码
     * @param verification
     */
    private fun doSetPassword(verification: String?) {

        if (StringUtils.isEmpty(mPhoneNumber)) {
            PromptUtils.showToastResource(R.string.cell_phone_number_emtpy)
            return
        }
        // Each missing input stops the request with its own toast.
        if (StringUtils.isEmpty(mPassword)) {
            PromptUtils.showToastResource(R.string.password_emtpy)
            return
        }
        if (StringUtils.isEmpty(verification)) {
            PromptUtils.showToastResource(R.string.verification_code_emtpy)
            return
        }

        // China sends the bare number; otherwise the prefix is prepended, for example "852" and
        // "91234567" become "85291234567". This path requires a non-null prefix when isChina is
        // false.
        val requsetMobile = if (isChina) mPhoneNumber.toString() else mPrefixCode!!+mPhoneNumber!!
        UserSystemAPI.resetPassword(requsetMobile,isChina, verification, mPassword).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult?) {
                // After the reset succeeds it logs out locally, tells the USER_SYSTEM module,
                // opens the login screen and closes.
                PromptUtils.showToastResource(R.string.password_set_up_please_re_login)
                UserUtils.logout("findPassword")
                CommandCenter.getInstance().sendToModule(Command(CommandID.LOGOUT), ModuleID.USER_SYSTEM)
                startActivity(Intent(this@SmsCodeActivity, EntryLoginActivity::class.java))
                success()
                finish()
            }

            override fun onRequestFailure(result: BaseResult?) {
                // A null failure result shows nothing.
                if (result == null) {
                    return
                }
                // The two known codes get specific texts; any other falls back to
                // handleResultCode, then the server message, then a generic text.
                if (result.code == ResultCode.ERROR_SMS_AUTH_CODE.code) {
                    PromptUtils.showToastResource(R.string.verification_code_wrong)
                } else if (result.code == ResultCode.ERROR_PASSWORD_FORMAT.code) {
                    PromptUtils.showToast(getString(com.faceunity.R.string.password_length_out_range))
                } else if (AppUtils.handleResultCode(result.code)) {

                } else if (!TextUtils.isEmpty(result.serverMsg)) {
                    PromptUtils.showToast(result.serverMsg)
                } else {
                    PromptUtils.showToastResource(R.string.failed_to_set_up_password)
                }
            }
        })
    }

    /**
     * 绑定手机号
     * @param verification
     */
    private fun doBindMobile(verification: String?) {
        PromptUtils.showLoadingDialogResource(this, R.string.requesting)
        // On success it writes bind=true to the cache and patches the cached user info, creating a
        // DetailInfo if none exists, before notifying the user module. The update and the
        // notification happen in that order.
        UserSystemAPI.bindMobile(UserUtils.getAccessToken(),isChina, mPhoneNumber, verification).enqueue(object : RequestCallback<BindNumberGiftResult> {
            override fun onRequestSuccess(result: BindNumberGiftResult?) {
                PromptUtils.dismissLoadingDialog()
                val bindStatusResult = MobileBindStatusResult()
                bindStatusResult.bind=true
                Cache.setMobileBindStatus(bindStatusResult)
                val userInfoResult = UserUtils.getUserInfoResult()
                var detailInfo: UserInfo.DetailInfo?=userInfoResult.data_2.detailInfo
                if(detailInfo==null){
                    detailInfo=UserInfo.DetailInfo()
                }
                detailInfo.setMobile_bind(true)
                detailInfo.mobile=mPhoneNumber
                userInfoResult.data_2.detailInfo=detailInfo
                Cache.setUserInfo(userInfoResult)
                UserUtils.refreshMobileBindStatus()
                CommandCenter.getInstance().sendToModule(Command(CommandID.MOBILE_BIND_SUCCESS), ModuleID.USER_SYSTEM)
                // KEY_VERIFY_BIND also opens BindSuccessActivity with the displayed number, which
                // may be masked.
                if (KEY_VERIFY_BIND == mType) {
                    val intent = Intent(this@SmsCodeActivity, BindSuccessActivity::class.java)
                    intent.putExtra(PHONE_NUMBER_INTENT, findViewById<TextView>(R.id.send_number_tip).text.toString())
                    startActivity(intent)
                }
                success()
                finish()
            }

            override fun onRequestFailure(result: BindNumberGiftResult?) {
                PromptUtils.dismissLoadingDialog()
                if (result != null) {
                    if (AppUtils.handleResultCode(result.code)) {

                    } else if (!TextUtils.isEmpty(result.serverMsg)) {
                        PromptUtils.showToast(result.serverMsg)
                    } else {
                        PromptUtils.showToastResource(R.string.failed_to_verify_cell_phone_number)
                    }
                } else {
                    PromptUtils.showToastResource(R.string.failed_to_verify_cell_phone_number)
                }
            }
        })
    }

    /**
     * 校验手机号
     * @param verification
     */
    private fun doVerifyMobile(verification: String?) {
        PromptUtils.showLoadingDialogResource(this, R.string.requesting)
        // The request is only sent when an access token exists.
        if (UserUtils.hasAccessToken()) {
            UserSystemAPI.completeMobileInfo(UserUtils.getAccessToken(),isChina, mPhoneNumber, verification).enqueue(object : RequestCallback<BindNumberGiftResult> {
                override fun onRequestSuccess(result: BindNumberGiftResult?) {

                    PromptUtils.dismissLoadingDialog()
                    PromptUtils.showToast(getString(R.string.verify_mobile_success))
                    // After verification it refreshes bag, user and account data and broadcasts
                    // ISSUE_VERIFY_PHONE_SUCCESS, then marks the number as bound in the cache.
                    CommandCenter.getInstance().send(Command(CommandID.REQUEST_BAG_GIFTS))
                    CommandCenter.getInstance().send(Command(CommandID.REQUEST_USER_INFO))
                    CommandCenter.getInstance().send(Command(CommandID.REQUEST_ACCOUNT_INFO))
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_VERIFY_PHONE_SUCCESS)

                    val bindStatusResult = MobileBindStatusResult()
                    bindStatusResult.bind=true
                    Cache.setMobileBindStatus(bindStatusResult)
                    UserUtils.refreshMobileBindStatus()
                    CommandCenter.getInstance().sendToModule(Command(CommandID.MOBILE_BIND_SUCCESS), ModuleID.USER_SYSTEM)
                    success()
                    finish()
                }

                override fun onRequestFailure(result: BindNumberGiftResult?) {
                    PromptUtils.dismissLoadingDialog()
                    if (result == null) {
                        PromptUtils.showToastResource(R.string.failed_to_verify_cell_phone_number)
                    } else if (AppUtils.handleResultCode(result.code)) {

                    } else if (!TextUtils.isEmpty(result.serverMsg)) {
                        PromptUtils.showToast(result.serverMsg)
                    } else {
                        PromptUtils.showToastResource(R.string.failed_to_verify_cell_phone_number)
                    }
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Registers this activity as the verification listener on every resume, and onPause
        // releases it, so verification callbacks arrive only while the screen is in front.
        GeeVerifyUtils.getInstance().startVerify(this, this)
        SensorsUtils.getInstance().reportScreenStart("Af016")
    }

    override fun onPause() {
        super.onPause()
        GeeVerifyUtils.getInstance().release()
        SensorsUtils.getInstance().reportScreenEnd("Af016")
    }

    override fun onDestroy() {
        super.onDestroy()
        GeeVerifyUtils.getInstance().release()
        // Drops every queued tick and pending send, then nulls the handler so the ?. posts
        // elsewhere become no-ops.
        mUpdateReSendTimeHandler?.removeCallbacksAndMessages(null)
        mUpdateReSendTimeHandler = null
    }

    override fun userOldVerify() {
        // captcha switched off: the send goes out without captcha parameters
        sendSmsCode(false, null)
    }

    override fun geeVerifySuccess(params: Map<String, Any>) {
        // Resumes the send that a 4011 failure or a KEY_VERIFY resend interrupted, now carrying
        // the verification parameters.
        sendSmsCode(false, params)
    }

    override fun geeVerifyFail() {

    }

    override fun geeVerifyState(state: Boolean) {

    }

    /**
     * 登录完成
     * @param commonResult
     */
    fun onLoginFinish(commonResult: CommonResult<*, *>) {
        PromptUtils.dismissLoadingDialog()
        if (commonResult.resultCode == ResultCode.SUCCESS) {
            success()
            finish()
        } else if (commonResult.resultCode == ResultCode.ERROR_CODE_4002) {
            PromptUtils.showToastResource(R.string.sms_code_wrong)
        } else {
            val resultObject = commonResult.resultObject
            if (resultObject != null && resultObject is BaseResult && !TextUtils.isEmpty((resultObject as BaseResult).serverMsg)) {
                PromptUtils.showToast((resultObject as BaseResult).serverMsg)
            } else if (resultObject != null && resultObject is BaseResult && !TextUtils.isEmpty(resultObject.message) && commonResult.resultCode.code>ResultCode.SUCCESS.code) {
                PromptUtils.showToast((resultObject as BaseResult).message)
            } else {
                PromptUtils.showToastResource(R.string.login_failed_please_retry)
            }
        }
    }

    /**
     *动态设置状态栏高度
     */
    private fun initStatusPlaceholderView() {
        // Sizes the placeholder view to the real status bar height so content sits below the
        // transparent status bar.
        findViewById<View>(R.id.status_bar_view).visibility = View.VISIBLE
        val layoutParams = findViewById<View>(R.id.status_bar_view).layoutParams
        layoutParams.height = ImmersionBar.getStatusBarHeight(this)
        findViewById<View>(R.id.status_bar_view).layoutParams = layoutParams
        ImmersionBar.with(this).navigationBarColor(com.faceunity.R.color.black)
                .statusBarColor(com.faceunity.R.color.transparent).statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f).init()
    }
    /**
     * 上报操作成功事件
     */
    fun success() {
        // Records the operation-success tracking event; the flows call it just before finishing or
        // navigating away.
        SensorsAutoTrackUtils.getInstance().trackElementId("A083b003")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Passes every key through unchanged; back presses still reach onBackPressed.
        return super.onKeyDown(keyCode, event)
    }
}
