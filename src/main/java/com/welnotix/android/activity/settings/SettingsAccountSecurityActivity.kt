/*
 * Shows the account-security settings screen: the user id, the phone binding, the real-name check,
 * WeChat binding, account deletion and logout. On create, a one-second spin of the mark icon runs
 * first, and its end or cancel fills the phone, verification and WeChat rows from the cached user
 * info in UserUtils. Later changes reach the screen three ways. DataChangeNotification refreshes
 * the verification row or starts a WeChat bind, the command map reacts to mobile-bind and logout
 * commands, and a finished bind request reloads user info and redraws the WeChat row. NBS hooks
 * wrap the lifecycle and touch methods, and Sensors hooks wrap the click handlers.
 */
package com.welnotix.android.activity.settings

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.EntryActivity
import com.welnotix.android.activity.base.BaseTitleBarActivity
import com.welnotix.android.activity.user.account.BindPhoneActivity
import com.welnotix.android.activity.user.account.BindSuccessActivity
import com.welnotix.android.activity.verified.VerifiedActivity
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.result.LoginInfo
import com.welnotix.android.cloudapi.result.UserInfoResult
import com.welnotix.android.cloudapi.result.WXAccessTokenResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsConfig
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.support.umeng.UmengConfig
import com.welnotix.android.framework.utils.CommandMapBuilder
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.utils.LiveUtils
import com.welnotix.android.utils.LoginUtils
import com.welnotix.android.utils.PhoneCheckUtils
import com.welnotix.android.widget.common.DinNumTextView
import com.welnotix.android.widget.common.RoundView.RoundTextView
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.lang.reflect.Method

/**
 * Each row (itemAccount, itemPhone, itemVeried, itemBindWx, deleteAccount) is an included layout
 * with the same child ids tvTitle, tvContent, imgArrow and sometimes tvState, so every update
 * looks the row up first and then the child.
 */
@NBSInstrumented
class SettingsAccountSecurityActivity : BaseTitleBarActivity(), OnDataChangeObserver {

    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Created in onCreate and ended in onDestroy if still running; the row contents are only
     * filled in once it ends or is cancelled.
     */
    private var iconAnim: ObjectAnimator? = null

