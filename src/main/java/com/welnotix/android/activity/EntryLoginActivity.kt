/*
 * Hosts the login flow as one container that swaps a single login fragment into R.id.frameDefault
 * at a time. At startup it reads an intent extra naming the fragment by its simple class name.
 * Later switches arrive as DataChangeNotification events, which the activity subscribes to in
 * onCreate and unsubscribes from in onDestroy. It also drives OneLoginUtils: a pre-token event
 * whose success shows the one-login fragment, and a take-token event whose success opens
 * ThridLoginActivity.
 */
package com.welnotix.android.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.im.provider.ImAppNotificationManager
import com.welnotix.android.fragment.login.LoginDefaultFragment
import com.welnotix.android.fragment.login.LoginForeignPhoneFragment
import com.welnotix.android.fragment.login.LoginMemePhoneFragment
import com.welnotix.android.fragment.login.LoginOnelogFragment
import com.welnotix.android.fragment.login.LoginRecommFragment
import com.welnotix.android.framework.base.BaseActivity
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.sdk.core.download.ThreadManager
import com.welnotix.android.utils.OneLoginResult
import com.welnotix.android.utils.OneLoginUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.io.Serializable
import org.json.JSONObject

@NBSInstrumented
class EntryLoginActivity : BaseActivity(), OnDataChangeObserver, OneLoginResult {
    /**
     * Created once in onCreate; the phone fragment is replaced by a fresh instance each time it is
     * selected by name.
     */
    lateinit var mLoginDefaultFragment: LoginDefaultFragment
    lateinit var mLoginMemePhoneFragment: LoginMemePhoneFragment
    lateinit var mLoginOnelogFragment: LoginOnelogFragment
    lateinit var mLoginRecommFragment: LoginRecommFragment
    lateinit var mLoginForeignPhoneFragment: LoginForeignPhoneFragment

