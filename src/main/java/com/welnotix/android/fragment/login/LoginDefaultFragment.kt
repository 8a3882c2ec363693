/*
 * Shows the default login screen. When its view is created it sizes a status-bar placeholder,
 * wires click handlers on the login entries and the agreement view, and broadcasts a one-login
 * pre-token request through DataChangeNotification. Every entry click first goes through
 * checkAgreement, which passes the clicked view and a deferred action to LoginAgreeView. If
 * agreement is already given the action runs at once; otherwise the click returns early and the
 * same action sits in the listener's onAgree. Each action either starts ThridLoginActivity with a
 * numeric code or broadcasts ISSUE_LOGIN_REPLACE_FRAGMENT naming LoginMemePhoneFragment.
 */
package com.welnotix.android.fragment.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.gyf.immersionbar.ImmersionBar
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.ThridLoginActivity
import com.welnotix.android.framework.base.BaseFragment
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.widget.LoginAgreeView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout

/**
 * Acts as its own View.OnClickListener, so every entry view shares the single onClick dispatcher.
 */
class LoginDefaultFragment : BaseFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_default, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All three steps call requireView(), which is valid here because onCreateView has just
        // returned the view.
        initStatusPlaceholderView()
        bindClickListener()
        // This runs on every view creation, so recreating the fragment sends the pre-token
        // broadcast again; the fragment does nothing else for it.
        performOneLogin()
    }

    /**
     * 本机号码一键登录预取号
     */
    private fun performOneLogin() {
        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_LOGIN_ONELOGIN_PRETOKEN)
    }

    private fun bindClickListener() {
        // The ?. makes a layout without one of these ids leave that entry unwired instead of
        // throwing.
        this.requireView().findViewById<LinearLayout>(R.id.itemQQ)?.setOnClickListener(this)
        this.requireView().findViewById<TextView>(R.id.itemPhone)?.setOnClickListener(this)
        this.requireView().findViewById<LinearLayout>(R.id.itemMeme)?.setOnClickListener(this)
        this.requireView().findViewById<LinearLayout>(R.id.itemMi)?.setOnClickListener(this)
        this.requireView().findViewById<RoundRelativeLayout>(R.id.itemWechat)?.setOnClickListener(this)
        // The agreement view's own links only report tracking ids here; each assignment looks up
        // the same view again.
        this.requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setOnAgreePrivacyClickListener(object:LoginAgreeView.OnAgreePrivacyClickListener {
            override fun onAgreePrivacyClick() {
                SensorsAutoTrackUtils.getInstance().trackElementId("Af014b007")
            }
        })
        this.requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setOnUserProtocolClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementId("Af014b008")
        }
        this.requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setOnPrivatePolicyClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementId("Af014b009")
        }
        this.requireView().findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.setOnOperatorProtocolClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementId("Af014b010")
        }
    }

    override fun onClick(view:View) {
        // The clicked view is compared by equality with each freshly looked-up entry, so a click
        // from any view not listed does nothing.
        when(view) {
            this.requireView().findViewById<LinearLayout>(R.id.itemQQ) -> {
                // When agreement is missing, the branch returns before the direct path; the
                // listener repeats the launch and tracking and adds the Af014b006 event.
                if(!checkAgreement((this.requireView().findViewById<LinearLayout>(R.id.itemQQ)), object : LoginAgreeView.OnAgreePrivacyListener {
                            override fun onAgree() {
                                // The qualified this@LoginDefaultFragment is needed because a
                                // plain this would be the anonymous listener.
                                ThridLoginActivity.IntentToLogin(this@LoginDefaultFragment.activity, 1000)
                                SensorsAutoTrackUtils.getInstance().trackElementClick(view,"Af014b006")
                                SensorsAutoTrackUtils.getInstance().trackElementClick(view ,"Af014b004")
                            }
                        })) return
                ThridLoginActivity.IntentToLogin(this.activity, 1000)
                SensorsAutoTrackUtils.getInstance().trackElementClick(view ,"Af014b004")
            }
            this.requireView().findViewById<TextView>(R.id.itemPhone) -> {
                // The click is tracked before the agreement check, so it is recorded even when the
                // flow stops for consent, and onAgree records it again.
                SensorsAutoTrackUtils.getInstance().trackElementClick(view ,"Af014b002")
                if(!checkAgreement((this.requireView().findViewById<TextView>(R.id.itemPhone)), object : LoginAgreeView.OnAgreePrivacyListener {
                            override fun onAgree() {
                                SensorsAutoTrackUtils.getInstance().trackElementClick(view,"Af014b006")
                                SensorsAutoTrackUtils.getInstance().trackElementClick(view ,"Af014b002")
                                // The host is given the target's simple class name, so renaming
                                // LoginMemePhoneFragment changes the value it receives.
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, LoginMemePhoneFragment::class.java.simpleName)
                            }
                        })) return
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, LoginMemePhoneFragment::class.java.simpleName)
            }
            // Performs the same fragment replacement as the itemPhone branch, but with its own
            // tracking id and no tracking inside onAgree.
            this.requireView().findViewById<LinearLayout>(R.id.itemMeme) -> {
                SensorsAutoTrackUtils.getInstance().trackElementClick(view ,"A141b008")
                if(!checkAgreement((this.requireView().findViewById<LinearLayout>(R.id.itemMeme)), object : LoginAgreeView.OnAgreePrivacyListener {
                            override fun onAgree() {
                                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, LoginMemePhoneFragment::class.java.simpleName)
                            }
                        })) return
                DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, LoginMemePhoneFragment::class.java.simpleName)
            }
            this.requireView().findViewById<LinearLayout>(R.id.itemMi) -> {
                // There is no tracking on this path; the deferred call and the direct call both
                // pass 1004.
                if(!checkAgreement((this.requireView().findViewById<LinearLayout>(R.id.itemMi)), object : LoginAgreeView.OnAgreePrivacyListener {
                            override fun onAgree() {
                                ThridLoginActivity.IntentToLogin(this@LoginDefaultFragment.activity, 1004)
                            }
                        })) return
                ThridLoginActivity.IntentToLogin(this.activity, 1004)
            }
            this.requireView().findViewById<RoundRelativeLayout>(R.id.itemWechat) -> {
                // The direct path tracks before launching, while onAgree launches first and then
                // tracks.
                if (!checkAgreement((this.requireView().findViewById<RoundRelativeLayout>(R.id.itemWechat)), object : LoginAgreeView.OnAgreePrivacyListener {
                            override fun onAgree() {
                                ThridLoginActivity.IntentToLogin(this@LoginDefaultFragment.activity, 10051)
                                SensorsAutoTrackUtils.getInstance().trackElementClick(view,"Af014b003")
                                SensorsAutoTrackUtils.getInstance().trackElementClick(view ,"Af014b006")
                            }
                        })) return
                SensorsAutoTrackUtils.getInstance().trackElementClick(view ,"Af014b003")
                ThridLoginActivity.IntentToLogin(this.activity, 10051)
            }
        }
    }

    /**
     * Returns true only when the agreement view is found and ensureAgreed reports consent. A null
     * fragment view or an unresolved id also gives false. setClickView runs before ensureAgreed so
     * the agreement view knows which entry triggered it.
     */
    private fun checkAgreement(view: View, onAgreePrivacyListener: LoginAgreeView.OnAgreePrivacyListener): Boolean {
        this.view?.findViewById<LoginAgreeView>(R.id.mLoginAgreeView)?.also {
            it.clickView = view
            if (it.ensureAgreed(onAgreePrivacyListener)) {
                return true
            }
        }
        return false
    }

    /**
     * 设置占位状态栏
     */
    private fun initStatusPlaceholderView() {
        // The placeholder is shown and given the status bar height so the content begins below the
        // transparent status bar.
        this.requireView().findViewById<View>(R.id.status_bar_view).visibility = View.VISIBLE
        val layoutParams = this.requireView().findViewById<View>(R.id.status_bar_view).layoutParams
        layoutParams.height = ImmersionBar.getStatusBarHeight(this)
        // Assigning layoutParams back requests a relayout; changing the height field alone would
        // not request one.
        this.requireView().findViewById<View>(R.id.status_bar_view).layoutParams = layoutParams

        // The chained settings take effect only when init() is called at the end.
        ImmersionBar.with(this)
                .navigationBarColor(R.color.black)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true, 0.2f)
                .navigationBarDarkIcon(true, 0.2f)
                .init()
    }

    override fun onResume() {
        super.onResume()
        // This is reported on every resume, and the matching end is reported on every pause.
        SensorsUtils.getInstance().reportScreenStart("Af014")
    }

    override fun onPause() {
        super.onPause()
        SensorsUtils.getInstance().reportScreenEnd("Af014")
    }
}
