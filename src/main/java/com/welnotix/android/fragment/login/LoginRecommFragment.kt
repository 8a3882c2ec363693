/*
 * Shows a quick re-login screen for the most recently cached account, with alternative login
 * choices. On view creation, it binds click handlers and an observer, then reads the cached login
 * list and fills in the avatar and display name. If the cache is empty, it asks the host to swap
 * in LoginDefaultFragment. Other screens are swapped in the same way, by broadcasting
 * ISSUE_LOGIN_REPLACE_FRAGMENT with the target's simple class name. LOGIN_FINISHED results arrive
 * through onLoginFinish, and a failure dialog there can retry the cached login or fall back to the
 * default screen.
 */
package com.welnotix.android.fragment.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.ThridLoginActivity
import com.welnotix.android.cloudapi.ResultCode
import com.welnotix.android.cloudapi.result.LoginInfo
import com.welnotix.android.framework.base.BaseFragment
import com.welnotix.android.framework.control.command.CommonResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.umeng.UmengConfig
import com.welnotix.android.framework.utils.CommandMapBuilder
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.widget.dialog.LoginFailedDialog
import com.welnotix.android.widget.common.RoundImageView
import java.io.Serializable
import java.lang.reflect.Method

class LoginRecommFragment : BaseFragment(), View.OnClickListener, OnDataChangeObserver, LoginFailedDialog.OnLoginFailedClickListener {

    // 本地缓存的登录信息,第一个为最近登录的信息
    var loginInfoList: List<LoginInfo>? = null
    /**
     * Initialised on every view creation, whether or not checkLoginInfoCache finds a cached
     * account.
     */
    lateinit var mLoginFailedDialog: LoginFailedDialog