    var mCurrentFragment: Fragment? = null
    /**
     * Only one earlier fragment is remembered, and every replace overwrites it, so repeated back
     * events swap between two fragments instead of walking a stack.
     */
    var mPreFragment: Fragment? = null
    lateinit var oneLoginUtils: OneLoginUtils
    /**
     * Holds only the CLICKBACK_DO_FINISH flag, rebuilt on every intent; replaceFragmentByTag hands
     * it only to the phone fragment.
     */
    lateinit var argument: Bundle

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_entry_login)
        bindDataNotification()
        mLoginDefaultFragment = LoginDefaultFragment()
        mLoginRecommFragment = LoginRecommFragment()
        mLoginMemePhoneFragment = LoginMemePhoneFragment()
        mLoginOnelogFragment = LoginOnelogFragment()
        mLoginForeignPhoneFragment = LoginForeignPhoneFragment()
        // Passing this activity makes it the OneLoginResult receiver for the token callbacks
        // below.
        oneLoginUtils = OneLoginUtils(applicationContext, this)
        // Must run after the fragments are created, because it may immediately replace one of
        // them.
        handleIntent()
    }

    /**
     * Only the argument bundle is refreshed here; the shown fragment does not change, and intent
     * keeps returning the original launch intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleArgument(intent)
    }

    fun handleArgument(intent: Intent?): Unit {
        // A null intent or a missing extra both end up as false.
        val isFinish = intent?.getBooleanExtra(CLICKBACK_DO_FINISH, false)
        argument = Bundle()
        argument.putBoolean(CLICKBACK_DO_FINISH, isFinish ?: false)
        ImAppNotificationManager.unregisterListener()
    }

    fun handleIntent() {

        val fragmentName = intent.getStringExtra(REPLACEFRAGMENT)
        handleArgument(intent)

        // An absent or empty name shows the default fragment; unknown names fall back to it inside
        // replaceFragmentByTag as well.
        if (TextUtils.isEmpty(fragmentName)) {
            replaceFragmentByTag(mLoginDefaultFragment::class.java.simpleName, argument)
        } else {
            replaceFragmentByTag(fragmentName, argument)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        DataChangeNotification.getInstance().removeObserver(this)
        oneLoginUtils?.clearCallback()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Goes to whichever phone fragment instance is currently held, even if it is not the one
        // on screen.
        mLoginMemePhoneFragment.onWindowFocusChanged(hasFocus, this)
    }

    private fun replaceFragment(f: Fragment?) {
        // Requests for a null or already-attached fragment do nothing, so asking again for the
        // current fragment leaves mPreFragment unchanged.
        if (f == null || f.isAdded) {
            return
        }
        // 新的Fragment为非空且未被添加才替换
        mPreFragment = mCurrentFragment
        // commitAllowingStateLoss lets the switch go ahead even after the activity state has been
        // saved, accepting that the change may not survive a restore.
        supportFragmentManager.beginTransaction().replace(R.id.frameDefault, f)
            .commitAllowingStateLoss()
        mCurrentFragment = f
    }

    private fun bindDataNotification() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_LOGIN_FINISH_TO_MAIN, this)
        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_LOGIN_BACK_FRAGMENT, this)
        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT, this)
        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_LOGIN_ONELOGIN_PRETOKEN, this)
        DataChangeNotification.getInstance()
                .addObserver(IssueKey.ISSUE_LOGIN_ONELOGIN_TAKETOKEN, this)
    }

    override fun onDataChanged(issue: IssueKey?, o: Any?) {
        when (issue) {
            IssueKey.ISSUE_LOGIN_FINISH_TO_MAIN -> {
                // finish is posted to ThreadManager's handler and runs about 500 ms later.
                ThreadManager.getInstance().getHandler().postDelayed(Runnable {
                    finish()
                }, 500)
            }
            IssueKey.ISSUE_LOGIN_BACK_FRAGMENT -> {
                // With no remembered fragment, going back closes the activity.
                if (mPreFragment == null) {
                    finish()
                } else {
                    replaceFragment(mPreFragment)
                }
            }
            IssueKey.ISSUE_LOGIN_REPLACE_FRAGMENT -> {
                // The event payload is matched as a fragment simple name; anything unmatched shows
                // the default fragment.
                replaceFragmentByTag(o, argument)
            }
            IssueKey.ISSUE_LOGIN_ONELOGIN_PRETOKEN -> {
                oneLoginUtils?.preGetToken2()
            }
            IssueKey.ISSUE_LOGIN_ONELOGIN_TAKETOKEN -> {
                oneLoginUtils?.requestToken2()
            }
            else -> {}
        }
    }

    /**
     * The match compares o by equality with simple class names. For example, "LoginOnelogFragment"
     * shows the one-login fragment, while null shows the default one.
     */
    fun replaceFragmentByTag(o: Any?, argument: Bundle) {
        if (o != null) {
            when (o) {
                LoginMemePhoneFragment::class.java.simpleName -> {
                    // A new instance is built so that it receives the current argument bundle.
                    mLoginMemePhoneFragment = LoginMemePhoneFragment()
                    mLoginMemePhoneFragment.arguments = argument
                    replaceFragment(mLoginMemePhoneFragment)
                }
                LoginDefaultFragment::class.java.simpleName -> {
                    replaceFragment(mLoginDefaultFragment)
                }
                LoginRecommFragment::class.java.simpleName -> {
                    replaceFragment(mLoginRecommFragment)
                }
                LoginOnelogFragment::class.java.simpleName -> {
                    replaceFragment(mLoginOnelogFragment)
                }
                LoginForeignPhoneFragment::class.java.simpleName -> {
                    replaceFragment(mLoginForeignPhoneFragment)
                }
                else -> {
                    replaceFragment(mLoginDefaultFragment)
                }
            }
        } else {
            replaceFragment(mLoginDefaultFragment)
        }
    }

    override fun onPreGetTokenSuccess(preGetTokenBean: OneLoginUtils.PreGetTokenBean) {
        // The fragment is attached first and then given the pre-token data.
        replaceFragment(mLoginOnelogFragment)
        mLoginOnelogFragment.bindPreGetTokenBean(preGetTokenBean)
    }

    override fun onPreGetTokenFailed() {
    }

    override fun onRequestTokenSuccess(requestTokenBean: OneLoginUtils.RequestTokenBean) {
        val authenticationIntent = Intent(this, ThridLoginActivity::class.java)

        authenticationIntent.putExtra("id", 1006)
        // The cast selects the Serializable overload of putExtra.
        authenticationIntent.putExtra("RequestTokenBean", requestTokenBean as Serializable)
        ThridLoginActivity.IntentToLogin(this, authenticationIntent)
    }

    override fun onRequestTokenFailed(jsonObject: JSONObject?) {
        // A null JSON object turns into the text "ERROR_CODEnull", because Kotlin concatenates
        // null as "null".
        SensorsUtils.getInstance()
            .reportPpThirdLoginState("mobile", "ERROR_CODE" + jsonObject?.toString())
    }
    companion object {
        /**
         * Intent extra keys: a fragment simple name to show at startup, and a flag that is passed
         * on to the phone fragment.
         */
        const val REPLACEFRAGMENT = "replace_fragment"
        const val CLICKBACK_DO_FINISH = "CLICKBACK_DO_FINISH"
    }

}
