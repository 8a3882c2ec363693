/*
 * Runs a phone-number login screen with a selectable country prefix, a Login row that is enabled
 * only once the account field holds at least six characters, and third-party login entries.
 * Tapping Login starts GeeVerifyUtils verification, and only its success callback builds the
 * intent that opens ThridLoginActivity with the number, mPrefixCode and a type. Moves between
 * login screens are made by posting IssueKey events through DataChangeNotification, not by direct
 * calls. The fragment registers as an observer in onViewCreated and unregisters, stops phone
 * checking and releases the verifier in onDestroy. Most lifecycle overrides wrap their super call
 * in tracing begin and end calls.
 */
package com.welnotix.android.fragment.login

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.ThridLoginActivity
import com.welnotix.android.activity.user.account.GetDifficultActivity
import com.welnotix.android.activity.user.account.SmsCodeActivity
import com.welnotix.android.cloudapi.data.PPLoginCheckFlint
import com.welnotix.android.framework.base.BaseFragment
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.InputMethodUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.GeeVerifyUtils
import com.welnotix.android.utils.PhoneCheckUtils
import com.welnotix.android.utils.PhoneInfoUtil
import com.welnotix.android.widget.FastLoginPopWindow
import com.welnotix.android.widget.dialog.PhonePrefixCodeDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

