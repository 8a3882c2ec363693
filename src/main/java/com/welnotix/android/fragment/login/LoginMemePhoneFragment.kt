/*
 * Drives a login screen where one text field takes either a phone number or an account number with
 * a password. Every edit, focus loss, editor action or keyboard collapse runs
 * checkAccountAndPwdAction, which sorts the input, shows or hides the password row, enables the
 * login button and records the mode in currentStatus. NumberLogin reads that mode: a phone number
 * is checked with PhoneCheckUtils and falls back to SMS-code login, and an account number goes
 * straight to ThridLoginActivity with its password. Third-party buttons and the login button run
 * through checkAgreement first. Login outcomes return through the LOGIN_FINISHED command to
 * onLoginFinish, and screen swaps go out as ISSUE_LOGIN_REPLACE_FRAGMENT notifications.
 */
package com.welnotix.android.fragment.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import androidx.constraintlayout.widget.ConstraintLayout
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.ThridLoginActivity
import com.welnotix.android.activity.user.account.GetDifficultActivity
import com.welnotix.android.activity.user.account.SmsCodeActivity
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.data.PPLoginCheckFlint
import com.welnotix.android.framework.base.BaseFragment
import com.welnotix.android.framework.control.command.CommonResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.CommandMapBuilder
import com.welnotix.android.framework.utils.InputMethodUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.request.ValidUnameResult
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.welnotix.android.sdk.lib.util.SecurityUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.GeeVerifyUtils
import com.welnotix.android.utils.PhoneCheckUtils
import com.welnotix.android.widget.FastLoginPopWindow
import com.welnotix.android.widget.KeyboardHeightObserver
import com.welnotix.android.widget.KeyboardHeightProvider
import com.welnotix.android.widget.LoginAgreeView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.valmenix.yuanquan.R
import java.io.Serializable
import java.lang.reflect.Method

