/*
 * Runs a bottom-sheet dialog that takes a phone number, gets an SMS code for it, and then binds,
 * verifies, logs in or resets a password depending on the configured SmsCodeType and the type key
 * derived from it. Control starts at the phone field and the submit button. It may pass through a
 * one-tap number check or a GeeVerify challenge before the SMS request. The request's success
 * callback swaps the layout from phone entry to six code boxes and starts a 60-second resend
 * countdown on mUpdateReSendTimeHandler. Typing the sixth code character sends the code to the
 * matching server call, and every outcome drives one shared loading, success or failure toast
 * dialog. Callers set the type with setType before submit, because mType picks every branch.
 */
package com.welnotix.android.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.NumberKeyListener
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.EntryActivity
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.mobile.show.ApplyStarWhoActivity
import com.welnotix.android.activity.user.account.BindSuccessActivity
import com.welnotix.android.activity.user.account.ChangePasswordActivity
import com.welnotix.android.activity.user.account.SelectAccountActivity
import com.welnotix.android.activity.user.account.SmsCodeActivity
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
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.ModuleID
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.AppUtils
import com.welnotix.android.framework.utils.InputMethodUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.VibratorHelper
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.GeeVerifyUtils
import com.welnotix.android.utils.PhoneCheckUtils
import com.welnotix.android.widget.BottomDragLayout
import com.welnotix.android.widget.KeyboardHeightObserver
import com.welnotix.android.widget.KeyboardHeightProvider
import com.welnotix.android.widget.common.PhoneTextWatcher
import com.welnotix.android.widget.common.RoundView.RoundTextView

/**
 * Implements View.OnClickListener for its own buttons, and GeeVerifyUtils.JVerifyListener so that
 * a passed challenge comes back through geeVerifySuccess. mActivity is typed as Context, but
 * several paths cast it to Activity to read and retarget the host activity's intent.
 */