@NBSInstrumented
class LoginForeignPhoneFragment : BaseFragment(), View.OnClickListener, OnDataChangeObserver,
    GeeVerifyUtils.JVerifyListener {
    /**
     * Must be assigned before it is read, since reading an uninitialized lateinit property throws.
     */
    lateinit var mFastLoginPopupWindow: FastLoginPopWindow
    /**
     * Starts at 11 and is overwritten in onViewCreated and by the prefix dialog; only the dialog
     * path turns it into an input filter.
     */
    private var maxPhoneNumLength = 11
    /**
     * Country code without the plus sign; it is shown as "+86" in tvCountryPrefix and sent as the
     * nation code extra.
     */
    private var mPrefixCode = "86"

    /**
     * 选择国家后更新区号和手机号长度限制
     */
    private val prefixCodeCallback = object: PhonePrefixCodeDialog.CallBack{
        // Values are read with toString, and any exception thrown while reading is swallowed, so
        // varlen stays empty and the length filter is left as it was.
        override fun onSelectCode(country_map: Map<String, Any>) {
            var varlen =""
            try {
                mPrefixCode = country_map["prefixcode"].toString()
                varlen = country_map["length"].toString()
            } catch (e: Exception) {
            }

            // A length of 0 gets a cap of 15, so a 15 becomes a filter of 17 after
            // setPhoneEditTextMaxLeng adds its margin.
            if((!StringUtils.isEmpty(varlen))){
                maxPhoneNumLength = Integer.parseInt(varlen)
                if (maxPhoneNumLength == 0) {
                    setPhoneEditTextMaxLeng(15)
                } else {
                    setPhoneEditTextMaxLeng(maxPhoneNumLength)
                }
            }
            // Clearing the field fires mAccountEditListener, so the Login row is disabled again
            // until six characters are typed for the new country.
            view?.findViewById<EditText>(R.id.etAccount)?.setText("")
            view?.findViewById<TextView>(R.id.tvCountryPrefix)?.text = "+${mPrefixCode}"

        }

        override fun onDismiss() {
        }
    }



    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The tracing begin and end calls bracket the inflate, so only layout inflation is timed.
        NBSFragmentSession.fragmentOnCreateViewBegin(this.javaClass.name, "com.welnotix.android.fragment.login.LoginForeignPhoneFragment", container);
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_login_foreign_phone, container, false)

        NBSFragmentSession.fragmentOnCreateViewEnd(this.javaClass.name, "com.welnotix.android.fragment.login.LoginForeignPhoneFragment");
        return view;
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The Login row starts disabled; only checkAccountAndPwdAction enables it.
        this.view?.findViewById<RelativeLayout>(R.id.itemLogin)?.isEnabled = false
        bindDataNotification()
        bindClickListener()

        // The length from the flint is only stored here; no filter is set, so the field has no
        // length cap until a country is picked.
        val flint: PPLoginCheckFlint = PropertiesUtils.getLoginCheckFlint()
        // Registers this fragment as the verification listener early; NumberLogin registers it
        // again before each verify.
        GeeVerifyUtils.getInstance().startVerify(context,this)
        maxPhoneNumLength = flint.getPhoneNumberLength()
    }


    private fun bindClickListener() {
        view?.apply {
            findViewById<LinearLayout>(R.id.itemQQ)?.setOnClickListener(this@LoginForeignPhoneFragment)
            findViewById<LinearLayout>(R.id.itemMi)?.setOnClickListener(this@LoginForeignPhoneFragment)
            findViewById<LinearLayout>(R.id.itemWechat)?.setOnClickListener(this@LoginForeignPhoneFragment)
            findViewById<LinearLayout>(R.id.itemOneLogin)?.setOnClickListener(this@LoginForeignPhoneFragment)
            findViewById<ImageView>(R.id.ivClose)?.setOnClickListener(this@LoginForeignPhoneFragment)
            // The same watcher and focus listener instances are reused, so repeated binding adds
            // another watcher each time.
            findViewById<EditText>(R.id.etAccount)?.addTextChangedListener(mAccountEditListener)
            findViewById<EditText>(R.id.etAccount)?.onFocusChangeListener = mOnFocusChangeListener
            findViewById<RelativeLayout>(R.id.itemLogin)?.setOnClickListener(this@LoginForeignPhoneFragment)
            findViewById<ConstraintLayout>(R.id.rootLayout)?.setOnClickListener(this@LoginForeignPhoneFragment)
            findViewById<LinearLayout>(R.id.layoutCountryPrefix)?.setOnClickListener(this@LoginForeignPhoneFragment)
            findViewById<ImageView>(R.id.ivPhoneBack)?.setOnClickListener(this@LoginForeignPhoneFragment)
            findViewById<TextView>(R.id.tvTrouble)?.setOnClickListener(this@LoginForeignPhoneFragment)
        }
    }

    /**
     * Adds room to the digit count: 8 or more gets 2 extra, 4 to 7 gets 1, and 3 or fewer stays as
     * is, so 11 gives 13, 5 gives 6 and 3 gives 3.
     */
    private fun setPhoneEditTextMaxLeng(maxLengInput:Int){
        var maxLeng = maxLengInput
        if(maxLeng>=8){
            maxLeng+=2
        }else if (maxLeng>3){
            maxLeng+=1
        }
        // Replaces every existing filter on the field with this single length filter.
        view?.findViewById<EditText>(R.id.etAccount)?.filters=arrayOf(InputFilter.LengthFilter(maxLeng))
    }

    /**
     * Each branch compares the clicked view with one found by id; the first match wins and an
     * unmatched view does nothing.
     */
    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v)
        when {
            // Tapping the background drops focus from the account field, lets the root take focus
            // and hides the keyboard.
            v == view?.findViewById<View>(R.id.rootLayout) -> {
                view?.findViewById<EditText>(R.id.etAccount)?.clearFocus()
                view?.findViewById<ConstraintLayout>(R.id.rootLayout)?.isFocusable = true
                view?.findViewById<ConstraintLayout>(R.id.rootLayout)?.isFocusableInTouchMode = true
                InputMethodUtils.hideSoftInput(view?.findViewById<ConstraintLayout>(R.id.rootLayout))
            }
            // The numbers passed to IntentToLogin are used as they stand and differ per entry.
            v == view?.findViewById<View>(R.id.itemQQ) -> ThridLoginActivity.IntentToLogin(currentActivity,1000)
            v == view?.findViewById<View>(R.id.itemMi) -> ThridLoginActivity.IntentToLogin(currentActivity,1004)
            v == view?.findViewById<View>(R.id.itemWechat) -> ThridLoginActivity.IntentToLogin(currentActivity,1005)
            v == view?.findViewById<View>(R.id.itemOneLogin) -> {
                SensorsAutoTrackUtils.getInstance().trackElementClick(v, "A141b009")
                // Only posts the event; whichever observer is registered for this key does the
                // work.
                DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_LOGIN_ONELOGIN_PRETOKEN)
            }
            // Passes LoginDefaultFragment's simple name as the event parameter, naming the screen
            // to switch to.
            v == view?.findViewById<View>(R.id.ivClose) -> DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, LoginDefaultFragment::class.java.simpleName)
            v == view?.findViewById<View>(R.id.itemLogin) -> {
                SensorsAutoTrackUtils.getInstance().trackElementClick(v, "A141t03b002")
                NumberLogin()
            }
            v == view?.findViewById<View>(R.id.ivPhoneBack) -> DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_LOGIN_BACK_FRAGMENT)
            //点击切换国家
            v == view?.findViewById<View>(R.id.layoutCountryPrefix) -> PhonePrefixCodeDialog(currentActivity,prefixCodeCallback).show()
            v == view?.findViewById<View>(R.id.tvTrouble) -> {
                //trouble
                SensorsAutoTrackUtils.getInstance().trackElementClick(v, "A141t03b003")
                startActivity(Intent(currentActivity, GetDifficultActivity::class.java))
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }


    /**
     * Runs the check after every change, so typing, pasting, deleting and setText all update the
     * Login row.
     */
    private val mAccountEditListener: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun afterTextChanged(s: Editable) {

            checkAccountAndPwdAction()
        }
    }

    /**
     * Runs the same check from onTextChanged instead of afterTextChanged.
     */
    private val mPwdEditListener: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            checkAccountAndPwdAction()
        }

        override fun afterTextChanged(s: Editable) {

        }
    }

    /**
     * One instance shared by the account field for tracking its focus.
     */
    private val mOnFocusChangeListener = FocusChangeListener()

    /**
     * 初始化手机号码，根据不同的国家展示不同的号码。如果是中国：+86，否则为：本地地区代码
     */
    private fun initPhoneNumber() {
        val phoneInfoUtil = PhoneInfoUtil(currentActivity)
        // Uses the phone_number and country_code keys; nothing happens unless a number is present.
        val hashMap: Map<String, String>? = phoneInfoUtil!!.parsePhoneInfo()
        if (hashMap != null) {
            val phoneNumber = hashMap!!["phone_number"]
            val phoneCode = hashMap["country_code"]
            if (phoneNumber != null) {
                // For code 86 both the prefix and the number are filled in; for any other code
                // only the prefix is shown. mPrefixCode and the length filter are not touched
                // here.
                if (phoneCode != null && phoneCode.contentEquals("86") // 此处判断手机对于的地区代码是否为中国
                ) {
                    view?.findViewById<TextView>(R.id.tvCountryPrefix)?.text ="+${phoneCode}"
                    view?.findViewById<EditText>(R.id.etAccount)?.setText(phoneNumber)

                } else if (phoneCode != null) {
                    view?.findViewById<TextView>(R.id.tvCountryPrefix)?.text ="+${phoneCode}"
                }
            }
        }
    }

    override fun onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.javaClass.name, "com.welnotix.android.fragment.login.LoginForeignPhoneFragment");
        super.onResume()
        NBSFragmentSession.fragmentSessionResumeEnd(this.javaClass.name, "com.welnotix.android.fragment.login.LoginForeignPhoneFragment");
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }



    /**
     * 对输入的手机号进行校验
     */
    private fun NumberLogin() {
        val account = view?.findViewById<EditText>(R.id.etAccount)

        // Uses the same six-character threshold as the Login row; with no field, toString gives
        // "null", whose length of 4 skips verification.
        if (account?.text.toString().length>=6){
            GeeVerifyUtils.getInstance().startVerify(currentActivity,this)
            // The result arrives asynchronously through geeVerifySuccess or geeVerifyFail.
            GeeVerifyUtils.getInstance().verify(currentActivity)
        }
    }

    private fun goSmsCodeLogin() {
        val intent = Intent(currentActivity, ThridLoginActivity::class.java)
        // The number goes as typed, without the prefix, which is sent separately as the nation
        // code.
        intent.putExtra(SmsCodeActivity.PHONE_NUMBER_INTENT, view?.findViewById<EditText>(R.id.etAccount)!!.text.toString())
        intent.putExtra(SmsCodeActivity.NATION_CODE_INTENT, mPrefixCode)
        intent.putExtra(SmsCodeActivity.TYPE, SmsCodeActivity.KEY_PHONE_LOGING)
        intent.putExtra("id", 1008)
        ThridLoginActivity.IntentToLogin(currentActivity, intent)
    }

    private fun checkAccountAndPwdAction() {
        val account = view?.findViewById<EditText>(R.id.etAccount)
        // The elvis operator binds tighter than the comparison, so this is (length ?: 0) >= 6:
        // "12345" gives 5 and false, and a missing field gives 0 and false.
        val bool = account?.text?.toString()?.length ?: 0 >= 6
        view?.findViewById<RelativeLayout>(R.id.itemLogin)?.apply {
            isEnabled = bool
        }
    }

    private fun bindDataNotification() {
        // Only the login-finish key is subscribed; removeObserver in onDestroy drops this fragment
        // from all keys.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LOGIN_FINISH_TO_MAIN, this);
    }

    override fun onDestroy() {
        super.onDestroy()
        DataChangeNotification.getInstance().removeObserver(this)
        // Stops any running phone check along with the page.
        PhoneCheckUtils.getInstance()?.stopCheck() // 页面销毁，那么也见检测取消
        GeeVerifyUtils.getInstance().release()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDataChanged(issue: IssueKey?, param: Any?) {
        when (issue) {
            IssueKey.ISSUE_LOGIN_FINISH_TO_MAIN -> {
            }
            else -> {

            }
        }
    }

    override fun geeVerifyState(state: Boolean) {
        println(state)
    }

    override fun geeVerifySuccess(params: Map<String, Any>?) {

        // The params are ignored; the number is re-read from the field when this callback fires.
        goSmsCodeLogin()
    }

    override fun userOldVerify() {
        goSmsCodeLogin()
    }

    override fun geeVerifyFail() {
        println("file")
    }

    /**
     * Exposed as a plain public field so the tracing instrumentation can set it.
     */
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the whole creation is timed.
        NBSTraceEngine.startTracingInFragment(this.javaClass.name);
        super.onCreate(savedInstanceState)
        NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.name);
    }

    override fun onPause() {
        // The pause is recorded before super.onPause runs.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.name, this)
        super.onPause()
    }

    override fun onStart() {
        // The start is recorded on both sides of super.onStart.
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.javaClass.name, "com.welnotix.android.fragment.login.LoginForeignPhoneFragment", this);
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this.javaClass.name, "com.welnotix.android.fragment.login.LoginForeignPhoneFragment");
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Visibility changes are reported to tracing before the base class handles them.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.javaClass.name);
        super.setUserVisibleHint(isVisibleToUser)
    }
}