    // 最近登录的账号信息
    lateinit var recentLoginInfo: LoginInfo


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_recomm, container, false)
    }

    /**
     * Listeners and the observer are bound before the cache check, so they stay registered even
     * when the check sends the user to the default screen. onDestroyView undoes the observer.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListener()
        bindNotification()
        checkLoginInfoCache()
        mLoginFailedDialog = LoginFailedDialog(requireActivity())
        mLoginFailedDialog.setMessage("登录失败，请重试")
        mLoginFailedDialog.setRetryText("点我重试")
        mLoginFailedDialog.setClickListener(this)
    }

    /**
     * 检查本地缓存信息
     * 组装头像、昵称
     *
     * @return true -> 有缓存用户
     */
    private fun checkLoginInfoCache(): Boolean {
        // Re-read on every check, so a refresh notification picks up accounts added or removed
        // since the view was created.
        loginInfoList = Cache.getLoginInfos()
        // A null list and an empty list are treated alike and both fall through to the replacement
        // branch.
        if (loginInfoList != null && (loginInfoList?.size ?: 0) > 0) {
            recentLoginInfo = loginInfoList!![0]
            // 头像
            ImageUtils.loadWithPlaceholder(requireView().findViewById<RoundImageView>(R.id.rivUserHead), recentLoginInfo.userInfoResult.data_2.picUrl, R.drawable.default_user_bg)
            // The shown name depends on how the account was created: OFFICIAL accounts show the
            // numeric user id, phone-based accounts show a phone number, and everything else shows
            // the nickname.
            when (recentLoginInfo.userSource.userType) {//不同账号展示不同昵称
                UmengConfig.UserSource.OFFICIAL -> requireView().findViewById<TextView>(R.id.tvNickname).text = recentLoginInfo.userInfoResult.data_2.id.toString()
                UmengConfig.UserSource.ONELOGIN, UmengConfig.UserSource.ONEPASS -> {
                    val phoneNum = recentLoginInfo.userSource.phoneNum
                    // An empty phone number falls back to the nickname rather than showing a blank
                    // label.
                    if (TextUtils.isEmpty(phoneNum)) {
                        requireView().findViewById<TextView>(R.id.tvNickname).text = recentLoginInfo.userInfoResult.data_2.nickName
                    } else if (phoneNum.length >= 11) {
                        requireView().findViewById<TextView>(R.id.tvNickname).text = phoneNum.substring(0, 3) + " **** " + phoneNum.substring(phoneNum.length - 4, phoneNum.length)
                    } else {
                        // A non-empty number shorter than 11 characters is shown in full, without
                        // masking.
                        requireView().findViewById<TextView>(R.id.tvNickname).text = phoneNum
                    }
                }
                else ->//其他账号展示昵称
                    requireView().findViewById<TextView>(R.id.tvNickname).text = recentLoginInfo.userInfoResult.data_2.nickName
            }
            return true
        } else {
            // The host listening for this issue key swaps in the fragment whose simple name is
            // passed as the payload.
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, LoginDefaultFragment::class.java.simpleName)
        }
        return false
    }

    private fun bindNotification() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_REFLESH_LOGIN_USER_LIST, this)
    }

    private fun bindClickListener() {
        // The ?. calls skip any of these views that the layout does not contain.
        requireView().findViewById<LinearLayout>(R.id.itemQQ)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.itemPhone)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.itemLocalPhone)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.itemWechat)?.setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.layout_OtherAccount)?.setOnClickListener(this)
        requireView().findViewById<RoundImageView>(R.id.rivUserHead)?.setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.ivClose)?.setOnClickListener(this)
    }

    /**
     * Each tap is compared by identity against a fresh lookup of each view, and the first match
     * wins.
     */
    override fun onClick(v: View?) {
        if (v === requireView().findViewById<View>(R.id.itemQQ)) {
            ThridLoginActivity.IntentToLogin(currentActivity, 1000)
        } else if (v === requireView().findViewById<View>(R.id.itemPhone)) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, LoginMemePhoneFragment::class.java.simpleName)
        } else if (v === requireView().findViewById<View>(R.id.itemLocalPhone)) {
            // Carries no payload, so whoever observes ISSUE_LOGIN_PRETOKEN decides how to start
            // the local-number login.
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_LOGIN_ONELOGIN_PRETOKEN)
        } else if (v === requireView().findViewById<View>(R.id.itemWechat)) {
            ThridLoginActivity.IntentToLogin(currentActivity, 1005)
        } else if (v === requireView().findViewById<View>(R.id.layout_OtherAccount)) {
            SensorsAutoTrackUtils.getInstance().trackElementClick(v, "A141b011")
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, LoginDefaultFragment::class.java.simpleName)
        } else if (v === requireView().findViewById<View>(R.id.rivUserHead)) {
            SensorsAutoTrackUtils.getInstance().trackElementClick(v, "A141b010")
            // Tapping the avatar logs in again as recentLoginInfo, using the cached account rather
            // than fresh credentials.
            LoginWithCache()
        } else if (v === requireView().findViewById<View>(R.id.ivClose)) {
            DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, LoginDefaultFragment::class.java.simpleName)
        }
    }

    /**
     * 缓存登录
     */
    private fun LoginWithCache() {
        val intent = Intent(currentActivity, ThridLoginActivity::class.java)
        // The cast throws at runtime unless LoginInfo implements Serializable.
        intent.putExtra("cache_login", recentLoginInfo as Serializable)
        intent.putExtra("id", 1007)
        ThridLoginActivity.IntentToLogin(currentActivity, intent)
    }

    @Throws(NoSuchMethodException::class)
    override fun onLoadCommandMap(commandMap: MutableMap<CommandID, Method>?) {
        super.onLoadCommandMap(commandMap)
        // The handler is found by its name string, so renaming onLoginFinish breaks this
        // registration with NoSuchMethodException.
        CommandMapBuilder.ofWithMap(this, commandMap).register(CommandID.LOGIN_FINISHED, "onLoginFinish")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with bindNotification, so refresh events stop reaching a fragment whose view is
        // gone.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    fun onLoginFinish(commonResult: CommonResult<*, *>) {
        // The dialog appears only for a non-SUCCESS result that is none of BAD_USER_LOGIN,
        // FREEZE_USER, ERROR_CODE_QQCANCEL or ERROR_CODE_WECHATERROR.
        if (commonResult.resultCode != ResultCode.SUCCESS) {
            if (commonResult.resultCode != ResultCode.BAD_USER_LOGIN && commonResult.resultCode != ResultCode.FREEZE_USER) {
                if (commonResult.resultCode != ResultCode.ERROR_CODE_QQCANCEL && commonResult.resultCode != ResultCode.ERROR_CODE_WECHATERROR) {
                    if (::recentLoginInfo.isInitialized) mLoginFailedDialog.show()
                }
            }
        }
    }

    /**
     * 失败弹窗点击事件->重试
     */
    override fun onRetry() {
        // Retries with the same recentLoginInfo captured at the last cache check.
        LoginWithCache()
    }

    /**
     * 失败弹窗点击事件->取消
     */
    override fun onClose() {
        // Dismissing the failure dialog returns the user to the default login screen.
        DataChangeNotification.getInstance().notifyDataChanged(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, LoginDefaultFragment::class.java.simpleName)
    }

    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        if (issue === IssueKey.ISSUE_REFLESH_LOGIN_USER_LIST) {
            // When the refreshed list is empty, this re-check also triggers the switch to
            // LoginDefaultFragment.
            checkLoginInfoCache()
        }
    }

}