    /**
     * Builds the static rows, starts the icon animation that triggers the dynamic rows, and
     * registers for data-change notices; NBS tracing brackets the whole method.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_settings_account_security)
        // The account row is display-only: it shows the user id and hides its arrow, and it gets
        // no click listener.
        val tvTitle1 = findViewById<View>(R.id.itemAccount).findViewById<TextView>(R.id.tvTitle)
        tvTitle1.setText("缘圈号")
        (findViewById<View>(R.id.itemAccount).findViewById<View>(R.id.tvContent) as DinNumTextView).setVisibility(
            View.VISIBLE
        )
        (findViewById<View>(R.id.itemAccount).findViewById(R.id.imgArrow) as ImageView).visibility = View.GONE
        (findViewById<View>(R.id.itemAccount).findViewById(R.id.tvContent) as DinNumTextView).setText(
            UserUtils.getUserId().toString()
        )
        findViewById<View>(R.id.itemVeried).findViewById<TextView>(R.id.tvTitle).setText("实名认证")
        findViewById<View>(R.id.itemPhone).findViewById<TextView>(R.id.tvTitle).setText("手机号")
        // Tapping the phone row goes through toBind, which only opens the bind screen while the
        // cached user info has no mobile number.
        findViewById<View>(R.id.itemPhone).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                NBSActionInstrumentation.onClickEventEnter(v)
                this@SettingsAccountSecurityActivity.toBind()
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

        })
        findViewById<View>(R.id.itemBindWx).findViewById<TextView>(R.id.tvTitle).setText("绑定微信")
        // The delete-account row hides its content text and opens a web page at
        // PPConstant.CANCEL_URL instead of a native flow.
        findViewById<View>(R.id.deleteAccount).findViewById<View>(R.id.tvContent).setVisibility(View.GONE)
        findViewById<View>(R.id.deleteAccount).findViewById<TextView>(R.id.tvTitle).setText("注销账号")
        findViewById<View>(R.id.deleteAccount).setOnClickListener(object: View.OnClickListener {
           override fun onClick(v: View?) {
               NBSActionInstrumentation.onClickEventEnter(v)
               CommonWebActivity.launch(
                   this@SettingsAccountSecurityActivity, PPConstant.CANCEL_URL
               )
               NBSActionInstrumentation.onClickEventExit()
               SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

        })
        // Logout only shows the confirmation dialog; the actual logout arrives later as the LOGOUT
        // command, and onLogout then closes this screen.
        findViewById<TextView>(R.id.txtAccountogout).setOnClickListener(object: View.OnClickListener {
           override fun onClick(v: View?) {
                NBSActionInstrumentation.onClickEventEnter(v)
                LoginUtils.showLogoutDialog(this@SettingsAccountSecurityActivity)
                SensorsAutoTrackUtils.getInstance().trackElementId("A0670005")
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(v)
            }

        })
        // Spins imgMark once from 0 to 359 degrees over 1000 ms; the animation has no repeat, so
        // onAnimationEnd fires once, after one second.
        iconAnim = ObjectAnimator.ofFloat(
            findViewById(R.id.imgMark) as ImageView,
            "rotation", 0f, 359.0f
        )
        iconAnim!!.setDuration(1000)
        // Both end and cancel call showResult, so the rows are filled whether the spin finishes or
        // is stopped early.
        iconAnim!!.addListener(object: Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                this@SettingsAccountSecurityActivity.showResult()
            }

            override fun onAnimationCancel(animation: Animator) {
                this@SettingsAccountSecurityActivity.showResult()
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
        iconAnim!!.start()
        // Both registrations are undone by removeObserver in onDestroy; without that, the
        // singleton would keep calling a destroyed activity.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_INFO_REFRESH, this)
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_BIND_WX, this)
        LiveUtils.needVerify = false
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Opens BindPhoneActivity and passes isMobileBound twice, under two extra keys that the two
     * bind screens read.
     */
    private fun toBind() {
        SensorsAutoTrackUtils.getInstance().trackElementId("A0670001")
        val intent = Intent(
            this@SettingsAccountSecurityActivity,
            BindPhoneActivity::class.java
        )
        intent.putExtra(
            BindSuccessActivity.WHETHER_TO_CHANGE_THE_PHONE_NUMBER,
            UserUtils.isMobileBound()
        )
        intent.putExtra(
            BindPhoneActivity.REPLACE_PHONE_NUMBER,
            UserUtils.isMobileBound()
        )
        // Returns without starting the activity when the cached user info holds a non-null mobile;
        // for example, a user with mobile "138..." taps and nothing opens, while a user with no
        // info or a null mobile gets the bind screen.
        val userInfoResult = UserUtils.getUserInfoResult()
        if (userInfoResult != null && (userInfoResult.getData() != null && userInfoResult.getData()
                .getDetailInfo() != null &&
                    userInfoResult.getData().getDetailInfo()
                        .getMobile() != null)
        ) {
            return
        }
        startActivity(intent)
    }

    /**
     * Fills the three dynamic sections from the user info cached at that moment, so a change that
     * arrives later needs its own refresh path.
     */
    private fun showResult() {
        showPhoneNumber()
        showVeriedResult()
        this.showWxBind(UserUtils.getUserInfoResult())
    }