class VerifyMobileDialog(private val mActivity: Context) : BaseDialog(mActivity, R.layout.verify_mobile_dialog, -1, -1, Gravity.BOTTOM)
    , View.OnClickListener, GeeVerifyUtils.JVerifyListener {

    /**
     * Built in show() for the activity that the context unwraps to, and closed in dismiss(); each
     * show creates a fresh provider.
     */
    var mKeyboardHeightProvider: KeyboardHeightProvider? = null
    private var intentData: Intent? = null
    /**
     * Read only by the phone watcher: when true, a non-empty number also forces the clear button
     * visible. It is public so callers can set it.
     */
    var isActive = false

    /**
     * Drives every decision at submit. VERIFY_MOBILE goes through the network check and GeeVerify.
     * VERIFY_STAR_MOBILE goes straight to the SMS step. Other types with a domestic number try the
     * one-tap number check first. goSmsCode and sendSmsCode also map this value to the type key
     * string.
     */
    fun setType(type: SmsCodeType) {
        mType = type
    }

    /**
     * Null until setType is called. With null, submit still starts the number check, but neither
     * of its outcomes maps null to an action or a type key.
     */
    private var mType: SmsCodeType? = null
    /**
     * Country calling code without the "+"; "86" marks the domestic case (isChina). It is shown in
     * the prefix view as "+86" and sent with SMS requests by resendSmsCode and
     * resendSmsVerifyCode(phone).
     */
    private var mPrefixCode = "86"
    /**
     * Expected digit count for the selected country, 11 by default. The phone watcher enables
     * submit only when StringUtils.isLengthValid accepts the number for this value, and
     * setPhoneEditTextMaxLeng derives the field's character limit from it.
     */
    private var maxPhoneNumLength = 11
    /**
     * The number as PhoneTextWatcher.content reports it, refreshed on every edit. Every request
     * sends this value rather than the raw field text, and the masked tip is built from it.
     */
    private var mPhoneNum: String? = null
    /**
     * Recomputed whenever the prefix changes. When true, submit sends mPhoneNum as is and may use
     * the one-tap check; when false, submit always routes to goSmsCode.
     */
    private var isChina = true//国内
    /**
     * When false, taps on the prefix view are ignored in onClick.
     */
    private var canEditPrefixcode = true//是否可编辑

    /**
     * Only greys the prefix when disabling it; re-enabling leaves the colour unchanged until the
     * phone watcher or changePhoneNum sets it again.
     */
    fun setCanEditPrefixcode(canEditPrefixcode: Boolean) {
        this.canEditPrefixcode = canEditPrefixcode
        if (!canEditPrefixcode) {
            mTextViewPhonePrefixCode?.setTextColor(context.resources.getColor(R.color.color_999999))
        }
    }

    /**
     * Stored for doSetPassword, which sends it as the new password once the one-tap check passes.
     * It must be set before submit in the password-reset flow.
     */
    fun setPassword(password: String) {
        mPassword = password
    }

    private var mPassword: String? = null
    /**
     * Handler bound to the looper of the thread that builds the dialog, and it carries two
     * messages. MSG_UPDATE_RESEND_TIME ticks the countdown once a second. MSG_SEND_SMS_CODE,
     * posted by goSmsCode, triggers sendSmsCode. changePhoneNum and the failure callbacks remove
     * pending ticks to stop the countdown.
     */
    private var mUpdateReSendTimeHandler: Handler? = null
    /**
     * Receives the country chosen in PhonePrefixCodeDialog as a map with "prefixcode" and "length"
     * entries. A missing entry throws on !!, which is caught and printed. If "prefixcode" is
     * missing, both the prefix and the length stay as they were. If only "length" is missing, the
     * prefix changes but the length update is skipped.
     */
    private val prefixCodeCallback: PhonePrefixCodeDialog.CallBack = object : PhonePrefixCodeDialog.CallBack {
        override fun onSelectCode(country_map: Map<String, Any>) {
            var length = ""
            try {
                mPrefixCode = country_map["prefixcode"]!!.toString()
                length = country_map["length"]!!.toString()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (!StringUtils.isEmpty(length)) {
                maxPhoneNumLength = length.toInt()
                // A length of "0" leaves maxPhoneNumLength at 0 but sets the field limit from 15,
                // which setPhoneEditTextMaxLeng widens to 17.
                if (maxPhoneNumLength == 0) {
                    setPhoneEditTextMaxLeng(15)
                } else {
                    setPhoneEditTextMaxLeng(maxPhoneNumLength)
                }
            }
            // Clearing the number first runs the phone watcher with an empty value. changePhoneNum
            // then resets the whole view to the phone-entry step under the new prefix.
            mPhoneEditText?.setText("")
            mTextViewPhonePrefixCode?.text = "+$mPrefixCode"
            isChina = StringUtils.isEqual("86", mPrefixCode)
            changePhoneNum()
        }

        // The prefix click dismissed this dialog before opening the picker, so closing the picker
        // shows this dialog again.
        override fun onDismiss() {
            show()
        }
    }

    /**
     * The clear button (Atc020b003). Its click goes to changePhoneNum, which empties the field and
     * returns to the phone-entry step.
     */
    private var mInputClearBt: View

    private var mTextViewPhonePrefixCode: TextView? = null
    private val mVeirfyHintView: TextView
    private var mPhoneEditText: EditText? = null
    private val finish_btn: RelativeLayout
    private val mVerifyBtTv: TextView?
    private val mBindHintView: TextView

    private var ivBack: View? = null
    /**
     * The six boxes that mirror the hidden code field one character each. The code watcher fills
     * them, and every reset or new send blanks them.
     */
    private var mTextViews: Array<RoundTextView>? = null
    /**
     * The real input for the code, with its cursor hidden. Its text drives the boxes and, at six
     * characters, the final server call.
     */
    private var mSmsEdiTextView: EditText? = null
    private var counterDownTv: TextView? = null
    private var btn_resend: TextView? = null
    private var mTimeLayout: View? = null
    private var error_code_tip: TextView? = null
    /**
     * Assigned in initPhoneEditText. Its content property is read back inside its own
     * afterTextChanged, hence the !! there.
     */
    private var mPhoneTextWatcher: PhoneTextWatcher? = null

    init {
        // Uses the application panel window type. A dim amount of 0 leaves the content behind the
        // sheet undimmed.
        this.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        setCancelable(true)
        val layoutParams = window?.attributes
        layoutParams?.dimAmount = 0f
        window?.attributes = layoutParams
        setCanceledOnTouchOutside(true)
        // Countdown tick: each message lowers mReSendTimeLeft by one, redraws, and re-posts itself
        // one second later while time remains. Starting from 60, the first, immediate tick shows
        // 59. The last tick, about 59 seconds later, reaches 0 and brings back the resend button.
        mUpdateReSendTimeHandler = object : Handler() {
            override fun handleMessage(msg: Message) {
                if (msg.what == MSG_UPDATE_RESEND_TIME) {
                    mReSendTimeLeft--
                    updateCounterDownTextView()
                    // Removing queued ticks before re-posting keeps at most one tick pending, so
                    // overlapping starts do not speed up the countdown.
                    removeMessages(MSG_UPDATE_RESEND_TIME)
                    if (mReSendTimeLeft > 0) {
                        sendEmptyMessageDelayed(MSG_UPDATE_RESEND_TIME, 1000)
                    }
                } else if (msg.what == MSG_SEND_SMS_CODE) {
                    // Delivered 500 ms after goSmsCode; it sends the code without a GeeVerify
                    // challenge and without challenge params.
                    sendSmsCode(false, null)
                }
            }
        }
        findViewById<View>(R.id.Atc020b001).setOnClickListener(this)
        mInputClearBt = findViewById(R.id.Atc020b003)
        mInputClearBt.setOnClickListener(this)
        mTextViewPhonePrefixCode = findViewById<View>(R.id.Atc020b002) as TextView
        mVeirfyHintView = findViewById<View>(R.id.bind_phone_tv) as TextView

        mPhoneEditText = findViewById<View>(R.id.id_verify_mobile_phone_num) as EditText

        finish_btn = findViewById<View>(R.id.Atc020b004) as RelativeLayout
        finish_btn.setOnClickListener(this)
        mVerifyBtTv = findViewById<View>(R.id.verify_mobile_submit_text) as TextView

        mTextViewPhonePrefixCode?.setOnClickListener(this)
        mBindHintView = findViewById<View>(R.id.bind_phone_hint) as TextView
        counterDownTv = findViewById<View>(R.id.counter_down_tv) as TextView
        // Submit stays disabled until the phone watcher sees a number of valid length.
        finish_btn.isEnabled = false
        initPhoneEditText()
        setOnShowListener {
            if (mType == null) {
                return@setOnShowListener
            }
            mVerifyBtTv?.text = "验证"
        }
        // Starts GeeVerify with this dialog as its JVerifyListener. The challenge itself runs
        // later, through verify() in verifyMobile, the KEY_VERIFY resend, or a 4011 reply.
        GeeVerifyUtils.getInstance().startVerify(mActivity, this)
        // On close, reports the element id, stops any running one-tap number check and releases
        // GeeVerify.
        setOnDismissListener {
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc086b004")
            PhoneCheckUtils.getInstance()?.stopCheck()
            GeeVerifyUtils.getInstance().release()
        }

        SensorsUtils.getInstance().reportScreenStart("Atc086")

        initSendCodeView()
        findViewById<View>(R.id.lay_space).setOnClickListener(this)
        findViewById<View>(R.id.space).setOnClickListener(this)
        // Dragging the sheet past the layout's threshold (overSlop) closes the dialog; the other
        // slide events are ignored.
        findViewById<BottomDragLayout>(R.id.layoutDrag).slideListener = (object : BottomDragLayout.OnSlideListener {
            override fun onSlideChanged(left: Int, top: Int, dx: Int, dy: Int) {

            }

            override fun onSlideRelease(overSlop: Boolean) {
                if (overSlop) {
                    dismiss()
                }
            }

            override fun onSlideState(state: Int) {

            }
        })
    }

    var onMobileBindListener: OnMobileBindListener? = null

    fun setBindHintText(hintText: String) {
        mBindHintView.text = hintText
    }

    fun setVerifyHintText(hintText: String) {
        mVeirfyHintView.text = hintText
    }

    /**
     * Goes through the phone watcher, so it updates mPhoneNum, the clear button and the submit
     * state exactly as typing would.
     */
    fun setPhoneNumber(phone: String) {
        mPhoneEditText?.setText(phone)
    }

    /**
     * Unlike the picker callback, this neither clears the number nor changes the length limit; it
     * only updates the code, its label and isChina.
     */
    fun setPrefixCode(prefixCode: String) {
        mPrefixCode = prefixCode
        mTextViewPhonePrefixCode?.text = "+$mPrefixCode"
        isChina = StringUtils.isEqual("86", mPrefixCode)
    }


    /**
     * Wires the phone field: a length filter from maxPhoneNumLength, the formatting watcher that
     * tracks mPhoneNum, a digits-only key listener, and a click tracker.
     */
    private fun initPhoneEditText() {
        setPhoneEditTextMaxLeng(maxPhoneNumLength)
        mPhoneTextWatcher = object : PhoneTextWatcher(mPhoneEditText) {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                mPhoneNum = mPhoneTextWatcher!!.content

                // An empty number hides the clear button. A non-empty one shows it once, with
                // mClearBtShow avoiding a reset on every keystroke, and hides any phone error left
                // by an earlier failed request.
                if (StringUtils.isEmpty(mPhoneNum)) {
                    mInputClearBt.visibility = View.GONE
                    mClearBtShow = false
                    findViewById<ImageView>(R.id.Atc020b003).visibility = View.GONE
                } else {
                    if (!mClearBtShow) {
                        mInputClearBt.visibility = View.VISIBLE
                        mClearBtShow = true
                    }
                    if (findViewById<TextView>(R.id.error_code_phone).visibility != View.GONE) {
                        findViewById<TextView>(R.id.error_code_phone).visibility = View.GONE
                    }
                    if (isActive) {
                        findViewById<ImageView>(R.id.Atc020b003).visibility = View.VISIBLE
                    }
                }

                // Submit and the prefix picker are enabled only while StringUtils.isLengthValid
                // accepts mPhoneNum for maxPhoneNumLength. Otherwise both are greyed out and the
                // change_phone_num link is hidden.
                if (StringUtils.isLengthValid(mPhoneNum, maxPhoneNumLength)) {
                    finish_btn.isEnabled = true
                    mTextViewPhonePrefixCode?.setTextColor(context.resources.getColor(R.color.black))
                    mTextViewPhonePrefixCode?.isEnabled = true
                } else {
                    finish_btn.isEnabled = false
                    mTextViewPhonePrefixCode?.setTextColor(context.resources.getColor(R.color.color_999999))
                    mTextViewPhonePrefixCode?.isEnabled = false
                    findViewById<TextView>(R.id.change_phone_num).visibility = View.GONE
                }
            }
        }
        // The change_phone_num link returns to the phone-entry step through changePhoneNum.
        findViewById<TextView>(R.id.change_phone_num).setOnClickListener { changePhoneNum() }
        mPhoneEditText?.addTextChangedListener(mPhoneTextWatcher)
        // only digits can be typed into the phone field
        mPhoneEditText?.keyListener = object : NumberKeyListener() {
            // The phone input type selects the phone keypad for the soft keyboard.
            override fun getInputType(): Int = InputType.TYPE_CLASS_PHONE

            override fun getAcceptedChars(): CharArray = "0123456789".toCharArray()
        }
        // Returning false lets touches reach the field's normal handling.
        mPhoneEditText?.setOnTouchListener { v, event -> false }
        mPhoneEditText?.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementId("Atc086b003")
        }

    }

    /**
     * Routes the dialog's clicks. The submit case (Atc020b004) is where every flow starts.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.Atc020b001 -> {
                if (InputMethodUtils.isEnabled()) {
                    InputMethodUtils.hideSoftInput(currentFocus)
                }
                SensorsAutoTrackUtils.getInstance().trackElementId("Atc086b004")
                dismiss()
            }
            // While PhonePrefixCodeDialog is open, this dialog is dismissed; the picker's
            // onDismiss callback reopens it.
            R.id.Atc020b002 -> if (canEditPrefixcode) {
                dismiss()
                PhonePrefixCodeDialog(mActivity, prefixCodeCallback).show()
                SensorsAutoTrackUtils.getInstance().trackElementId("Atc086b001")
            }
            // Shows the loading toast, then picks a path. For domestic numbers, VERIFY_MOBILE runs
            // verifyMobile (network check, GeeVerify, then the SMS code) and VERIFY_STAR_MOBILE
            // requests the code directly. Other types try PhoneCheckUtils first: on success they
            // finish without an SMS code, and on failure they fall back to the code. Foreign
            // numbers always request the code.
            R.id.Atc020b004 -> {
                showLoadingDialog(0)
                val phone = if (isChina) {
                    mPhoneNum
                } else {
                    "$mPrefixCode${mPhoneNum!!}"
                }
                if (isChina) {
                    if (mType == SmsCodeType.VERIFY_MOBILE) {
                        verifyMobile()
                    } else if (mType == SmsCodeType.VERIFY_STAR_MOBILE) {
                        goSmsCode()
                    } else {
                        // The number check needs an Activity: it first unwraps mActivity, then
                        // falls back to the context of the submit label view.
                        val activity = ActivityManager.getActivityFromContext(mActivity) ?: ActivityManager.getActivityFromContext(mVerifyBtTv?.context)
                        PhoneCheckUtils.getInstance()?.startCheck(activity, phone, object : PhoneCheckUtils.CallBack {
                            // The number was confirmed without a code. BIND_MOBILE binds with a
                            // null SMS code, and FIND_PASSWORD resets the password using
                            // mPassword. Other types do nothing here.
                            override fun onSuccess() {
                                if (mType == SmsCodeType.BIND_MOBILE) {
                                    doBindMobile()
                                } else if (mType == SmsCodeType.FIND_PASSWORD) {
                                    doSetPassword(phone)
                                }
                            }

                            // Falls back to the SMS flow and informs the listener through toSms.
                            override fun onFail() {
                                goSmsCode()
                                onMobileBindListener?.toSms()
                            }
                        })
                    }
                } else {
                    goSmsCode()
                }
                SensorsAutoTrackUtils.getInstance().trackElementId("Atc086b003")
            }
            R.id.iv_back -> dismiss()

            R.id.Atc020b003 -> {
                changePhoneNum()
            }
            // Tapping the toolbar only hides the keyboard.
            R.id.toolbar_layout -> {
                InputMethodUtils.hideSoftInput(currentFocus)
            }
        }
    }

    var handler: Handler? = null
    /**
     * Each show posts a restore of the drag layout's content margins after 200 ms. If the context
     * unwraps to an Activity, it also builds a keyboard height provider for that activity and
     * starts it after another 200 ms.
     */
    override fun show() {
        super.show()
        handler = Handler()
        resetContentRunnable = Runnable { findViewById<BottomDragLayout>(R.id.layoutDrag).restoreContentMargins() }
        handler?.removeCallbacks {
            resetContentRunnable
        }
        handler?.postDelayed(resetContentRunnable!!, 200)
        //键盘弹起
        getActivity(mActivity)?.let {
            mKeyboardHeightProvider = KeyboardHeightProvider(it)
            mKeyboardHeightProvider?.setKeyboardHeightObserver(object : KeyboardHeightObserver {
                override fun onKeyboardHeightChanged(height: Int, isOpen: Boolean) {
                    if (!isOpen) {
                        resetContentRunnable?.let { handler?.removeCallbacks(it) }
                    }
                }
            })
            Handler().postDelayed({
                mKeyboardHeightProvider?.start()
            }, 200)
        }

    }

    var resetContentRunnable: Runnable? = null

    /**
     * Walks ContextWrapper.baseContext until it reaches an Activity or a context that is not a
     * wrapper. It returns null when no Activity is found, for example for an application context.
     */
    private fun getActivity(context: Context): Activity? {
        var mContext = context
        while (mContext !is Activity
            && mContext is ContextWrapper
        ) {
            mContext = mContext.baseContext
        }
        return if (mContext is Activity) {
            mContext
        } else {
            null
        }
    }

    /**
     * Resets the view to the phone-entry step. It shows the phone field and divider, hides the
     * code area and masked tip, clears the number, stops the countdown, blanks the code boxes and
     * re-enables the prefix picker. The clear button, the change_phone_num link and the prefix
     * picker all use it.
     */
    private fun changePhoneNum() {
        mPhoneEditText?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.send_number_tip)?.visibility = View.GONE
        findViewById<ImageView>(R.id.line).visibility = View.VISIBLE
        val lay_vertify_code = findViewById<RelativeLayout>(R.id.lay_vertify_code)
        lay_vertify_code?.visibility = View.GONE
        // Clearing through setText runs the phone watcher, so mPhoneNum becomes empty, the clear
        // button hides and submit is disabled.
        mPhoneEditText?.setText("")

        // Stopping pending ticks freezes the countdown at its current value; a later successful
        // send restarts it from 60.
        mUpdateReSendTimeHandler?.removeMessages(MSG_UPDATE_RESEND_TIME)
        val Atc020b004 = findViewById<RelativeLayout>(R.id.Atc020b004)
        Atc020b004?.visibility = View.VISIBLE
        findViewById<RelativeLayout>(R.id.Atc020b004).isEnabled = false
        if (findViewById<TextView>(R.id.error_code_phone).visibility != View.GONE) {
            findViewById<TextView>(R.id.error_code_phone).visibility = View.GONE
        }
        //清除输入框
        mTextViews?.forEach {
            it.text = ""
        }
        // Runs after the text is cleared, so the black, enabled prefix overrides the grey,
        // disabled state that the watcher applied for the empty number.
        mTextViewPhonePrefixCode?.setTextColor(context.resources.getColor(R.color.black))
        mTextViewPhonePrefixCode?.isEnabled = true
        findViewById<TextView>(R.id.change_phone_num).visibility = View.GONE

        //弹出键盘
        val inputMethodManager = (context.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
        mPhoneEditText?.requestFocus()
        inputMethodManager.showSoftInput(mPhoneEditText, 0)
    }

    /**
     * Shows a weak-signal toast instead of starting GeeVerify when the network is unavailable or
     * getNetworkType returns -1, 0 or 1. Otherwise it runs the challenge; its success arrives in
     * geeVerifySuccess, which requests the code.
     */
    private fun verifyMobile() {
        if (!EnvironmentUtils.Network.isAvailable() || EnvironmentUtils.Network.getNetworkType() == -1
                || EnvironmentUtils.Network.getNetworkType() == 0
                || EnvironmentUtils.Network.getNetworkType() == 1) {
            PromptUtils.showToast(mActivity.getString(R.string.network_signal_weak_please_check_the_network))
        } else {
            GeeVerifyUtils.getInstance().verify(mActivity)
        }

    }

    /**
     * Turns the digit count into the field's character limit. A count of 8 or more gets two extra
     * characters, 4 to 7 gets one, and 3 or less gets none. Examples: 11 becomes 13, 15 becomes
     * 17, 6 becomes 7, and 3 stays 3.
     */
    private fun setPhoneEditTextMaxLeng(maxLeng: Int) {
        var maxLeng = maxLeng
        if (maxLeng >= 8) {
            maxLeng += 2
        } else if (maxLeng > 3) {
            maxLeng = maxLeng + 1
        }
        mPhoneEditText?.setFilters(arrayOf<InputFilter>(InputFilter.LengthFilter(maxLeng)))//设置输入框最大的字符长度
    }

    /**
     * Maps mType to the type key, then asks the handler to send the code 500 ms later through
     * MSG_SEND_SMS_CODE. Nothing is sent synchronously here, and sendSmsCode repeats the same
     * mapping.
     */
    private fun goSmsCode() {
        if (mType == SmsCodeType.BIND_MOBILE) {
            type = SmsCodeActivity.keyPerfect //完善信息
        } else if (mType == SmsCodeType.FIND_PASSWORD) {
            type = SmsCodeActivity.keyResetPassword //重置密码
        } else if (mType == SmsCodeType.VERIFY_MOBILE) {
            type = SmsCodeActivity.keyVerify //手机验证
        } else if (mType == SmsCodeType.VERIFY_STAR_MOBILE) {
            type = SmsCodeActivity.keyVerifyStar //申请超巨
        }
        mUpdateReSendTimeHandler?.sendEmptyMessageDelayed(MSG_SEND_SMS_CODE, 500)
    }

    /**
     * At most one toast dialog exists at a time: every state change dismisses the current one
     * before showing the next.
     */
    var loadingDialog: SmallToastStyleDialog? = null
    /**
     * State 0 shows the "验证中" loading toast with setIsLoad and setDismiss(false). State 1 shows
     * the "验证成功" check and state 2 the "验证失败" cross, both with setDismiss(true). Each uses a 3000
     * ms countdown in 1000 ms steps. If the top activity is missing or not a FragmentActivity, it
     * returns before touching the old dialog. Other state values do nothing.
     */
    private fun showLoadingDialog(state: Int) {
        val activity = ActivityManager.getInstance().topActivity
                ?: return
        val fragmentActivity: FragmentActivity = activity as? FragmentActivity ?: return
        when (state) {
            0 -> {
                loadingDialog?.dismiss()
                loadingDialog = SmallToastStyleDialog()
                loadingDialog?.apply {
                    setIsLoad()
                    millisInFuture = 3000
                    countDownInterval = 1000
                    isDismiss = false
                    setIconText(R.drawable.pic_dialog_load, "验证中")
                    show(fragmentActivity.supportFragmentManager, "loadingDialog")
                }
            }
            1 -> {
                loadingDialog?.dismiss()
                loadingDialog = SmallToastStyleDialog()
                loadingDialog?.apply {
                    millisInFuture = 3000
                    countDownInterval = 1000
                    isDismiss = true
                    setIconText(R.drawable.pic_dialog_check, "验证成功")
                    show(fragmentActivity.supportFragmentManager, "loadingDialog")
                }
            }
            2 -> {
                loadingDialog?.dismiss()
                loadingDialog = SmallToastStyleDialog()
                loadingDialog?.apply {
                    millisInFuture = 3000
                    countDownInterval = 1000
                    isDismiss = true
                    setIconText(R.drawable.pic_dialog_close, "验证失败")
                    show(fragmentActivity.supportFragmentManager, "loadingDialog")
                }
            }
        }
    }

    /**
     * Binds mPhoneNum to the logged-in account. smsCode is null when the one-tap check succeeded
     * and holds the typed code otherwise. The change_phone_num link is disabled and dimmed during
     * the request and re-enabled on either outcome.
     */
    private fun doBindMobile(smsCode: String? = null) {
        showLoadingDialog(0)

        findViewById<TextView>(R.id.change_phone_num).isEnabled = false
        findViewById<TextView>(R.id.change_phone_num).setTextColor(ContextCompat.getColor(context, R.color.color_518AFB))
        UserSystemAPI.bindMobile(UserUtils.getAccessToken(), isChina, mPhoneNum, smsCode).enqueue(object : RequestCallback<BindNumberGiftResult> {
            override fun onRequestSuccess(result: BindNumberGiftResult) {

                loadingDialog?.dismiss()
                //保存绑定状态
                val status = MobileBindStatusResult()
                status.setBind(true)
                Cache.setMobileBindStatus(status)
                val userInfoResult = UserUtils.getUserInfoResult()
                var detailInfo: UserInfo.DetailInfo? = userInfoResult.getData_2().getDetailInfo()
                if (null == detailInfo) {
                    detailInfo = UserInfo.DetailInfo()
                }
                detailInfo!!.setMobile_bind(true)
                detailInfo!!.setMobile(mPhoneNum)
                userInfoResult.getData_2().setDetailInfo(detailInfo)
                Cache.setUserInfo(userInfoResult)
                UserUtils.refreshMobileBindStatus()
                CommandCenter.getInstance().sendToModule(Command(CommandID.MOBILE_BIND_SUCCESS), ModuleID.USER_SYSTEM)
                // KEY_VERIFY_BIND opens BindSuccessActivity with the masked number from the tip;
                // other types post ISSUE_BIND_PHONE_SUCCESS instead. The dialog closes 1000 ms
                // after the success toast.
                if (VerifyMobileDialog.KEY_VERIFY_BIND.equals(type)) {
                    val intent = Intent(mActivity, BindSuccessActivity::class.java)
                    intent.putExtra(SmsCodeActivity.phoneNumberIntent, findViewById<TextView>(R.id.send_number_tip).text.toString())
                    context.startActivity(intent)
                } else {
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_BIND_PHONE_SUCCESS)
                }
                success()
                showLoadingDialog(1)
                window?.decorView?.postDelayed({ dismiss() }, 1000)

                onMobileBindListener?.onBind(true)
                findViewById<TextView>(R.id.change_phone_num).isEnabled = true
                findViewById<TextView>(R.id.change_phone_num).setTextColor(ContextCompat.getColor(context, R.color.color_FF518AEB))
            }

            // Shows the server message, when present, in the code error tip, then shows the
            // failure toast with a 500 ms vibration and clears the code field. Clearing fires the
            // code watcher, which blanks the boxes without sending anything because the length is
            // 0.
            override fun onRequestFailure(result: BindNumberGiftResult?) {
                if (result != null) {
                    AppUtils.handleResultCodeWithPrompt(result.getCode(), false)
                    if (!TextUtils.isEmpty(result.getServerMsg())) {
                        if (error_code_tip != null) {
                            error_code_tip!!.text = result.getServerMsg()
                        }
                    }
                }
                if (error_code_tip != null) {
                    error_code_tip!!.visibility = View.VISIBLE
                }
                errorSmsCode(true)
                mSmsEdiTextView?.setText("")
                onMobileBindListener?.onBind(false)
                findViewById<TextView>(R.id.change_phone_num).isEnabled = true
                findViewById<TextView>(R.id.change_phone_num).setTextColor(ContextCompat.getColor(context, R.color.color_FF518AEB))
            }
        })
    }

    /**
     * Shared failure feedback: the "验证失败" toast and, when requested, a 500 ms vibration.
     */
    fun errorSmsCode(needVibrator: Boolean = false) {
        showLoadingDialog(2)
        if (needVibrator) {
            VibratorHelper.vibrate(500)
        }
    }

    /**
     * Resets the password for phone using mPassword and smsCode, which is null after the one-tap
     * check. On success it toasts, logs the user out, sends LOGOUT and opens EntryLoginActivity. A
     * null failure result is ignored.
     */
    private fun doSetPassword(phone: String?, smsCode: String? = null) {
        showLoadingDialog(0)
        UserSystemAPI.resetPassword(phone, isChina, smsCode, mPassword).enqueue(object : RequestCallback<BaseResult> {
            override fun onRequestSuccess(result: BaseResult) {
                PromptUtils.showToast("设置密码成功，请重新登录")
                showLoadingDialog(1)
                UserUtils.logout("doSetPassword")
                CommandCenter.getInstance().sendToModule(Command(CommandID.LOGOUT), ModuleID.USER_SYSTEM)
                mActivity.startActivity(Intent(mActivity, EntryLoginActivity::class.java))
            }

            override fun onRequestFailure(result: BaseResult?) {
                if (result == null) {
                    return
                }
                // A wrong SMS code goes to the error tip with vibration, and a bad password format
                // goes to a toast.
                if (result.getCode() == ResultCode.ERROR_SMS_AUTH_CODE.code) {
                    if (error_code_tip != null) {
                        error_code_tip!!.text = "验证码错误"
                    }

                    errorSmsCode(true)
                    if (error_code_tip != null) {
                        error_code_tip!!.visibility = View.VISIBLE
                    }
                } else if (result.getCode() == ResultCode.ERROR_PASSWORD_FORMAT.code) {
                    PromptUtils.showToast(mActivity.getString(R.string.password_length_out_range))
                } else if (!AppUtils.handleResultCodeWithPrompt(result.getCode(), false)) {
                    if (!TextUtils.isEmpty(result.getServerMsg())) {
                        if (error_code_tip != null) {
                            error_code_tip!!.text = result.getServerMsg()
                        }
                    } else {
                        if (error_code_tip != null) {
                            error_code_tip!!.text = getContext().getText(R.string.failed_to_set_up_password)
                        }
                    }
                    errorSmsCode(true)
                    if (error_code_tip != null) {
                        error_code_tip!!.visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    /**
     * A passed challenge requests the code with the challenge parameters attached, without
     * starting a second challenge.
     */
    override fun geeVerifySuccess(params: Map<String, Any>) {
        sendSmsCode(false, params)
    }

    /**
     * Captcha switched off: logs and requests the code without captcha parameters; geeVerifyFail
     * below only logs and changes nothing in the view.
     */
    override fun userOldVerify() {
        LogUtils.logDebug("VerifyMobileDialog", "userOldVerify")
        sendSmsCode(false, null)
    }

    override fun geeVerifyFail() {
        LogUtils.logDebug("VerifyMobileDialog", "geeVerifyFail")
    }

    /**
     * Sets up the code step: the six boxes and the hidden field, the error tip, the countdown
     * layout and the resend button. It runs once, from init, after initPhoneEditText.
     */
    private fun initSendCodeView() {

        // mPrefixCode starts as "86", so at construction this keeps isChina true; "+86" is
        // accepted too.
        if (StringUtils.isEqual(mPrefixCode, "86") || StringUtils.isEqual(mPrefixCode, "+86")) {
            isChina = true
        }

        initEditTextView()
        error_code_tip = findViewById<View>(R.id.error_code_tip) as TextView
        mTimeLayout = findViewById(R.id.sms_code_time_layout)
        btn_resend = findViewById<View>(R.id.A083b001) as TextView
        ivBack = findViewById(R.id.Atc020b001)
        if (ivBack != null) {
            ivBack!!.setOnClickListener(this)
        }
        if (btn_resend != null) {
            // Resend: KEY_VERIFY goes back through GeeVerify (sendSmsCode(true)), and every other
            // type resends directly. The code field is cleared either way.
            btn_resend!!.setOnClickListener {
                SensorsAutoTrackUtils.getInstance().trackElementId("A083b001")
                if (StringUtils.isEqual(this.type, VerifyMobileDialog.KEY_VERIFY)) {
                    sendSmsCode(true, null)
                } else {
                    sendSmsCode(false, null)
                }
                mSmsEdiTextView?.setText("")
            }
        }
        // This replaces the show listener set in the constructor, so it also sets the submit label
        // once a type is set. 200 ms after show, it focuses the visible input and opens the
        // keyboard for it. If both inputs are visible, the phone field is handled last and ends
        // up focused.
        setOnShowListener {
            if (mType != null) mVerifyBtTv?.text = "验证"
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            mSmsEdiTextView?.postDelayed({
                if (mSmsEdiTextView != null && mSmsEdiTextView!!.getVisibility() == View.VISIBLE) {
                    mSmsEdiTextView?.requestFocus()
                    imm.showSoftInput(mSmsEdiTextView, 0)
                }
                if (mPhoneEditText != null && mPhoneEditText!!.getVisibility() == View.VISIBLE) {
                    mPhoneEditText?.requestFocus()
                    imm.showSoftInput(mPhoneEditText, 0)
                }
            }, 200)
        }


    }

    /**
     * The flow key compared with the KEY_ constants; it decides which request is sent and which
     * call receives the finished code. It is public so callers may set it directly. goSmsCode and
     * sendSmsCode overwrite it only when mType is one of their four mapped types.
     */
    var type: String = ""

    /**
     * Seconds until resend is allowed. A successful send sets it to 60, the handler ticks it down,
     * and a failure forces it to 0.
     */
    private var mReSendTimeLeft: Long = 0
    /**
     * With isGeeTest, this only starts the challenge, whose success re-enters here with params.
     * Otherwise it refreshes type from mType and dispatches on it. Most keys go to resendSmsCode
     * with the matching SmsCodeType. KEY_VERIFY uses sendNewSmsCode, KEY_RESET_PASSWORD_NEW
     * requests a key first, and KEY_VERIFY_STAR uses requestBankCode. A key matching no branch
     * sends nothing.
     */
    private fun sendSmsCode(isGeeTest: Boolean, params: Map<String, Any>?) {
        if (isGeeTest) {
            GeeVerifyUtils.getInstance().verify(context)
            return
        }
        if (mType == SmsCodeType.BIND_MOBILE) {
            type = SmsCodeActivity.keyPerfect //完善信息
        } else if (mType == SmsCodeType.FIND_PASSWORD) {
            type = SmsCodeActivity.keyResetPassword //重置密码
        } else if (mType == SmsCodeType.VERIFY_MOBILE) {
            type = SmsCodeActivity.keyVerify //手机验证
        } else if (mType == SmsCodeType.VERIFY_STAR_MOBILE) {
            type = SmsCodeActivity.keyVerifyStar //申请超巨
        }
        if (StringUtils.isEqual(this.type, VerifyMobileDialog.KEY_PHONE_LOGING)) {
            //手机登陆
            resendSmsCode(SmsCodeType.LOGIN, mPhoneNum, params)
        } else if (StringUtils.isEqual(this.type, VerifyMobileDialog.KEY_RESET_PASSWORD)) {
            //重置密码替换老手机
            resendSmsCode(SmsCodeType.FIND_PASSWORD, mPhoneNum, params)
        } else if (StringUtils.isEqual(this.type, VerifyMobileDialog.KEY_RESET_PASSWORD_NEW)) {
            //重置密码替新手机
            resendPwdSmsCode(params)
        } else if (StringUtils.isEqual(this.type, VerifyMobileDialog.KEY_RESET_PASSWORD_GET_KEY)) {
            //重置密码(第二步)
            resendSmsCode(SmsCodeType.FIND_PASSWORD, mPhoneNum, params)
        } else if (StringUtils.isEqual(this.type, VerifyMobileDialog.KEY_PERFECT)) {
            resendSmsCode(SmsCodeType.BIND_MOBILE, mPhoneNum, params)
        } else if (StringUtils.isEqual(this.type, VerifyMobileDialog.KEY_VERIFY)) {
            //验证
            resendSmsVerifyCode(SmsCodeType.VERIFY_MOBILE, mPhoneNum, params)
        } else if (StringUtils.isEqual(this.type, VerifyMobileDialog.KEY_VERIFY_BIND)) {
            //绑定手机号
            resendSmsCode(SmsCodeType.BIND_MOBILE, mPhoneNum, params)
        } else if (StringUtils.isEqual(this.type, VerifyMobileDialog.KEY_VERIFY_STAR)) {
            //申请超巨
            resendSmsVerifyCode(mPhoneNum)
        }
    }

    /**
     * 获取重置密码替新手机接口返回的key
     * @param params
     */
    private fun resendPwdSmsCode(params: Map<String, Any>?) {
        // Requests the key with the challenge params and stores it on the host activity's intent
        // under ChangePasswordActivity.updataKey. It then reuses requestCallback with a null
        // result, so both outcomes drive the same view changes as a normal send; a failure
        // therefore shows the generic failure text.
        showLoadingDialog(0)
        PublicAPI.requestMmNoVerify(null, params).enqueue(object : RequestCallback<MmNoResult> {
            override fun onRequestSuccess(result: MmNoResult?) {
                if (result != null) {
                    getActivity(mActivity)?.intent?.putExtra(ChangePasswordActivity.updataKey, result.key)
                }
                requestCallback.onRequestSuccess(null)
            }

            override fun onRequestFailure(result: MmNoResult?) {
                requestCallback.onRequestFailure(null)
            }
        })
    }

    /**
     * Collects the hidden code field and the boxes edit_1 to edit_6 in order, then attaches the
     * watcher. Box order must match the character order written in setEditTextListener.
     */
    private fun initEditTextView() {
        val sms_code_edit_text = findViewById<View>(R.id.sms_code_edit_text) as EditText
        mSmsEdiTextView = sms_code_edit_text
        if (mSmsEdiTextView != null) {
            mSmsEdiTextView!!.setCursorVisible(false)//将光标隐藏
        }
        val textView1 = findViewById<View>(R.id.edit_1) as RoundTextView
        val textView2 = findViewById<View>(R.id.edit_2) as RoundTextView
        val textView3 = findViewById<View>(R.id.edit_3) as RoundTextView
        val textView4 = findViewById<View>(R.id.edit_4) as RoundTextView
        val textView5 = findViewById<View>(R.id.edit_5) as RoundTextView
        val textView6 = findViewById<View>(R.id.edit_6) as RoundTextView
        val textViews = arrayOf(textView1, textView2, textView3, textView4, textView5, textView6)
        mTextViews = textViews
        setEditTextListener()
    }

    /**
     * Remembers whether the phone watcher has already shown the clear button, so it is set once
     * per non-empty stretch.
     */
    private var mClearBtShow: Boolean = false
    /**
     * EditText监听事件
     */
    private fun setEditTextListener() {
        // On every change of the hidden field, clears the error text, dispatches once six or more
        // characters are present, toggles the change_phone_num link and mirrors the characters
        // into the boxes. Example: "123" fills boxes 1 to 3 and blanks 4 to 6. "123456" with type
        // KEY_PERFECT calls doBindMobile("123456").
        mSmsEdiTextView?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable) {
                inputContent = mSmsEdiTextView?.text.toString()
                //点击某一个编辑框后 如果之前输入的验证码有问题 则在点击编辑框的 时候 隐藏提示信息
                error_code_tip?.text = ""
                // Dispatches by type to login, password reset (doSetPassword or doResetPassword),
                // bind or verify. For KEY_VERIFY_STAR, it hands the code and number to
                // ApplyStarWhoActivity. Every edit that leaves six or more characters dispatches
                // again, for example when the user retypes after a failure cleared the field.
                if ((inputContent?.length ?: 0) >= MAX) {
                    error_code_tip?.visibility = View.GONE
                    if (StringUtils.isEqual(type, KEY_PHONE_LOGING)) {
                        doLogin(mPhoneNum, isChina, inputContent)
                    } else if (StringUtils.isEqual(type, KEY_RESET_PASSWORD)) {
                        doSetPassword(mPhoneNum, inputContent)
                    } else if (StringUtils.isEqual(type, KEY_RESET_PASSWORD_NEW)) {
                        doResetPassword(inputContent) //重置密码
                    } else if (StringUtils.isEqual(type, KEY_RESET_PASSWORD_GET_KEY)) {
                        doResetPassword(inputContent) //重置密码
                    } else if (StringUtils.isEqual(type, KEY_PERFECT)) {
                        doBindMobile(inputContent) //完善信息（绑定手机号码）
                    } else if (StringUtils.isEqual(type, KEY_VERIFY_BIND)) {
                        doBindMobile(inputContent) //设置>绑定手机
                    } else if (StringUtils.isEqual(type, KEY_VERIFY)) {
                        doVerifyMobile(inputContent) //设置>验证手机
                    } else if (StringUtils.isEqual(type, KEY_VERIFY_STAR)) {
                        // 设置>申请超巨
                        (mActivity as Activity).intent?.putExtra("INTENT_SMS_CODE", inputContent)
                        (mActivity as Activity).intent?.putExtra("INTENT_KEY_PHONE_NUM", mPhoneNum)
                        (mActivity as Activity).intent.setClass(mActivity, ApplyStarWhoActivity::class.java)
                        // Reuses and retargets the host activity's own intent object, so extras
                        // already on it travel along with the code and number.
                        mActivity.startActivity((mActivity as Activity).intent)
                        success()
                        showLoadingDialog(1)
                        window?.decorView?.postDelayed({ dismiss() }, 1000)

                    }
                }
                //验证码的长度==6 显示更换验证码
                if (inputContent != null && inputContent!!.length == 6) {
                    findViewById<TextView>(R.id.change_phone_num).isEnabled = true
                    findViewById<TextView>(R.id.change_phone_num).setTextColor(ContextCompat.getColor(context, R.color.color_FF518AEB))
                    findViewById<TextView>(R.id.change_phone_num).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.change_phone_num).isEnabled = false
                    findViewById<TextView>(R.id.change_phone_num).setTextColor(ContextCompat.getColor(context, R.color.color_518AFB))
                }
                mTextViews?.let {
                    // Walks exactly MAX boxes; characters beyond the sixth are not shown.
                    for (i in 0 until MAX) {
                        //如果输入的验证码长度小于MAX 表示正在输入验证码状态 取inputContent 每一位并赋值给对应的TextView
                        if (i < inputContent!!.length) {
                            it[i].text = inputContent!![i].toString()
                        } else {
                            it[i].text = ""
                        }
                    }
                }
            }
        })
    }


    /**
     * Exchanges the code and mPhoneNum for a key; an empty code only shows a toast. With a result,
     * KEY_RESET_PASSWORD_NEW opens ChangePasswordActivity and other types open
     * SelectAccountActivity. Both use the host intent, carrying the key and inputOldPasswordFlag
     * set to false. Success shows the check toast and closes after 1000 ms. Failure reveals the
     * error tip and toasts the server message or a wrong-code text.
     */
    private fun doResetPassword(smsCode: String?) {
        if (StringUtils.isEmpty(smsCode)) {
            PromptUtils.showToastResource(R.string.verification_code_emtpy)
            return
        }
        showLoadingDialog(0)
        PublicAPI.requestRetrieveKey(smsCode, mPhoneNum)
                .setTag(javaClass.simpleName)
                .enqueue(object : RequestCallback<KeyResult> {
                    override fun onRequestSuccess(result: KeyResult?) {
                        if (result != null) {
                            if (type.equals(KEY_RESET_PASSWORD_NEW)) {
                                (mActivity as Activity).intent.setClass(mActivity, ChangePasswordActivity::class.java)
                                (mActivity as Activity).intent.putExtra(ChangePasswordActivity.updataKey, result.key)
                                (mActivity as Activity).intent.putExtra(ChangePasswordActivity.inputOldPasswordFlag, false)
                                context.startActivity((mActivity as Activity).intent)
                                success()
                            } else {
                                (mActivity as Activity).intent.setClass(mActivity, SelectAccountActivity::class.java)
                                (mActivity as Activity).intent.putExtra(ChangePasswordActivity.updataKey, result.key)
                                (mActivity as Activity).intent.putExtra(ChangePasswordActivity.inputOldPasswordFlag, false)
                                context.startActivity((mActivity as Activity).intent)
                            }
                        }
                        success()
                        showLoadingDialog(1)
                        window?.decorView?.postDelayed({ dismiss() }, 1000)

                    }

                    override fun onRequestFailure(result: KeyResult?) {
                        loadingDialog?.dismiss()

                        error_code_tip?.visibility = View.VISIBLE
                        var msg = result?.serverMsg
                        if (msg == null) {
                            msg = getContext().getString(R.string.verification_code_wrong)
                        }
                        PromptUtils.showToast(msg)
                    }
                })
    }

    /**
     * 重新获取验证码的接口
     * @param phone
     * @param params
     */
    private fun resendSmsCode(type: SmsCodeType, phone: String?, params: Map<String, Any>?) {
        // Tagged with this class's simple name; the shared requestCallback handles the result.
        UserSystemAPI.sendSmsCodeByType(type, mPrefixCode, phone, params)
                .setTag(javaClass.simpleName)
                .enqueue(requestCallback)
    }

    /**
     * 验证码 重新获取接口
     * @param phone
     */
    private fun resendSmsVerifyCode(phone: String?) {
        // Sends without challenge params, with the prefix code, through
        // UserSystemAPI.requestBankCode; results go to the shared requestCallback.
        UserSystemAPI.requestBankCode(phone, mPrefixCode)
                .setTag(SmsCodeActivity::class.java.simpleName)
                .enqueue(requestCallback)
    }

    /**
     * 获取验证码接口的回调
     */
    private val requestCallback: RequestCallback<SmsCodeResult?>
        get() = object : RequestCallback<SmsCodeResult?> {
            // requestCallback is a getter, so each request gets a new callback object. Success is
            // ignored once the dialog is closed. Otherwise it restarts the 60-second countdown and
            // switches to the code step: it hides the phone field, submit and divider, greys the
            // prefix, shows the code area, masked tip and change_phone_num link, blanks the boxes
            // and opens the keyboard on the code field.
            override fun onRequestSuccess(result: SmsCodeResult?) {
                if (!isShowing) return
                mReSendTimeLeft = SEND_SMS_INTERVAL
                mUpdateReSendTimeHandler?.removeMessages(VerifyMobileDialog.MSG_UPDATE_RESEND_TIME)
                mUpdateReSendTimeHandler?.sendEmptyMessage(VerifyMobileDialog.MSG_UPDATE_RESEND_TIME)
                btn_resend?.visibility = View.GONE
                mTimeLayout?.visibility = View.VISIBLE
                val inputMethodManager = (context.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
                mSmsEdiTextView?.requestFocus()
                inputMethodManager.showSoftInput(mSmsEdiTextView, 0)
                findViewById<RelativeLayout>(R.id.lay_vertify_code).visibility = View.VISIBLE
                findViewById<TextView>(R.id.error_code_phone).visibility = View.GONE
                findViewById<TextView>(R.id.change_phone_num).visibility = View.VISIBLE
                findViewById<TextView>(R.id.change_phone_num).setTextColor(ContextCompat.getColor(context, R.color.color_FF518AEB))
                findViewById<TextView>(R.id.change_phone_num).isEnabled = true
                findViewById<EditText>(R.id.id_verify_mobile_phone_num).visibility = View.GONE
                finish_btn.isEnabled = false
                mTextViewPhonePrefixCode?.setTextColor(context.resources.getColor(R.color.color_999999))
                mTextViewPhonePrefixCode?.isEnabled = false
                findViewById<TextView>(R.id.send_number_tip).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.line).visibility = View.GONE
                //改变提示用户的手机号码
                if (mPhoneNum != null) {
                    // Masks positions 3 to 6: "12345678901" becomes "123****8901", and a six-digit
                    // "123456" becomes "123***".
                    val buffer = StringBuilder()
                    for (i in 0 until mPhoneNum!!.length) {
                        val c = mPhoneNum!![i]
                        if (i in 3..6) {
                            buffer.append("*")
                        } else {
                            buffer.append(c)
                        }
                    }
                    findViewById<TextView>(R.id.send_number_tip).text = buffer
                }
                //清除输入框
                mTextViews?.forEach {
                    it.text = ""
                }
                if (findViewById<RelativeLayout>(R.id.lay_vertify_code).visibility == View.VISIBLE) {
                    error_code_tip?.visibility = View.GONE

                } else {
                    findViewById<TextView>(R.id.error_code_phone).visibility = View.GONE
                }
                loadingDialog?.dismiss()
                findViewById<RelativeLayout>(R.id.Atc020b004).visibility = View.GONE
                InputMethodUtils.showSoftInput2(mSmsEdiTextView)
            }

            // Dismisses the loading dialog even when this dialog is already closed, then shows the
            // error under whichever step is visible. 4011 restarts the send through GeeVerify,
            // 4012 opens ToLoginDialog with a runnable that dismisses this dialog, and other codes
            // go to AppUtils' prompt. Finally the countdown is reset to 0, which brings back the
            // resend button.
            override fun onRequestFailure(result: SmsCodeResult?) {
                loadingDialog?.dismiss()
                if (!isShowing) return
                if (findViewById<RelativeLayout>(R.id.lay_vertify_code).visibility == View.VISIBLE) {
                    error_code_tip?.visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.error_code_phone)?.visibility = View.VISIBLE
                }
                if (result != null) {
                    //发送短信类型选择
                    if (result.code == 4011) {
                        //拖拽
                        sendSmsCode(true, null)
                    } else if (result.code == 4012) {
                        ToLoginDialog(context, ToLoginDialog.CallBack { dismiss() }).show()
                    } else {
                        AppUtils.handleResultCodeWithPrompt(result.code, false)
                    }
                    // Writes the server message if there is one, else the generic failure string,
                    // to the error view of the visible step.
                    if (!TextUtils.isEmpty(result.serverMsg)) {
                        if (findViewById<RelativeLayout>(R.id.lay_vertify_code).visibility == View.VISIBLE) {
                            error_code_tip?.text = result.serverMsg
                        } else {
                            findViewById<TextView>(R.id.error_code_phone)?.text = result.serverMsg
                        }
                    } else {
                        if (findViewById<RelativeLayout>(R.id.lay_vertify_code).visibility == View.VISIBLE) {
                            error_code_tip?.text = context.getString(R.string.failed_to_get_verification_code)
                        } else {
                            findViewById<TextView>(R.id.error_code_phone)?.text = context.getString(R.string.failed_to_get_verification_code)
                        }
                    }
                } else {
                    if (findViewById<RelativeLayout>(R.id.lay_vertify_code).visibility == View.VISIBLE) {
                        error_code_tip?.text = context.getString(R.string.failed_to_get_verification_code)
                    } else {
                        findViewById<TextView>(R.id.error_code_phone)?.text = context.getString(R.string.failed_to_get_verification_code)
                    }
                }
                mUpdateReSendTimeHandler?.removeMessages(VerifyMobileDialog.MSG_UPDATE_RESEND_TIME)
                mReSendTimeLeft = 0
                updateCounterDownTextView()
            }
        }

    /**
     * 验证码 重新获取接口
     * @param type
     * @param phone
     * @param params
     */
    private fun resendSmsVerifyCode(type: SmsCodeType, phone: String?, params: Map<String, Any>?) {
        // Used for KEY_VERIFY: it sends through sendNewSmsCode with the isChina flag instead of
        // the prefix code. Success performs the same switch to the code step as requestCallback
        // and also hides the clear button. Failure handles 4011 and 4012 the same way, resets the
        // countdown, writes the message into error_code_tip and shows the failure toast without
        // vibration.
        showLoadingDialog(0)
        UserSystemAPI.sendNewSmsCode(isChina, phone, type, params)
                .setTag(SmsCodeActivity::class.java.simpleName)
                .enqueue(object : RequestCallback<SmsCodeResult?> {
                    override fun onRequestSuccess(result: SmsCodeResult?) {
                        loadingDialog?.dismiss()
                        if (!isShowing) return

                        mReSendTimeLeft = SEND_SMS_INTERVAL
                        mUpdateReSendTimeHandler?.removeMessages(VerifyMobileDialog.MSG_UPDATE_RESEND_TIME)
                        mUpdateReSendTimeHandler?.sendEmptyMessage(VerifyMobileDialog.MSG_UPDATE_RESEND_TIME)
                        btn_resend?.visibility = View.GONE
                        mTimeLayout?.visibility = View.VISIBLE
                        val inputMethodManager = (context.getSystemService(Context.INPUT_METHOD_SERVICE)) as InputMethodManager
                        mSmsEdiTextView?.requestFocus()
                        inputMethodManager.showSoftInput(mSmsEdiTextView, 0)
                        findViewById<RelativeLayout>(R.id.lay_vertify_code).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.error_code_phone).visibility = View.GONE
                        findViewById<TextView>(R.id.change_phone_num).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.Atc020b003).visibility = View.GONE
                        findViewById<TextView>(R.id.change_phone_num).setTextColor(ContextCompat.getColor(context, R.color.color_FF518AEB))
                        findViewById<EditText>(R.id.id_verify_mobile_phone_num).visibility = View.GONE
                        mTextViewPhonePrefixCode?.setTextColor(context.resources.getColor(R.color.color_999999))
                        mTextViewPhonePrefixCode?.isEnabled = false
                        findViewById<TextView>(R.id.send_number_tip).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.line).visibility = View.GONE
                        //改变提示用户的手机号码
                        if (mPhoneNum != null) {
                            val buffer = StringBuilder()
                            for (i in 0 until mPhoneNum!!.length) {
                                val c = mPhoneNum!![i]
                                if (i in 3..6) {
                                    buffer.append("*")
                                } else {
                                    buffer.append(c)
                                }
                            }
                            findViewById<TextView>(R.id.send_number_tip).text = buffer
                        }
                        //清除输入框
                        mTextViews?.forEach {
                            it.text = ""
                        }
                        findViewById<TextView>(R.id.error_code_phone).visibility = View.GONE
                        loadingDialog?.dismiss()
                        findViewById<RelativeLayout>(R.id.Atc020b004).visibility = View.GONE
                        InputMethodUtils.showSoftInput2(mSmsEdiTextView)
                    }

                    override fun onRequestFailure(result: SmsCodeResult?) {
                        if (!isShowing) return
                        if (result != null) {
                            //发送短信类型选择
                            if (result.code == 4011) {
                                //拖拽
                                sendSmsCode(true, null)
                            } else if (result.code == 4012) {
                                ToLoginDialog(context, ToLoginDialog.CallBack { dismiss() }).show()
                            }
                        }
                        mUpdateReSendTimeHandler?.removeMessages(VerifyMobileDialog.MSG_UPDATE_RESEND_TIME)
                        mReSendTimeLeft = 0
                        updateCounterDownTextView()
                        if (result != null) {
                            AppUtils.handleResultCodeWithPrompt(result.code, false)
                            if (!TextUtils.isEmpty(result.serverMsg)) {
                                if (error_code_tip != null) {
                                    error_code_tip?.text = result.serverMsg
                                }
                            } else {
                                if (error_code_tip != null) {
                                    error_code_tip?.text = getContext().getText(R.string.failed_to_set_up_password)
                                }
                            }
                        } else {
                            if (error_code_tip != null) {
                                error_code_tip?.text = getContext().getText(R.string.failed_to_set_up_password)
                            }
                        }
                        if (error_code_tip != null) {

                            error_code_tip?.visibility = View.VISIBLE
                        }
                        errorSmsCode()
                    }

                })
    }


    /**
     * At 0 or below, shows and enables the resend button and hides the error tip. It also hides
     * the timer with INVISIBLE, which keeps the timer's space in the layout. Otherwise it shows
     * the timer with the seconds left, for example "42", and hides resend.
     */
    private fun updateCounterDownTextView() {
        if (mReSendTimeLeft <= 0) {
            if (btn_resend != null) {
                btn_resend?.isEnabled = true
                btn_resend?.visibility = View.VISIBLE
            }
            if (mTimeLayout != null) {
                mTimeLayout?.visibility = View.INVISIBLE
            }
            if (error_code_tip != null) {
                error_code_tip?.visibility = View.GONE
            }
        } else {
            if (mTimeLayout != null) {
                mTimeLayout?.visibility = View.VISIBLE
            }
            findViewById<TextView>(R.id.counter_down_tip)?.text = mReSendTimeLeft.toString()
            if (btn_resend != null) {
                btn_resend?.visibility = View.GONE
            }
        }
    }

    private fun initSendNumberTip() {
        if (mPhoneNum != null && mPhoneNum!!.length == 11) {
            val text = PhoneCheckUtils.maskMobile(mPhoneNum!!)
            val tv = findViewById<TextView>(R.id.send_number_tip)
            tv?.text = text
        } else {
            findViewById<TextView>(R.id.send_number_tip)?.text = mPhoneNum
        }
        findViewById<TextView>(R.id.send_number_tip).visibility = View.GONE
        findViewById<ImageView>(R.id.line).visibility = View.VISIBLE
        findViewById<EditText>(R.id.id_verify_mobile_phone_num).visibility = View.VISIBLE
    }

    /**
     * 登录接口
     * @param phone
     */
    private fun doLogin(phone: String?, china: Boolean, inputContent: String?) {
        // Passes the phone, the domestic flag, the code and the EntryActivity promoter ids to
        // CommandCenter as LOGIN_SMS_CODE, then returns; nothing here waits for the outcome.
        showLoadingDialog(0)

        CommandCenter.getInstance().send(Command(CommandID.LOGIN_SMS_CODE, china, phone, inputContent, EntryActivity.PROMOTER_ID, EntryActivity.PROMOTER_USER_ID))
        success()
    }

    /**
     * 设置>验证手机  验证新手机号码接口
     * @param smsCode
     */
    private fun doVerifyMobile(smsCode: String?) {
        // Confirms the number with completeMobileInfo, only when an access token exists. Success
        // toasts, requests gifts, user info and account info, marks the bind status in Cache,
        // broadcasts verify and bind success, and closes after 1000 ms. Failure shows the server
        // or generic message under the boxes, with vibration. The change_phone_num link is locked
        // during the request.
        showLoadingDialog(0)
        findViewById<TextView>(R.id.change_phone_num).setTextColor(ContextCompat.getColor(context, R.color.color_518AFB))
        findViewById<TextView>(R.id.change_phone_num).isEnabled = false
        if (UserUtils.hasAccessToken()) {
            UserSystemAPI.completeMobileInfo(UserUtils.getAccessToken(), isChina, mPhoneNum, smsCode).enqueue(object : RequestCallback<BindNumberGiftResult> {
                override fun onRequestSuccess(result: BindNumberGiftResult) {
                    loadingDialog?.dismiss()
                    PromptUtils.showToast(context.getString(R.string.verify_mobile_success))
                    CommandCenter.getInstance().send(Command(CommandID.REQUEST_BAG_GIFTS))
                    CommandCenter.getInstance().send(Command(CommandID.REQUEST_USER_INFO))
                    CommandCenter.getInstance().send(Command(CommandID.REQUEST_ACCOUNT_INFO))
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_VERIFY_PHONE_SUCCESS)
                    //保存绑定状态
                    val result = MobileBindStatusResult()
                    result.setBind(true)
                    Cache.setMobileBindStatus(result)
                    UserUtils.refreshMobileBindStatus()
                    CommandCenter.getInstance().sendToModule(Command(CommandID.MOBILE_BIND_SUCCESS), ModuleID.USER_SYSTEM)
                    success()
                    showLoadingDialog(1)
                    window?.decorView?.postDelayed({ dismiss() }, 1000)
                    DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_BIND_PHONE_SUCCESS)
                    findViewById<TextView>(R.id.change_phone_num).isEnabled = true
                    findViewById<TextView>(R.id.change_phone_num).setTextColor(ContextCompat.getColor(context, R.color.color_FF518AEB))
                }

                override fun onRequestFailure(result: BindNumberGiftResult?) {
                    loadingDialog?.dismiss()
                    error_code_tip?.visibility = View.VISIBLE
                    if (result != null) {
                        AppUtils.handleResultCodeWithPrompt(result.getCode(), false)
                        if (!TextUtils.isEmpty(result.getServerMsg())) {
                            if (error_code_tip != null) {
                                error_code_tip?.text = result.getServerMsg()
                            }
                        } else {
                            if (error_code_tip != null) {
                                error_code_tip?.text = getContext().getText(R.string.failed_to_set_up_password)
                            }
                        }
                    } else {
                        if (error_code_tip != null) {
                            error_code_tip?.text = context.getString(R.string.failed_to_set_up_password)
                        }
                    }
                    errorSmsCode(true)
                    if (error_code_tip != null) {
                        error_code_tip?.visibility = View.VISIBLE
                    }
                    findViewById<TextView>(R.id.change_phone_num).isEnabled = true
                    findViewById<TextView>(R.id.change_phone_num).setTextColor(ContextCompat.getColor(context, R.color.color_FF518AEB))
                }
            })
        }
    }

    /**
     * Closes the dialog, then hides the keyboard, releases GeeVerify, dismisses the toast dialog
     * and closes the keyboard height provider.
     */
    override fun dismiss() {
        super.dismiss()
        InputMethodUtils.hideSoftInput(currentFocus)
        GeeVerifyUtils.getInstance().release()


        loadingDialog?.dismiss()
        mKeyboardHeightProvider?.close()
        resetContentRunnable?.let {
            handler?.removeCallbacks(it)
        }
    }

    /**
     * Only reports the success element id; every completed flow calls it.
     */
    fun success() {
        SensorsAutoTrackUtils.getInstance().trackElementId("A083b003")
    }

    private var inputContent: String? = null

    companion object {
        /**
         * MSG_UPDATE_RESEND_TIME and MSG_SEND_SMS_CODE are the two message codes of
         * mUpdateReSendTimeHandler. The KEY_ strings are the values compared against type.
         */
        private const val MSG_UPDATE_RESEND_TIME = 0
        var KEY_VERIFY_BIND = "KEY_VERIFY_BIND" //绑定手机
        private const val MSG_SEND_SMS_CODE = 1
        var PHONE_NUMBER_INTENT = "PHONE_NUMBER_INTENT"
        var NATION_CODE_INTENT = "NATION_CODE_INTENT"
        var GEE_INFO = "GEE_INFO"
        /**
         * Counted as one handler tick per 1000 ms, so the wait lasts 60 seconds.
         */
        private const val SEND_SMS_INTERVAL = 60L //验证码发送成功后的再次发送倒计时时间
        var TYPE = "TYPE"
        var KEY = "KEY"
        var PASSWORD = "PASSWORD"
        var KEY_RESET_PASSWORD = "KEY_RESET_PASSWORD"
        var KEY_RESET_PASSWORD_NEW = "KEY_RESET_PASSWORD_NEW"
        var KEY_RESET_PASSWORD_GET_KEY = "KEY_RESET_PASSWORD_GET_KEY" //重置密码(第二步)
        var KEY_PHONE_LOGING = "KEY_PHONE_LOGIN" //手机验证码登录
        var KEY_PERFECT = "KEY_PERFECT" //完善信息
        var KEY_VERIFY = "KEY_VERIFY" //手机验证
        var KEY_VERIFY_STAR = "KEY_VERIFY_STAR" //申请超巨前验证
        var INTENT_RESULT_CODE = 1102
        /**
         * Code length: six characters trigger the dispatch and fill all six boxes.
         */
        private const val MAX = 6 //验证码6位

    }

    /**
     * onBind reports the outcome of doBindMobile as true or false. toSms fires when the one-tap
     * number check fails and the flow falls back to an SMS code.
     */
    interface OnMobileBindListener {
        fun onBind(isSuccess: Boolean)
        fun toSms()
    }

    /**
     * The challenge state is ignored here.
     */
    override fun geeVerifyState(state: Boolean) {
    }
}