@NBSInstrumented
class LoginMemePhoneFragment : BaseFragment(), View.OnClickListener, GeeVerifyUtils.JVerifyListener,
		KeyboardHeightObserver {
	
	@JvmField
	var _nbs_trace: NBSTraceUnit? = null
	
	/**
	 * Built in onViewCreated before bindClickListener wires ivArrowDown, so the arrow click never
	 * reads it uninitialised; any earlier read would throw.
	 */
	lateinit var mFastLoginPopupWindow: FastLoginPopWindow
	
	/**
	 * Created in onViewCreated, given this as observer and started in each onResume, and closed in
	 * onDestroyView; onWindowFocusChanged creates one only when the field is still null.
	 */
	private var mKeyboardHeightProvider: KeyboardHeightProvider? = null
	
	/**
	 * Account error text that setAccountError shows when a phone-mode input fails to parse as a
	 * Long.
	 */
	private val warning_phonenum = "检测不到运营商，请重新输入"
	
	/**
	 * Account error text shown when validUname reports the name as not found, or when
	 * onLoginFinish receives ERROR_CODE_1000.
	 */
	private val warning_memenum = "你输入的缘圈号不存在，请检查后重试"
	
	
	/**
	 * Default of 6, replaced by the flint value in onViewCreated; a value set through
	 * setPWD_MIN_LENGTH before that call is overwritten.
	 */
	private var PWD_MIN_LENGTH = 6
	
	/**
	 * Exact length, not a maximum, that checkPhoneNumVaild demands; 11 by default, then the
	 * flint's phoneNumberLength.
	 */
	private var maxPhoneNumLength = 11
	
	private var memeNumberMinLength = 1
	
	/**
	 * Starts false, so the password field opens masked; each ivPwdEye click flips it and
	 * setPwdCanSee applies it.
	 */
	private var PWD_CAN_SEE = false
	
	private val CHINA_PHONE_NUMBER = 1
	
	private val MEME_NUMBER = 2
	
	/**
	 * Written only by checkAccountAndPwdAction and setCurrentStatus, and read by NumberLogin and
	 * checkNumVaild to pick the phone or account path.
	 */
	private var currentStatus = CHINA_PHONE_NUMBER
	
	/**
	 * Sent as the nation code by goSmsCodeLogin and changed only through setMPrefixCode.
	 */
	private var mPrefixCode = "86"
	
	/**
	 * Decides whether ivPhoneBack finishes the whole activity or swaps back to
	 * LoginDefaultFragment.
	 */
	private var clickToFinish = false
	
	
	/**
	 * The layout is inflated with attachToRoot false, and the NBSFragmentSession begin and end
	 * calls bracket only that inflation.
	 */
	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		NBSFragmentSession.fragmentOnCreateViewBegin( this.javaClass.name,"com.welnotix.android.fragment.login.LoginMemePhoneFragment", container)
		val contentView: View =  inflater.inflate(R.layout.fragment_login_meme_phone, container, false)
		NBSFragmentSession.fragmentOnCreateViewEnd( this.javaClass.name,"com.welnotix.android.fragment.login.LoginMemePhoneFragment")
		return  contentView
	}
	
	
	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Runs first so the status-bar spacer and bar colours are set before any other view work.
		initStatusPlaceholderView()
		mFastLoginPopupWindow = FastLoginPopWindow(getCurrentActivity(), mOnItemSelectedListener, mOnWindowDismissListener)
		// The login button starts disabled; only checkAccountAndPwdAction enables it once the
		// input qualifies.
		this.view?.findViewById<RelativeLayout?>(R.id.itemLogin)?.setEnabled(false)
		// The agreement check is queued on the view and runs 500 ms later; the fresh lookup inside
		// the lambda means nothing runs if the view is gone by then.
		this.view?.findViewById<LoginAgreeView?>(R.id.mLoginAgreeView)?.postDelayed({
			this.view?.findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.checkAgreement()
		}, 500)
		// The non-null assertion throws if the layout lacks mLoginAgreeView; the view is hidden
		// right away, before the delayed check runs.
		this.view?.findViewById<LoginAgreeView?>(R.id.mLoginAgreeView)!!.visibility = View.INVISIBLE
		setPwdCanSee(PWD_CAN_SEE)
		bindClickListener()
		// Flint limits replace the defaults here, after the listeners are bound but before any
		// typing can reach them on the main thread.
		val flint: PPLoginCheckFlint = PropertiesUtils.getLoginCheckFlint()
		PWD_MIN_LENGTH = flint.memePasswordMinLength
		maxPhoneNumLength = flint.phoneNumberLength
		memeNumberMinLength = flint.memeNumberMinLength
		mKeyboardHeightProvider = KeyboardHeightProvider(getCurrentActivity())
		handleArgument()
	}
	
	private  fun handleArgument() {
		val bundle: Bundle? = this.getArguments()
		// A missing bundle or missing key both give false, so back then swaps fragments instead of
		// finishing.
		clickToFinish = bundle?.getBoolean(EntryLoginActivity.CLICKBACK_DO_FINISH, false) ?: false
	}
	
	
	private  fun updateFastLoginArrow() {
	
	}
	
	
	public override  fun onDestroyView() {
		super.onDestroyView()
		// Closes the provider that onResume started; the field keeps its reference.
		mKeyboardHeightProvider?.close()
	}
	
	
	override  fun onDestroy() {
		super.onDestroy()
		// Stops a phone check that NumberLogin may have left pending; getInstance can return null,
		// hence the safe call.
		val mPhoneCheckUtils = PhoneCheckUtils.getInstance()
		mPhoneCheckUtils?.stopCheck()
		// Releases the verifier that each onResume starts.
		GeeVerifyUtils.getInstance().release()
	}
	
	/**
	 * Both branches keep TYPE_CLASS_TEXT and change only the variation: VISIBLE_PASSWORD shows the
	 * characters and PASSWORD masks them; the eye icon is switched to match.
	 */
	private  fun setPwdCanSee(set: Boolean) {
		if (set) {
			this.view?.findViewById<ImageView?>(R.id.ivPwdEye)?.setImageResource(R.drawable.login_eye_open)
			this.view?.findViewById<EditText?>(R.id.etPwd)?.inputType =
					InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
		} else {
			this.view?.findViewById<ImageView?>(R.id.ivPwdEye)?.setImageResource(R.drawable.login_eye_close)
			this.view?.findViewById<EditText?>(R.id.etPwd)?.inputType =
					InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
		}
	}
	
	/**
	 * Every click goes to onClick, which matches the view; text watchers and focus listeners drive
	 * validation, so this needs the view that onViewCreated provides.
	 */
	private  fun bindClickListener() {
		this.view?.findViewById<LinearLayout?>(R.id.itemQQ)?.setOnClickListener(this)
		this.view?.findViewById<LinearLayout?>(R.id.itemMi)?.setOnClickListener(this)
		this.view?.findViewById<LinearLayout?>(R.id.itemWechat)?.setOnClickListener(this)
		//本机号码登录
		this.view?.findViewById<LinearLayout?>(R.id.itemOneLogin)?.setOnClickListener(this)
		this.view?.findViewById<ImageView?>(R.id.ivClose)?.setOnClickListener(this)
		this.view?.findViewById<ImageView?>(R.id.ivArrowDown)?.setOnClickListener(this)
		//输入账号
		this.view?.findViewById<EditText?>(R.id.etAccount)?.addTextChangedListener(mAccountEditListener)
		this.view?.findViewById<EditText?>(R.id.etAccount)?.onFocusChangeListener = mAccountFocusChangeListener
		this.view?.findViewById<EditText?>(R.id.etAccount)?.setOnEditorActionListener(mOnEditorActionListener)
		//输入密码
		this.view?.findViewById<EditText?>(R.id.etPwd)?.addTextChangedListener(mPwdEditListener)
		this.view?.findViewById<EditText?>(R.id.etPwd)?.onFocusChangeListener = mPwdFocusChangeListener
		this.view?.findViewById<ImageView?>(R.id.ivPwdEye)?.setOnClickListener(this)
		//删除输入
		this.view?.findViewById<ImageView?>(R.id.ivAccountDelete)?.setOnClickListener(this)
		//登录
		this.view?.findViewById<RelativeLayout?>(R.id.itemLogin)?.setOnClickListener(this)
		// A tap on the empty background reaches onClick, which hides the soft keyboard of the
		// currently focused view.
		this.view?.findViewById<ConstraintLayout?>(R.id.rootLayout)?.setOnClickListener(this)
		//验证方式切换
		this.view?.findViewById<TextView?>(R.id.tvNotLocalPhone)?.setOnClickListener(this)
		//遇到问题
		this.view?.findViewById<TextView?>(R.id.tvTrouble)?.setOnClickListener(this)
		//返回
		this.view?.findViewById<ImageView?>(R.id.ivPhoneBack)?.setOnClickListener(this)
		// Accepting the privacy prompt here only records a tracking element; the deferred action
		// runs through the listener given to ensureAgreed.
		this.view?.findViewById<LoginAgreeView?>(R.id.mLoginAgreeView)?.setOnAgreePrivacyClickListener(object : LoginAgreeView.OnAgreePrivacyClickListener {
			override  fun onAgreePrivacyClick() {
				SensorsAutoTrackUtils.getInstance().trackElementId("Af015b007")
			}
		})
		// UserProtocolClickAction and PrivacyPolicyClickAction are function objects of type () ->
		// Unit that only record tracking ids.
		this.view?.findViewById<LoginAgreeView?>(R.id.mLoginAgreeView)
		?.setOnUserProtocolClickListener(UserProtocolClickAction)
		this.view?.findViewById<LoginAgreeView?>(R.id.mLoginAgreeView)
		?.setOnPrivatePolicyClickListener(PrivacyPolicyClickAction)
	}
	
	/**
	 * when(v) compares v with each fresh findViewById result in order and takes the first match.
	 * Every exit must call onClickEventExit and trackViewOnClick, which is why each early return
	 * repeats those two calls.
	 */
	override  fun onClick(v: View?) {
		NBSActionInstrumentation.onClickEventEnter(v)
		when (v) {
			
			this.view?.findViewById<ConstraintLayout?>(R.id.rootLayout) -> {
				// 隐藏键盘
				val activity = getActivity()
				val v1 = activity?.getCurrentFocus()
				InputMethodUtils.hideSoftInput(v1)
			}
			//qq登录
			this.view?.findViewById<LinearLayout?>(R.id.itemQQ) -> {
				// checkAgreement returning true means agreement is already in place, so the code
				// after this block runs at once. Otherwise this branch returns early and the
				// launch is left to the onAgree callback, which also tracks Af015b006.
				if (!checkAgreement(this.view?.findViewById(R.id.itemQQ)!!,
								object : LoginAgreeView.OnAgreePrivacyListener {
									override  fun onAgree() {
										ThridLoginActivity.IntentToLogin(getCurrentActivity(), 1000)
										SensorsAutoTrackUtils.getInstance().trackElementClick(v, "Af015b006")
										SensorsAutoTrackUtils.getInstance().trackElementClick(v, "Af015b005")
									}
								})) {
					NBSActionInstrumentation.onClickEventExit()
					SensorsDataAutoTrackHelper.trackViewOnClick(v)
					return
				}
				ThridLoginActivity.IntentToLogin(getCurrentActivity(), 1000)
				SensorsAutoTrackUtils.getInstance().trackElementClick(v, "Af015b005")
			}
			//小米登录
			this.view?.findViewById<LinearLayout?>(R.id.itemMi) -> {
				if (!checkAgreement(this.view?.findViewById(R.id.itemMi)!!,
								object : LoginAgreeView.OnAgreePrivacyListener {
									override  fun onAgree() {
										ThridLoginActivity.IntentToLogin(getCurrentActivity(), 1004)
									}
								})) {
					NBSActionInstrumentation.onClickEventExit()
					SensorsDataAutoTrackHelper.trackViewOnClick(v)
					return
				}
				ThridLoginActivity.IntentToLogin(getCurrentActivity(), 1004)
			}
			//微信登录
			this.view?.findViewById<LinearLayout?>(R.id.itemWechat) -> {
				if (!checkAgreement(this.view?.findViewById(R.id.itemWechat)!!,
								object : LoginAgreeView.OnAgreePrivacyListener {
									override  fun onAgree() {
										ThridLoginActivity.IntentToLogin(getCurrentActivity(), 1005)
										SensorsAutoTrackUtils.getInstance().trackElementClick(v, "Af015b006")
										SensorsAutoTrackUtils.getInstance().trackElementClick(v, "Af015b004")
									}
								})) {
					NBSActionInstrumentation.onClickEventExit()
					SensorsDataAutoTrackHelper.trackViewOnClick(v)
					return
				}
				ThridLoginActivity.IntentToLogin(getCurrentActivity(), 1005)
				SensorsAutoTrackUtils.getInstance().trackElementClick(v, "Af015b004")
			}
			//本机号码登录
			this.view?.findViewById<LinearLayout?>(R.id.itemOneLogin) -> {
				// This branch starts no login itself; it only posts ISSUE_LOGIN_ONELOGIN_PRETOKEN,
				// directly or from onAgree.
				if (!checkAgreement(this.view?.findViewById(R.id.itemOneLogin)!!,
								object : LoginAgreeView.OnAgreePrivacyListener {
									override  fun onAgree() {
										SensorsAutoTrackUtils.getInstance().trackElementClick(v, "A141b009")
										DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_LOGIN_ONELOGIN_PRETOKEN)
									}
								})) {
					NBSActionInstrumentation.onClickEventExit()
					SensorsDataAutoTrackHelper.trackViewOnClick(v)
					return
				}
				SensorsAutoTrackUtils.getInstance().trackElementClick(v, "A141b009")
				DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_LOGIN_ONELOGIN_PRETOKEN)
			}
			//选择本机记录
			this.view?.findViewById<ImageView?>(R.id.ivArrowDown) -> {
				SensorsAutoTrackUtils.getInstance().trackElementClick(v, "A141t01b001")
				// The arrow toggles the saved-account popup: it dismisses the popup when it is
				// showing, or refreshes it and anchors it to itemUserNumber.
				if (mFastLoginPopupWindow.isShowing) {
					mFastLoginPopupWindow.dismiss()
				} else {
					mFastLoginPopupWindow.update()
					mFastLoginPopupWindow.showPopup(this.view?.findViewById<RoundRelativeLayout?>(R.id.itemUserNumber))
				}
			}
			//返回
			this.view?.findViewById<ImageView?>(R.id.ivClose) -> {
				DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT,
						LoginDefaultFragment::class.java.simpleName)
			}
			//登录
			this.view?.findViewById<RelativeLayout?>(R.id.itemLogin) -> {
				// Reaching this branch needs the button enabled, which checkAccountAndPwdAction
				// allows only for a valid phone number or an account number with a non-empty
				// password.
				if (!checkAgreement(this.view?.findViewById(R.id.itemLogin)!!,
								object : LoginAgreeView.OnAgreePrivacyListener {
									override  fun onAgree() {
										SensorsAutoTrackUtils.getInstance().trackElementClick(v, "Af015b006")
										SensorsAutoTrackUtils.getInstance().trackElementClick(v, "Af015b003")
										NumberLogin()
									}
								})) {
					NBSActionInstrumentation.onClickEventExit()
					SensorsDataAutoTrackHelper.trackViewOnClick(v)
					return
				}
				SensorsAutoTrackUtils.getInstance().trackElementClick(v, "Af015b003")
				NumberLogin()
			}
			//清空手机号
			this.view?.findViewById<ImageView?>(R.id.ivAccountDelete) -> {
				SensorsAutoTrackUtils.getInstance().trackElementClick(v, "A141t01b004")
				// Emptying the field runs mAccountEditListener's empty branch, which also clears
				// the password and hides this delete icon.
				this.view?.findViewById<EditText?>(R.id.etAccount)?.setText("")
			}
			//密码显示开关
			this.view?.findViewById<ImageView?>(R.id.ivPwdEye) -> {
				// Flips the flag and reapplies it at once so the icon and input type stay in step.
				PWD_CAN_SEE = !PWD_CAN_SEE
				setPwdCanSee(PWD_CAN_SEE)
			}
			//验证方式切换
			this.view?.findViewById<TextView?>(R.id.tvNotLocalPhone) -> {
				SensorsAutoTrackUtils.getInstance().trackElementClick(v, "A141t01b007")
				DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT,
						LoginForeignPhoneFragment::class.java.simpleName)
			}
			//我遇到了问题
			this.view?.findViewById<TextView?>(R.id.tvTrouble) -> {
				SensorsAutoTrackUtils.getInstance().trackElementClick(v, "A141t01b006")
				startActivity(Intent(getCurrentActivity(), GetDifficultActivity::class.java))
			}
			//返回
			this.view?.findViewById<ImageView?>(R.id.ivPhoneBack) -> {
				// clickToFinish comes from the launch arguments: true ends the activity, false
				// asks the host to show LoginDefaultFragment.
				if (clickToFinish) {
					activity?.finish()
				} else {
					DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT,
							LoginDefaultFragment::class.java.simpleName)
				}
				SensorsAutoTrackUtils.getInstance().trackElementClick(v, "Af015b001")
			}
		}
		NBSActionInstrumentation.onClickEventExit()
		SensorsDataAutoTrackHelper.trackViewOnClick(v)
	}
	
	
	/**
	 * Returning true marks the action as handled. The input state is recomputed first so that
	 * checkNumVaild reads the current currentStatus.
	 */
	private val mOnEditorActionListener = OnEditorActionListener { _, actionId, _ ->
		if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT
				|| actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_FLAG_NO_ENTER_ACTION) {
			checkAccountAndPwdAction()
			checkNumVaild()
			return@OnEditorActionListener true
		}
		false
	}
	
	/**
	 * Focus loss runs the same recheck and server lookup as the editor action; gaining focus only
	 * records a tracking element.
	 */
	private val mAccountFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
		if (!hasFocus) {
			checkAccountAndPwdAction()
			checkNumVaild()
		} else {
			SensorsAutoTrackUtils.getInstance().trackElementClick(v, "Af015b002")
		}
	}
	
	/**
	 * On text change, a non-empty field shows the delete icon and returns early. An empty field
	 * hides it and clears the password, which fires mPwdEditListener. afterTextChanged still runs
	 * on every edit and recomputes the state.
	 */
	private val mAccountEditListener: TextWatcher = object : TextWatcher {
		override  fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
		
		}
		
		override  fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
			if ((s?.length ?: 0) > 0) {
				this@LoginMemePhoneFragment.view?.findViewById<ImageView?>(R.id.ivAccountDelete)?.visibility = View.VISIBLE
				return
			}
			this@LoginMemePhoneFragment.view?.findViewById<ImageView?>(R.id.ivAccountDelete)?.visibility = View.GONE
			this@LoginMemePhoneFragment.view?.findViewById<EditText?>(R.id.etPwd)?.setText("")
		}
		
		override  fun afterTextChanged(s: Editable?) {
			if (s != null && s.isEmpty()) {
				// A cleared field also clears any account error left from an earlier check.
				this@LoginMemePhoneFragment.view?.findViewById<TextView?>(R.id.mAccountError).let { it?.visibility = View.GONE }
			}
			checkAccountAndPwdAction()
		}
	}
	
	/**
	 * Tracking fires on every focus change, whether focus is gained or lost.
	 */
	private val mPwdFocusChangeListener = OnFocusChangeListener { v, hasFocus ->
		SensorsAutoTrackUtils.getInstance().trackElementClick(v, "A141t01b003")
	}
	
	private val mPwdEditListener: TextWatcher = object : TextWatcher {
		override  fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
		
		}
		
		override  fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
			// Each password edit can enable or disable login in account mode, where the button
			// needs a non-empty password.
			checkAccountAndPwdAction()
		}
		
		override  fun afterTextChanged(s: Editable?) {
			// An emptied password hides the password error that onLoginFinish may have shown.
			if ((s?.length ?: 0) <= 0) {
				this@LoginMemePhoneFragment.view?.findViewById<TextView?>(R.id.mPassError)?.visibility = View.GONE
			}
		}
	}
	
	
	override  fun onResume() {
		NBSFragmentSession.fragmentSessionResumeBegin( this.javaClass.name,"com.welnotix.android.fragment.login.LoginMemePhoneFragment")
		super.onResume()
		// The observer is set before start so that the first height report reaches
		// onKeyboardHeightChanged.
		mKeyboardHeightProvider?.setKeyboardHeightObserver(this)
		mKeyboardHeightProvider?.start()
		// Restarted on each resume with this fragment as listener; geeVerifySuccess then leads to
		// SMS-code login.
		GeeVerifyUtils.getInstance().startVerify(getCurrentActivity(), this)
		// Paired with reportScreenEnd in onPause under the same screen id.
		SensorsUtils.getInstance().reportScreenStart("Af015")
		NBSFragmentSession.fragmentSessionResumeEnd( this.javaClass.name,"com.welnotix.android.fragment.login.LoginMemePhoneFragment")
	}
	
	/**
	 * 开发者在Activity或Fragment的onWindowFocusChanged()适当位置调用
	 */
	fun onWindowFocusChanged(hasFocus: Boolean, activity: Activity) {
		// Runs only while the fragment is attached, and whatever hasFocus is, it repeats
		// onResume's register-and-start step, creating the provider from the given activity if
		// none exists.
		if (isAdded) {
			if (mKeyboardHeightProvider == null) {
				mKeyboardHeightProvider = KeyboardHeightProvider(activity)
			}
			mKeyboardHeightProvider?.setKeyboardHeightObserver(this)
			mKeyboardHeightProvider?.start()
		}
	}
	
	override fun geeVerifyState(state: Boolean) {
		System.out.println(state)
	}
	
	/**
	 * Uses whatever text the account field holds at this moment, not a value captured when
	 * verification began.
	 */
	override fun geeVerifySuccess(params: Map<String, Any>?) {
		goSmsCodeLogin()
	}
	
	override fun geeVerifyFail() {
		System.out.println("file")
	}
	
	override fun userOldVerify() {
		System.out.println("here")
	}
	
	override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults)
	}
	
	/**
	 * 手机号或账号密码登录
	 */
	private fun NumberLogin() {
		// With no view or field, toString() on null gives the text "null"; in phone mode that
		// fails toLong and shows warning_phonenum.
		val phoneNumber = this.view?.findViewById<EditText?>(R.id.etAccount)?.getText().toString()
		val pwd = this.view?.findViewById<EditText?>(R.id.etPwd)?.getText().toString()
		// Phone mode runs a local numeric parse first; for example "138abc" throws
		// NumberFormatException and lands in the catch.
		if (currentStatus == this.CHINA_PHONE_NUMBER) {
			try {
				val parsedNumber = phoneNumber.toLong()
				val mPhoneCheckUtils = PhoneCheckUtils.getInstance()
				// Success hands the raw typed number to ThridLoginActivity with id 10021; failure
				// falls back to goSmsCodeLogin.
				mPhoneCheckUtils?.startCheck(getCurrentActivity(), parsedNumber.toString(), object : PhoneCheckUtils.CallBack {
					override fun onSuccess() {
						val intent = Intent(getCurrentActivity(), ThridLoginActivity::class.java)
						intent.putExtra("id", 10021)
						intent.putExtra("phone_number", phoneNumber)
						ThridLoginActivity.IntentToLogin(getCurrentActivity(), intent)
					}
					
					override fun onFail() {
						goSmsCodeLogin()
					}
				})
			} catch (e: Exception) {
				setAccountError(warning_phonenum)
			}
		} else if (currentStatus == this.MEME_NUMBER) {
			// Account mode sends the typed account and password together with id 10031 and makes
			// no prior check.
			val intent = Intent(getCurrentActivity(), ThridLoginActivity::class.java)
			intent.putExtra("username", phoneNumber)
			intent.putExtra("password", pwd)
			intent.putExtra("id", 10031)
			ThridLoginActivity.IntentToLogin(getCurrentActivity(), intent)
		}
	}
	
	private  fun setAccountError(error: String) {
		// Each lookup uses let with a safe call, so a missing error view is skipped rather than
		// throwing; visibility is set before the text.
		this.view?.findViewById<TextView?>(R.id.mAccountError).let { it?.visibility = View.VISIBLE }
		this.view?.findViewById<TextView?>(R.id.mAccountError).let { it?.setText(error) }
	}
	
	private  fun goSmsCodeLogin() {
		// The phone number is read from the field at call time, so a later edit changes what is
		// sent; the non-null assertion requires the view to exist when a callback arrives.
		val intent = Intent(getCurrentActivity(), ThridLoginActivity::class.java)
		intent.putExtra(SmsCodeActivity.PHONE_NUMBER_INTENT,
				this.view?.findViewById<EditText?>(R.id.etAccount)!!.getText().toString())
		intent.putExtra(SmsCodeActivity.NATION_CODE_INTENT, mPrefixCode)
		intent.putExtra(SmsCodeActivity.TYPE, SmsCodeActivity.KEY_PHONE_LOGING)
		intent.putExtra("id", 1008)
		ThridLoginActivity.IntentToLogin(getCurrentActivity(), intent)
	}
	
	/**
	 * 检查输入框状态
	 */
	private  fun checkAccountAndPwdAction() {
		// Three outcomes. An empty field hides the password row and disables login, leaving
		// currentStatus unchanged. A valid phone number hides both errors, enables login and sets
		// phone mode. Anything else shows the password row, enables login only when a password
		// exists, and sets account mode; "1381234" goes this way.
		if (TextUtils.isEmpty(this.view?.findViewById<EditText?>(R.id.etAccount)?.getText().toString())) {
			this.view?.findViewById<RoundRelativeLayout?>(R.id.itemPwdNumber)?.visibility = View.GONE
			this.view?.findViewById<TextView?>(R.id.mPassError).let { it?.visibility = View.GONE }
			this.view?.findViewById<RelativeLayout?>(R.id.itemLogin)?.setEnabled(false)
		} else if (checkPhoneNumVaild()) {
			this.view?.findViewById<TextView?>(R.id.mAccountError).let { it?.visibility = View.GONE }
			this.view?.findViewById<RoundRelativeLayout?>(R.id.itemPwdNumber)?.visibility = View.GONE
			this.view?.findViewById<TextView?>(R.id.mPassError).let { it?.visibility = View.GONE }
			this.view?.findViewById<RelativeLayout?>(R.id.itemLogin)?.setEnabled(true)
			currentStatus = this.CHINA_PHONE_NUMBER
			
		} else {
			this.view?.findViewById<RoundRelativeLayout?>(R.id.itemPwdNumber)?.visibility = View.VISIBLE
			this.view?.findViewById<RelativeLayout?>(R.id.itemLogin)?.setEnabled(
					this.view?.findViewById<EditText?>(R.id.etPwd)?.getText().toString().length > 0)
			currentStatus = this.MEME_NUMBER
		}
	}
	
	/**
	 * 判断是否是有效手机号
	 */
	 fun checkPhoneNumVaild(): Boolean {
		val phoneNumber = this.view?.findViewById<EditText?>(R.id.etAccount)?.getText().toString()
		// Needs the exact configured length, all digits parsing as a Long, and a leading "1". With
		// length 11, "13800000000" passes; "23800000000" and the 10-digit "1380000000" fail. A
		// leading "+" would parse but fails startsWith.
		if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.length == maxPhoneNumLength) {
			return try {
				phoneNumber.toLong() //排除输入其他符号的情况
				phoneNumber.startsWith("1")
			} catch (e: Exception) {
				false
			}
		}
		return false
	}
	
	private  fun checkNumVaild() {
		view?.let { v ->
			val etAccount = v.findViewById<EditText?>(R.id.etAccount) ?: return
			etAccount.text?.let { editable ->
				val phoneNumber = editable.toString()
				if (!TextUtils.isEmpty(phoneNumber)){
					// Both callers run checkAccountAndPwdAction just before, so currentStatus here
					// reflects the current text.
					if (currentStatus == this.MEME_NUMBER) {
						// Only account mode asks the server; the request carries
						// EntryLoginActivity's class name as its tag.
						UserSystemAPI.validUname(phoneNumber).setTag(EntryLoginActivity::class.java.name).enqueue(object : RequestCallback<BaseResult> {
							override fun onRequestSuccess(r: BaseResult?) {
								handleSuccess(r as ValidUnameResult?)
							}
							
							private fun handleSuccess(r: ValidUnameResult?) {
								// A null result changes nothing; isResult true clears the account
								// error and false shows warning_memenum.
								if (r != null) {
									if (r.isResult) {
										val mAccountError: TextView? = this@LoginMemePhoneFragment.view?.findViewById<TextView?>(R.id.mAccountError)
										if (mAccountError != null) {
											mAccountError.visibility = View.GONE
										}
										
									} else {
										setAccountError(warning_memenum)
									}
								}
							}
							
							// A failed request only hides the account error, so the user sees no
							// message for it.
							override fun onRequestFailure(r: BaseResult?) {
								handleFailure(r as ValidUnameResult?)
							}
							
							private fun handleFailure(r: ValidUnameResult?) {
								val mAccountError: TextView? = this@LoginMemePhoneFragment.view?.findViewById<TextView?>(R.id.mAccountError)
								if (mAccountError != null) {
									mAccountError.visibility = View.GONE
								}
							}
						})
					} else if (currentStatus == this.CHINA_PHONE_NUMBER) {
						// Phone mode makes no request; the local parse alone decides between
						// clearing and showing warning_phonenum.
						try {
							phoneNumber.toLong()
							val mAccountError: TextView? = this@LoginMemePhoneFragment.view?.findViewById<TextView?>(R.id.mAccountError)
							if (mAccountError != null) {
								mAccountError.visibility = View.GONE
							}
						} catch (e: Exception) {
							setAccountError(warning_phonenum)
						}
					}
				}
			}
		}
	}
	
	private val mOnItemSelectedListener = FastLoginPopWindow.OnItemSelectListener { info ->
		if (info.userInfoResult.data_2.id == UserUtils.getUserId()) {
			PromptUtils.showLoginToast(resources
					.getString(R.string.you_have_logged_in_this_account))
		} else {
			PromptUtils.showLoadingDialogResource(getCurrentActivity(), R.string.doing_login)
			val intent = Intent(getCurrentActivity(),
					ThridLoginActivity::class.java)
			intent.putExtra("cache_login", info as Serializable)
			intent.putExtra("id", 1007)
			ThridLoginActivity.IntentToLogin(getCurrentActivity(), intent)
		}
		// This check runs after the launch above. When it passes, the fields are filled with the
		// saved username and the password decrypted by SecurityUtils.RC4, and their watchers then
		// rerun checkAccountAndPwdAction.
		if (StringUtils.isEmpty(info.userName)
				|| StringUtils.isEmpty(info.encreptPassword)) {
			return@OnItemSelectListener
		}
		this.view?.findViewById<EditText?>(R.id.etAccount).let { it?.setText(info.userName) }
		this.view?.findViewById<EditText?>(R.id.etPwd).let {
			it?.setText(SecurityUtils.RC4.decrypt(info.encreptPassword))
		}
		val animation = TranslateAnimation(0f, 0f, 0f, -60f)
		animation.duration = 4
		animation.fillAfter = true
		animation.startNow()
	}
	
	private val mOnWindowDismissListener = FastLoginPopWindow.OnWindowDismissListener {
		updateFastLoginArrow()
	}
	
	/**
	 * onLoginFinish is registered by its name and is called through reflection, so renaming it or
	 * changing its parameter breaks the lookup; register is declared to throw
	 * NoSuchMethodException.
	 */
	@Throws(NoSuchMethodException::class)
	override  fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>?) {
		super.onLoadCommandMap(commandMap)
		CommandMapBuilder.ofWithMap(this, commandMap)
				.register(CommandID.LOGIN_FINISHED, "onLoginFinish")
	}
	
	fun onLoginFinish(commonResult: CommonResult<*, *>) {
		// Both errors are cleared first, so codes not handled below leave neither visible.
		// ERROR_CODE_1000 shows the account warning and ERROR_CODE_1005 shows the password error;
		// the assertions require the view to exist.
		this.view?.findViewById<TextView?>(R.id.mPassError)!!.visibility = View.GONE
		this.view?.findViewById<TextView?>(R.id.mAccountError)!!.visibility = View.GONE
		if (commonResult.resultCode == ResultCode.ERROR_CODE_1000) {
			setAccountError(warning_memenum)
		} else if (commonResult.resultCode == ResultCode.ERROR_CODE_1101) {
		} else if (commonResult.resultCode == ResultCode.ERROR_CODE_1005) {
			this.view?.findViewById<TextView?>(R.id.mPassError)!!.visibility = View.VISIBLE
		} else if (commonResult.resultCode == ResultCode.FREEZE_USER) {
		}
	}
	
	override  fun onKeyboardHeightChanged(height: Int, orientation: Int) {
		// Heights above 300 return at once. For example, a report of 800 does nothing, while 0
		// leads to a recheck if the fragment is still attached.
		if (height > 300) {
			return
		}
		// 键盘收起后重新检查输入状态
		if (isAdded) {
			checkAccountAndPwdAction()
		}
	}
	
	private  fun initStatusPlaceholderView() {
		// The spacer takes the exact status bar height so content starts below the transparent
		// status bar that ImmersionBar sets next; the assertions require the view to exist.
		this.view?.findViewById<View?>(R.id.status_bar_view)!!.visibility = View.VISIBLE
		val params: ViewGroup.LayoutParams =
				this.view?.findViewById<View?>(R.id.status_bar_view)!!.getLayoutParams() as ViewGroup.LayoutParams
		params.height = ImmersionBar.getStatusBarHeight(this)
		this.view?.findViewById<View?>(R.id.status_bar_view)!!.setLayoutParams(params)
		ImmersionBar.with(this)
				.navigationBarColor(R.color.black)
				.statusBarColor(R.color.transparent)
				.statusBarDarkFont(true, 0.2f)
				.navigationBarDarkIcon(true, 0.2f)
				.init()
	}
	
	/**
	 * The view parameter is the tapped item and is stored as clickView, unlike this.view, the
	 * fragment root. The method returns true only when the agreement view exists and ensureAgreed
	 * reports agreement. A missing agreement view gives false, so the calling branch exits without
	 * launching.
	 */
	private fun checkAgreement(view: View, onAgreePrivacyListener: LoginAgreeView.OnAgreePrivacyListener): Boolean {
		val loginAgreeView = this.view?.findViewById<LoginAgreeView?>(R.id.mLoginAgreeView)
		if (loginAgreeView != null) {
			this.view?.findViewById<LoginAgreeView?>(R.id.mLoginAgreeView)!!.clickView = view
			if (this.view?.findViewById<LoginAgreeView?>(R.id.mLoginAgreeView)!!.ensureAgreed(onAgreePrivacyListener)) {
				return true
			}
		}
		return false
	}
	
	
	private  fun initPhoneNumber() {
	
	}
	
	override fun onCreate(bundle: Bundle?) {
		NBSTraceEngine.startTracingInFragment(this.javaClass.name)
		super.onCreate(bundle)
		NBSFragmentSession.fragmentOnCreateEnd(this.javaClass.name)
	}
	
	override fun onPause() {
		NBSFragmentSession.getInstance().fragmentSessionPause(this.javaClass.name, this)
		super.onPause()
		// Ends the screen report that onResume began.
		SensorsUtils.getInstance().reportScreenEnd("Af015")
	}
	
	override fun onStart() {
		NBSFragmentSession.getInstance().fragmentSessionStarted(this.javaClass.name,
				"com.welnotix.android.fragment.login.LoginMemePhoneFragment", this)
		super.onStart()
		NBSFragmentSession.fragmentStartEnd(this.javaClass.name,
				"com.welnotix.android.fragment.login.LoginMemePhoneFragment")
	}
	
	override fun setUserVisibleHint(isVisibleToUser: Boolean) {
		NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.javaClass.name)
		super.setUserVisibleHint(isVisibleToUser)
	}
	
	fun getPWD_MIN_LENGTH(): Int {
		return PWD_MIN_LENGTH
	}
	
	/**
	 * A value set before onViewCreated is replaced by the flint value; one set afterwards is kept.
	 */
	fun setPWD_MIN_LENGTH(PWD_MIN_LENGTH: Int) {
		this.PWD_MIN_LENGTH = PWD_MIN_LENGTH
	}
	
	fun getPWD_CAN_SEE(): Boolean {
		return PWD_CAN_SEE
	}
	
	/**
	 * Changes only the flag, not the field's input type or icon; the next eye click flips from
	 * this new value.
	 */
	fun setPWD_CAN_SEE(PWD_CAN_SEE: Boolean) {
		this.PWD_CAN_SEE = PWD_CAN_SEE
	}
	
	fun getCHINA_PHONE_NUMBER(): Int {
		return CHINA_PHONE_NUMBER
	}
	
	fun getMEME_NUMBER(): Int {
		return MEME_NUMBER
	}
	
	fun getCurrentStatus(): Int {
		return currentStatus
	}
	
	/**
	 * The forced mode holds until the next checkAccountAndPwdAction run; a value other than the
	 * two constants makes NumberLogin do nothing.
	 */
	fun setCurrentStatus(currentStatus: Int) {
		this.currentStatus = currentStatus
	}
	
	fun getWarning_phonenum(): String {
		return warning_phonenum
	}
	
	fun getWarning_memenum(): String {
		return warning_memenum
	}
	
	fun getMPrefixCode(): String {
		return mPrefixCode
	}
	
	/**
	 * Only goSmsCodeLogin reads the prefix, as its nation code.
	 */
	fun setMPrefixCode(mPrefixCode: String) {
		this.mPrefixCode = mPrefixCode
	}
	
	fun getClickToFinish(): Boolean {
		return clickToFinish
	}
	
	/**
	 * Overrides the argument value read in onViewCreated and changes only the ivPhoneBack
	 * behaviour.
	 */
	fun setClickToFinish(clickToFinish: Boolean) {
		this.clickToFinish = clickToFinish
	}
}
