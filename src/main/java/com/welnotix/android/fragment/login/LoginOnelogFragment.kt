/*
 * Shows the one-tap login screen and sends each user choice out as events or activity launches,
 * rather than logging in itself. A pre-fetched token bean is stored before the view exists and
 * handed to the agreement view once the view is built. On each resume the bean fills in the masked
 * phone number and the operator text. Every login button first passes through checkAgreement. It
 * either runs its action right away or passes the same action to the agreement view as an onAgree
 * callback. Screen switches go through DataChangeNotification with ISSUE_LOGIN_* keys and are
 * never done directly.
 */
package com.welnotix.android.fragment.login

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.ThridLoginActivity
import com.welnotix.android.framework.base.BaseFragment
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.utils.OneLoginUtils
import com.welnotix.android.widget.LoginAgreeView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout

/**
 * 一键登录页面
 */
class LoginOnelogFragment : BaseFragment(), View.OnClickListener {
    /**
     * Holds the pre-fetched token data. It is read in onViewCreated, where it goes to the
     * agreement view, and again in every onResume. While it is null, no number is written and a
     * null bean is passed to buildOperatorText.
     */
    var preGetTokenBean: OneLoginUtils.PreGetTokenBean? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_onelog, container, false)
    }

    /**
     * The view must exist before these steps run, because each one calls requireView(). The bean
     * is handed to the agreement view last, so only a bean bound before this point reaches it
     * here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initStatusPlaceholderView()
        bindClickListener()
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setPreGetTokenBean(preGetTokenBean)
    }


    /**
     * All buttons share this fragment as their listener, and onClick tells them apart. The
     * agreement view callbacks below only record tracking IDs and change no state.
     */
    private fun bindClickListener() {
        requireView().findViewById<LinearLayout>(R.id.itemQQ)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.itemMeme)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.itemMi)?.setOnClickListener(this)
        requireView().findViewById<RoundRelativeLayout>(R.id.itemWechat)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layoutOther)?.setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.layoutLogin)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivClose)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivPhoneBack)?.setOnClickListener(this)

        // This one is set through the listener interface, while the three protocol callbacks below
        // are plain lambdas.
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setOnAgreePrivacyClickListener(
            object : LoginAgreeView.OnAgreePrivacyClickListener {
                override fun onAgreePrivacyClick() {
                    SensorsAutoTrackUtils.getInstance().trackElementId("Af014b007")
                }
            })


        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setOnUserProtocolClickListener(
            {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af014b008")
            })


        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setOnPrivatePolicyClickListener(
            {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af014b009")
            })

        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setOnOperatorProtocolClickListener(
            {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af014b010")
            })
    }

    /**
     * Call this before the view is created if the agreement view should get the bean in
     * onViewCreated. The phone number in onResume reads the field every time, so a later call
     * still changes the number that is shown.
     */
    fun bindPreGetTokenBean(preGetTokenBean: OneLoginUtils.PreGetTokenBean) {
        this.preGetTokenBean = preGetTokenBean
    }


    override fun onResume() {
        super.onResume()
        // A null or empty number leaves tvPhoneNum untouched, so it keeps whatever text the layout
        // gives it.
        val number = preGetTokenBean?.getNumber()
        if (!TextUtils.isEmpty(number)) {
            // Numbers of 11 or more characters are masked to the first 3 and last 4 characters.
            // For example, "13812345678" becomes "138 **** 5678". A shorter number such as "12345"
            // is shown unchanged.
            if ((number?.length ?: 0) >= 11) {
                requireView().findViewById<TextView>(R.id.tvPhoneNum).text =
                    number?.substring(0, 3) + " **** " + number?.substring(number.length - 4, number.length)
            } else {
                requireView().findViewById<TextView>(R.id.tvPhoneNum).text = number
            }
        }

        // The operator text is rebuilt on every resume from the current bean, even when the bean
        // is null.
        requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.buildOperatorText(preGetTokenBean, true)
        // The screen start is reported on every resume, and the matching end on every pause.
        SensorsUtils.getInstance().reportScreenStart("Af014")
    }

    override fun onPause() {
        super.onPause()
        SensorsUtils.getInstance().reportScreenEnd("Af014")
    }


    /**
     * 点击事件需要先监听协议是否同意
     */
    private fun checkAgreement(
        view: View?,
        onAgreePrivacyListener: LoginAgreeView.OnAgreePrivacyListener,
        needOperatorProtocol: Boolean? = false
    ): Boolean {
        // It records which view was clicked on the agreement view before asking it to check, so
        // the view is known when ensureAgreed handles the request.
        val mLoginAgreeView = requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)
        mLoginAgreeView?.clickView = view
        // A true result means the caller goes on at once. False, including when the agreement view
        // is missing, makes the caller return. Whether the listener runs later is up to
        // ensureAgreed.
        return mLoginAgreeView?.ensureAgreed(onAgreePrivacyListener, needOperatorProtocol) ?: false
    }

    /**
     * Each branch matches the clicked view by equality against a fresh findViewById lookup, so
     * only the views bound in bindClickListener can match.
     */
    override fun onClick(view: View?) {
        if (view == requireView().findViewById<LinearLayout>(R.id.itemQQ)) {
            // Each onAgree body repeats its branch's direct action. The QQ, WeChat, other-login
            // and one-tap onAgree bodies also record Af014b006, which the direct path never
            // records.
            if (!checkAgreement(view, object : LoginAgreeView.OnAgreePrivacyListener {
                    override fun onAgree() {
                        // The login type 1000 here must match the 1000 used in the direct path
                        // below.
                        ThridLoginActivity.IntentToLogin(getActivity(), 1000)
                        SensorsAutoTrackUtils.getInstance().trackElementClick(view, "Af014b006")
                        SensorsAutoTrackUtils.getInstance().trackElementClick(view, "Af014b004")
                    }
                })) return

            SensorsAutoTrackUtils.getInstance().trackElementClick(view, "Af014b004")
            ThridLoginActivity.IntentToLogin(getActivity(), 1000)


        } else if (view == requireView().findViewById<LinearLayout>(R.id.itemMeme)) {
            // Both this branch and the layoutOther branch replace the screen with
            // LoginMemePhoneFragment. They differ only in which tracking IDs they record.
            if (!checkAgreement(view, object : LoginAgreeView.OnAgreePrivacyListener {
                    override fun onAgree() {
                        SensorsAutoTrackUtils.getInstance().trackElementClick(view, "A141b008")
                        DataChangeNotification.getInstance().notifyDataChanged(
                            IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT,
                            LoginMemePhoneFragment::class.java.simpleName
                        )
                    }
                })) return

            SensorsAutoTrackUtils.getInstance().trackElementClick(view, "A141b008")
            DataChangeNotification.getInstance().notifyDataChanged(
                IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT,
                LoginMemePhoneFragment::class.java.simpleName
            )
        } else if (view == requireView().findViewById<LinearLayout>(R.id.itemMi)) {
            // This path records no tracking event, neither through onAgree nor directly.
            if (!checkAgreement(view, object : LoginAgreeView.OnAgreePrivacyListener {
                    override fun onAgree() {
                        ThridLoginActivity.IntentToLogin(getActivity(), 1004)
                    }
                })) return

            ThridLoginActivity.IntentToLogin(getActivity(), 1004)
        } else if (view == requireView().findViewById<RoundRelativeLayout>(R.id.itemWechat)) {
            // This branch uses login type 1005 both in onAgree and directly, and both paths record
            // Af014b003.
            if (!checkAgreement(view, object : LoginAgreeView.OnAgreePrivacyListener {
                    override fun onAgree() {
                        ThridLoginActivity.IntentToLogin(getActivity(), 1005)
                        SensorsAutoTrackUtils.getInstance().trackElementClick(view, "Af014b006")
                        SensorsAutoTrackUtils.getInstance().trackElementClick(view, "Af014b003")
                    }
                })) return

            SensorsAutoTrackUtils.getInstance().trackElementClick(view, "Af014b003")
            ThridLoginActivity.IntentToLogin(getActivity(), 1005)
        } else if (view == requireView().findViewById<LinearLayout>(R.id.layoutOther)) {
            if (!checkAgreement(view, object : LoginAgreeView.OnAgreePrivacyListener {
                    override fun onAgree() {
                        SensorsAutoTrackUtils.getInstance().trackElementClick(view, "Af014b006")
                        SensorsAutoTrackUtils.getInstance().trackElementClick(view, "Af014b005")
                        DataChangeNotification.getInstance().notifyDataChanged(
                            IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT,
                            LoginMemePhoneFragment::class.java.simpleName
                        )
                    }
                })) return

            SensorsAutoTrackUtils.getInstance().trackElementClick(view, "Af014b005")
            DataChangeNotification.getInstance().notifyDataChanged(
                IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT,
                LoginMemePhoneFragment::class.java.simpleName
            )
        } else if (view == requireView().findViewById<RelativeLayout>(R.id.layoutLogin)) {
            // Only the one-tap login passes true for needOperatorProtocol. Rather than swapping
            // fragments, it raises ISSUE_LOGIN_ONELOGIN_TAKETOKEN and leaves taking the token to
            // whoever listens for it.
            if (!checkAgreement(view, object : LoginAgreeView.OnAgreePrivacyListener {
                    override fun onAgree() {
                        SensorsAutoTrackUtils.getInstance().trackElementClick(view, "Af014b006")
                        SensorsAutoTrackUtils.getInstance().trackElementClick(view, "Af014b001")
                        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_LOGIN_ONELOGIN_TAKETOKEN)
                    }
                }, true)) return

            SensorsAutoTrackUtils.getInstance().trackElementClick(view, "Af014b001")
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_LOGIN_ONELOGIN_TAKETOKEN)
        } else if (view == requireView().findViewById<ImageView>(R.id.ivClose)) {
            DataChangeNotification.getInstance().notifyDataChanged(
                IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT,
                LoginDefaultFragment::class.java.simpleName
            )
        } else if (view == requireView().findViewById<ImageView>(R.id.ivPhoneBack)) {
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_LOGIN_BACK_FRAGMENT)
        }
    }


    /**
     * 初始化占位view，适应全面屏
     */
    private fun initStatusPlaceholderView() {
        // The placeholder is made visible and sized to the real status bar height, so the content
        // below clears the status bar on full-screen layouts.
        requireView().findViewById<View>(R.id.status_bar_view).visibility = View.VISIBLE
        // The layout params are changed and then set again so that the new height takes effect.
        val layoutParams = requireView().findViewById<View>(R.id.status_bar_view).layoutParams
        layoutParams.height = ImmersionBar.getStatusBarHeight(this)
        requireView().findViewById<View>(R.id.status_bar_view).layoutParams = layoutParams
        // This makes the status bar transparent with dark text and gives the navigation bar a
        // black background with dark icons. The colors come from com.faceunity.R rather than the
        // app's own R.
        ImmersionBar.with(this)
            .navigationBarColor(com.faceunity.R.color.black)
            .statusBarColor(com.faceunity.R.color.transparent)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
    }
}