    /**
     * Public so that the bind callback can redraw the row from freshly fetched user info; null
     * info or null data counts as not bound.
     */
    fun showWxBind(userInfoResult: UserInfoResult?) {
        var bind = false
        if (userInfoResult != null && userInfoResult.getData() != null) {
            bind = userInfoResult.getData().isBind_weixin()
        }
        // The content text is forced visible and grey in both branches, so only its text, the
        // arrow and the listener differ.
        findViewById<View>(R.id.itemBindWx).findViewById<View>(R.id.tvContent).visibility = View.VISIBLE
        findViewById<View>(R.id.itemBindWx).findViewById<DinNumTextView>(R.id.tvContent).setTextColor(Color.parseColor("#FFA3A3A3"))
        if (bind) {
            findViewById<View>(R.id.itemBindWx).findViewById<DinNumTextView>(R.id.tvContent).setText("已绑定")
            findViewById<View>(R.id.itemBindWx).findViewById<ImageView>(R.id.imgArrow).visibility = View.GONE
            // Clearing the listener makes a bound row inert; otherwise a tap would start another
            // WeChat authorization.
            findViewById<View>(R.id.itemBindWx).setOnClickListener(null as View.OnClickListener?)
        } else {
            findViewById<View>(R.id.itemBindWx).findViewById<DinNumTextView>(R.id.tvContent).setText("未绑定")
            findViewById<View>(R.id.itemBindWx).findViewById<ImageView>(R.id.imgArrow).visibility = View.VISIBLE
            findViewById<View>(R.id.itemBindWx)
                .setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View?) {
                        NBSActionInstrumentation.onClickEventEnter(v)
                        this@SettingsAccountSecurityActivity.loginBindWx()
                        NBSActionInstrumentation.onClickEventExit()
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }

                })
        }
    }

    /**
     * Also called on every ISSUE_INFO_REFRESH notice, so each branch sets every child it touches
     * again: text, color, visibility and listener.
     */
    private fun showVeriedResult() {
        if (UserUtils.isIdentityAuthed()) {
            findViewById<View>(R.id.itemVeried).findViewById<ImageView>(R.id.imgArrow).visibility = View.GONE
            findViewById<View>(R.id.itemVeried).findViewById<DinNumTextView>(R.id.tvContent)
                .setVisibility(View.VISIBLE)
            findViewById<View>(R.id.itemVeried).findViewById<DinNumTextView>(R.id.tvContent)
                .setTextColor(Color.parseColor("#FFA3A3A3"))
            // Shows the real name from the cached user info; this branch assumes isIdentityAuthed
            // implies that the cached info and its data exist.
            findViewById<View>(R.id.itemVeried).findViewById<DinNumTextView>(R.id.tvContent)
                .setText(UserUtils.getUserInfoResult()!!.data.getRealName())
            findViewById<View>(R.id.itemVeried).findViewById<RoundTextView>(R.id.tvState).setVisibility(
                View.VISIBLE
            )
            // A verified row gets no click action, and the tvState badge is shown instead of the
            // arrow.
            findViewById<View>(R.id.itemVeried).setOnClickListener(null as View.OnClickListener?)
        } else {
            findViewById<View>(R.id.itemVeried).findViewById<ImageView>(R.id.imgArrow).visibility = View.GONE
            findViewById<View>(R.id.itemVeried).findViewById<DinNumTextView>(R.id.tvContent)
                .setText("未认证")
            findViewById<View>(R.id.itemVeried).findViewById<RoundTextView>(R.id.tvState).setVisibility(
                View.GONE
            )
            findViewById<View>(R.id.itemVeried).findViewById<ImageView>(R.id.imgArrow).visibility = View.VISIBLE
            findViewById<View>(R.id.itemVeried).findViewById<DinNumTextView>(R.id.tvContent)
                .setVisibility(View.VISIBLE)
            findViewById<View>(R.id.itemVeried).findViewById<DinNumTextView>(R.id.tvContent)
                .setTextColor(Color.parseColor("#FFFE0034"))
            // Unverified users are sent to VerifiedActivity only once a mobile is bound; otherwise
            // they get a toast and the same path as the phone row.
            findViewById<View>(R.id.itemVeried)
                .setOnClickListener(object: View.OnClickListener {
                    override fun onClick(v: View?) {
                        NBSActionInstrumentation.onClickEventEnter(v)
                        SensorsAutoTrackUtils.getInstance().trackElementId("A067b006")
                        if (!UserUtils.isMobileBound()) {
                            PromptUtils.showToast("为保证账号安全，实名认证前需绑定手机号")
                            this@SettingsAccountSecurityActivity.toBind()
                        } else {
                            this@SettingsAccountSecurityActivity.startActivity(
                                Intent(
                                    this@SettingsAccountSecurityActivity,
                                    VerifiedActivity::class.java
                                )
                            )
                        }
                        NBSActionInstrumentation.onClickEventExit()
                        SensorsDataAutoTrackHelper.trackViewOnClick(v)
                    }

                })
        }
    }

    /**
     * Changes the header as well as the phone row: the background image, both tip texts, and
     * hiding the spinning mark, which stays hidden in both branches.
     */
    private fun showPhoneNumber() {
        if (UserUtils.isMobileBound()) {
            findViewById<ImageView>(R.id.imgMarkBg).setImageResource(R.drawable.icon_account_setting_bg_bind)
            findViewById<ImageView>(R.id.imgMark).visibility = View.GONE
            findViewById<TextView>(R.id.tvTips).visibility = View.GONE
            findViewById<TextView>(R.id.tvPhoneTips).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPhoneTips).setTextColor(Color.parseColor("#FFA3A3A3"))
            findViewById<TextView>(R.id.tvPhoneTips).setText("暂未发现安全隐患")
            // Reads the mobile straight from the cached user info; a bound account with an empty
            // mobile keeps the header change but leaves the phone row's content as it was.
            val needUserPhone =
                UserUtils.getUserInfoResult()!!.data.getDetailInfo().getMobile()
            // Shows the number through PhoneCheckUtils.maskMobile rather than in full and hides
            // the arrow, because a bound phone row is not meant to be tapped again.
            if (!TextUtils.isEmpty(needUserPhone)) {
                findViewById<View>(R.id.itemPhone).findViewById<ImageView>(R.id.imgArrow).visibility =
                    View.GONE
                findViewById<View>(R.id.itemPhone).findViewById<DinNumTextView>(R.id.tvContent)
                    .setVisibility(View.VISIBLE)
                findViewById<View>(R.id.itemPhone).findViewById<DinNumTextView>(R.id.tvContent)
                    .setText(PhoneCheckUtils.maskMobile(needUserPhone))
                findViewById<View>(R.id.itemPhone).findViewById<DinNumTextView>(R.id.tvContent)
                    .setTextColor(Color.parseColor("#FFA3A3A3"))
            }
        } else {
            // The unbound branch shows the arrow and a red "去绑定" prompt, so the phone row reads as
            // an action.
            findViewById<View>(R.id.itemPhone).findViewById<ImageView>(R.id.imgArrow).visibility =
                View.VISIBLE
            findViewById<ImageView>(R.id.imgMarkBg).setImageResource(R.drawable.icon_account_setting_bg_unbind)
            findViewById<ImageView>(R.id.imgMark).visibility = View.GONE
            findViewById<TextView>(R.id.tvTips).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvPhoneTips).visibility = View.VISIBLE
            findViewById<View>(R.id.itemPhone).findViewById<DinNumTextView>(R.id.tvContent)
                .setVisibility(View.VISIBLE)
            findViewById<View>(R.id.itemPhone).findViewById<DinNumTextView>(R.id.tvContent)
                .setText("去绑定")
            findViewById<View>(R.id.itemPhone).findViewById<DinNumTextView>(R.id.tvContent)
                .setTextColor(Color.parseColor("#FFFE0034"))
        }
    }    

    /**
     * Handlers are registered by method name and found by reflection, so renaming onMobileBind or
     * onLogout breaks registration with NoSuchMethodException.
     */
    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>) {
        CommandMapBuilder.ofWithMap(this, commandMap)
            .register(CommandID.MOBILE_BIND_SUCCESS, "onMobileBind")
            .register(CommandID.LOGOUT, "onLogout")
    }

    /**
     * Runs on the LOGOUT command and closes this screen, since its contents belong to the account
     * that was logged out.
     */
    fun onLogout() {
        finish()
    }

    /**
     * Runs on MOBILE_BIND_SUCCESS and redraws only the header and phone row; the verification and
     * WeChat rows keep their current state.
     */
    fun onMobileBind() {
        showPhoneNumber()
    }

    /**
     * Ending a running animator makes it call onAnimationEnd, which runs showResult once more
     * during destroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        DataChangeNotification.getInstance().removeObserver(this)
        if (iconAnim != null && iconAnim!!.isRunning) {
            iconAnim!!.end()
        }
    }

    /**
     * PP_BIND_WX is handled only when the notice carries a payload, and that payload must be a
     * WXAccessTokenResult or the cast throws.
     */
    override fun onDataChanged(key: IssueKey, filter: Any?) {
        if (IssueKey.ISSUE_INFO_REFRESH == key) {
            showVeriedResult()
        } else if (IssueKey.PP_BIND_WX == key && filter != null) {
            requestBindWx(filter as WXAccessTokenResult)
        }
    }

    /**
     * Sends a WeChat SendAuth request with scope "snsapi_userinfo"; the token from this request is
     * expected to come back as the PP_BIND_WX payload.
     */
    private fun loginBindWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        var api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        // Without the WeChat app installed, no request is sent; a toast is shown only if the
        // activity is not finishing.
        if (api!!.isWXAppInstalled()) {
            api!!.registerApp("YOUR_WX_APP_ID")
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            // The state string is sent with the request, and WeChat returns it unchanged with the
            // response, which lets a bind reply be told apart from a login reply.
            req.state = "bind_wx_pp"

            api!!.sendReq(req as BaseReq?)
        } else {
            if (!this.isFinishing) {
                PromptUtils.showToast("未检测到微信")
                return
            }
            return
        }
    }

    /**
     * Binds WeChat to the current account in two requests: the bind call, then a user-info fetch
     * whose result updates the cache and the row.
     */
    private fun requestBindWx(wxAccessTokenResult: WXAccessTokenResult) {
        val accessToken: String? = wxAccessTokenResult.getAccessToken()
        // An empty or null token stops here with a failure toast, and no request is made.
        if (TextUtils.isEmpty(accessToken)) {
            PromptUtils.showToast("微信绑定失败")
            return
        } else {

            val openId = wxAccessTokenResult.getOpenId()
            // Sets the shared Sensors login fields as for a WeChat third-party login before the
            // request, so analytics code that reads these globals sees WeChat as the source.
            SensorsConfig.loginAccountType = SensorsConfig.AccountType.WEIXIN.getValue()
            SensorsConfig.loginSource = SensorsUtils.getInstance().getSource("third_login")
            SensorsConfig.isThirdLogin = true
            LoginInfo.UserSource().setUserType(UmengConfig.UserSource.WeiXin)

            // The request carries the WeChat openId and token, the Sensors source, and the
            // promoter ids held in EntryActivity.
            val bindWeixin = UserSystemAPI.bindWeixin(
                openId,
                accessToken,
                SensorsConfig.loginSource,
                EntryActivity.PROMOTER_ID,
                EntryActivity.PROMOTER_USER_ID
            )
            // Adds the device id as an extra parameter on top of the fields that bindWeixin
            // builds.
            bindWeixin.addParam("device_id", EnvironmentUtils.GeneralParameters.getDeviceId())
            // Sent with the app's own user access token, which is separate from the WeChat token
            // in the body.
            bindWeixin.enqueue(
                UserUtils.getAccessToken(),
                object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(bindResult: BaseResult?) {
                        // A bind success alone does not change the row; the row updates only once
                        // the fresh user info has loaded.
                        UserSystemAPI.fetchUserInfo(UserUtils.getAccessToken()).enqueue(
                            UserUtils.getAccessToken(), object : RequestCallback<UserInfoResult?> {
                                override fun onRequestSuccess(userInfoResult: UserInfoResult?) {
                                    onUserInfoLoaded(userInfoResult)
                                }

                                override fun onRequestFailure(userInfoResult: UserInfoResult?) {
                                    onUserInfoFailed(userInfoResult)
                                }

                                fun onUserInfoLoaded(userInfoResult: UserInfoResult?) {
                                    // Caches the new user info first, so later reads through
                                    // UserUtils, such as showResult, see the new WeChat bind
                                    // state.
                                    Cache.setUserInfo(userInfoResult)
                                    this@SettingsAccountSecurityActivity.showWxBind(userInfoResult)
                                }

                                // A failed user-info fetch does nothing: the bind may have
                                // succeeded, but the row keeps its old "未绑定" state until some
                                // later refresh.
                                fun onUserInfoFailed(userInfoResult: UserInfoResult?) {}
                            })
                    }

                    override fun onRequestFailure(bindResult: BaseResult?) {
                        // Shows the server's message when there is one; a null result or a null
                        // message falls back to the generic bind-failed text.
                        val promptMsg = bindResult?.getServerMsg()
                        PromptUtils.showToast(promptMsg ?: "微信绑定失败")
                    }
                })
        }
    }

    /**
     * Reports each touch to NBS gesture tracking before normal dispatch, and the return value
     * comes from the superclass alone.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    /**
     * Passes straight to the superclass; it adds no key handling of its own.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Each lifecycle override puts NBS markers around the superclass call, so the timing covers
     * the base activity's own work.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * Reports the stop to the NBS state monitor before the superclass runs, so the monitor sees
     * this activity leave the foreground.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }


}
