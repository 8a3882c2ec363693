/*
 * Lets a signed-in user choose a sex on a two-option screen and saves the choice to the server.
 * Boy starts selected. On confirm, sex 1 is sent at once. Sex 0 is sent only when identity is
 * already authed or review mode limits the female check; otherwise VerifiedActivity opens, and
 * onDataChanged retries the save when ISSUE_INFO_REFRESH arrives. After a sex-0 save, a coroutine
 * on mainScope binds, refreshes the cached user info and then navigates, while sex 1 goes to
 * PPUserInitInfoFillActivity. Leaving through back logs the user out.
 */
package com.elvedor.android.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.gyf.immersionbar.ImmersionBar
import com.welnotix.android.activity.EntryLoginActivity
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.activity.verified.VerifiedActivity
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.result.UserInfoResult
import com.welnotix.android.fragment.login.LoginRecommFragment
import com.welnotix.android.framework.KeyConfig
import com.welnotix.android.framework.ReviewModeManager
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.ModuleID
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.PermissionUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.KeFuUtil
import com.valmenix.yuanquan.R
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.base.LocalActivity
import com.elvedor.android.repo.RetrofitRepo
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@NBSInstrumented
class SelectSexActivity : LocalActivity(),
    OnDataChangeObserver {
    /**
     * Decides whether jumpTo opens MainActivity or just finishes; set from the NEED_JUMP extra and
     * defaults to true when the extra or the intent is missing.
     */
    private var needJump = true
    /**
     * Runs the bind, refresh and jump sequence on the main thread; cancelled in onDestroy so a
     * pending sequence stops with the activity.
     */
    private val mainScope = MainScope()
    override fun getLayoutId(): Int {
        return R.layout.activity_select_sex
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        // Subscribes to ISSUE_INFO_REFRESH so that onDataChanged can finish the female flow after
        // verification returns.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_INFO_REFRESH, this)
    }

    override fun initViews() {
        initStatusPlaceholderView()
        needJump = intent?.getBooleanExtra("NEED_JUMP", true) ?: true
        // Boy is the default; the confirm handler reads the choice only from the images'
        // isSelected state, so these lines set the starting answer.
        findViewById<ImageView>(R.id.img_boy)?.isSelected = true
        findViewById<TextView>(R.id.tev_boy)?.setTextColor(Color.parseColor("#ff48CAEE"))
        findViewById<ImageView>(R.id.img_girl)?.isSelected = false
        findViewById<TextView>(R.id.tev_girl)?.setTextColor(Color.parseColor("#ff333333"))
        findViewById<ImageView>(R.id.img_back)?.setOnClickListener {
            onBackPressed()
        }
        // Each option handler updates both images and both labels, which keeps exactly one image
        // selected for the confirm handler to read.
        findViewById<ImageView>(R.id.img_boy)?.setOnClickListener {
            findViewById<ImageView>(R.id.img_boy)?.isSelected = true
            findViewById<TextView>(R.id.tev_boy)?.setTextColor(Color.parseColor("#ff48CAEE"))
            findViewById<ImageView>(R.id.img_girl)?.isSelected = false
            findViewById<TextView>(R.id.tev_girl)?.setTextColor(Color.parseColor("#ff333333"))
            SensorsAutoTrackUtils.getInstance().trackElementId("Af017b002")
        }
        findViewById<ImageView>(R.id.img_girl)?.setOnClickListener {
            findViewById<ImageView>(R.id.img_boy)?.isSelected = false
            findViewById<TextView>(R.id.tev_boy)?.setTextColor(Color.parseColor("#ff333333"))
            findViewById<ImageView>(R.id.img_girl)?.isSelected = true
            findViewById<TextView>(R.id.tev_girl)?.setTextColor(Color.parseColor("#FFFF74B5"))
            SensorsAutoTrackUtils.getInstance().trackElementId("Af017b003")
        }
        findViewById<TextView>(R.id.tev_contact_kefu)?.setOnClickListener {
            contactKefu()
        }

        findViewById<TextView>(R.id.tev_confirm)?.setOnClickListener {
            // The selected image picks the request: boy sends sex 1 with no further check.
            if (findViewById<ImageView>(R.id.img_boy)?.isSelected == true) {
                updatePPUserInfo(PersonInfoData().apply { sex = 1 })
            } else if (findViewById<ImageView>(R.id.img_girl)?.isSelected == true) {
                //女生需要实名认证
                if (UserUtils.isIdentityAuthed() || ReviewModeManager.getInstance()
                        .isFuncLimited("check_female_real_auth")
                ) {
                    // Identity is already verified, or review mode disables the female real-name
                    // check, so sex 0 is saved immediately.
                    updatePPUserInfo(PersonInfoData().apply { sex = 0 })
                } else {
                    // The save is deferred here. VerifiedActivity opens with FEMALE_PRE_SELECT,
                    // and sex 0 is sent later by onDataChanged once identity is authed.
                    Intent(this@SelectSexActivity, VerifiedActivity::class.java).apply {
                        putExtra("FEMALE_PRE_SELECT", true)
                    }.run {
                        startActivity(this)
                    }
                }

            } else {
                // Shown when neither image is selected.
                PromptUtils.showToast("请先选择性别")
            }
            // Tracked on every confirm click, whichever branch ran.
            SensorsAutoTrackUtils.getInstance().trackElementId("Af017b004")
        }
    }

    /**
     * Sends the chosen sex. On success it patches the cached user info in place, so later reads of
     * UserUtils see the new sex without a refetch.
     */
    private fun updatePPUserInfo(params: PersonInfoData) {
        RetrofitRepo.getPpApiService()
            .updatePersonInfo(params)
            .setClass(BaseResult::class.java)
            .enqueue(object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(rawServerResult: BaseResult?) {
                    val userInfo = UserUtils.getUserInfoResult()
                    userInfo?.data?.let {
                        // A null params.sex is stored as 1, which sends the flow to the non-female
                        // branch below.
                        it.sex = params.sex ?: 1
                        Cache.setUserInfo(userInfo)
                    }
                    PromptUtils.showToast("性别选择成功")
                    // Reads back the cache written just above. 0 continues with binding; any other
                    // value opens the info-fill screen.
                    if (UserUtils.getUserInfoResult().data.sex == 0) {
                        //还需要绑定陪陪
                        mainScope.launch {
                            // Each suspend call waits for its network callback before the next
                            // starts. Their 0/1 results are not checked, so jumpTo runs whether
                            // binding or the refresh succeeded.
                            bindPeipei()
                            getPersonInfo()
                            jumpTo()
                        }
                    } else {
                        PPUserInitInfoFillActivity.start(this@SelectSexActivity)
                        // Announces success for the sex-1 path; jumpTo sends the same notification
                        // for sex 0.
                        DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_SEX_SELECT_SUCCEED)
                    }
                }

                override fun onRequestFailure(rawServerResult: BaseResult?) {
                    // Uses the server's message when present, otherwise a generic failure toast;
                    // the cache is left unchanged.
                    PromptUtils.showToast(rawServerResult?.serverMsg ?: "性别选择失败")
                }
            })

    }

    //   返回 0 成功，1 失败
    suspend fun bindPeipei(): Int =
        suspendCoroutine {
            // Turns the callback request into a suspension that resumes with 0 on success and 1 on
            // failure; the caller stays suspended until one callback fires.
            RetrofitRepo.getPpApiService()
                .bindPeipei()
                .setClass(BaseResult::class.java)
                .enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestSuccess(rawServerResult: BaseResult?) {
                        it.resume(0)
                    }

                    override fun onRequestFailure(rawServerResult: BaseResult?) {
                        it.resume(1)
                    }
                })
        }

    //    刷新用户信息缓存，返回 0 成功，1 失败
    suspend fun getPersonInfo(): Int =
        suspendCoroutine {
            // Same pattern as bindPeipei, except that on success the fetched result replaces the
            // cached user info before resuming with 0.
            UserSystemAPI.fetchUserInfo(UserUtils.getAccessToken())
                .enqueue(UserUtils.getAccessToken(), object : RequestCallback<UserInfoResult> {
                    override fun onRequestFailure(rawServerResult: UserInfoResult?) {
                        it.resume(1)
                    }

                    override fun onRequestSuccess(userInfoResult: UserInfoResult?) {
                        Cache.setUserInfo(userInfoResult)
                        it.resume(0)
                    }
                })
        }

    internal fun jumpTo() {
        // With needJump true it opens MainActivity with checkPackage set; with false it finishes
        // and returns to the screen that started this one.
        if (needJump) {
            Intent(this@SelectSexActivity, MainActivity::class.java).apply {
                putExtra("checkPackage", true)
                startActivity(this)
            }
        } else {
            finish()
        }
        // Sent in both branches, after navigation has been started.
        DataChangeNotification.getInstance().notifyChanged(IssueKey.PP_SEX_SELECT_SUCCEED)
    }

    private fun contactKefu() {
        SensorsAutoTrackUtils.getInstance().trackElementId("Af017b005")
        // Only logged-in users get the permission request; code 5 ties it to the branch in
        // onRequestPermissionsResult.
        if (UserUtils.isLoggedIn()) {
            PermissionUtils.requestPermissions(
                this,
                PermissionUtils.STORAGE_PERMISSIONS,
                5
            )
        } else {
            PromptUtils.showToast("请先登录...")
        }
    }

    fun logout() {
        // Clears every cache entry, opens the login screen with LoginRecommFragment's simple name
        // as the fragment to show, then clears user state and sends LOGOUT to the user-system
        // module.
        Cache.evictAll()
        val entryLoginActivity = Intent(this, EntryLoginActivity::class.java)
        entryLoginActivity.putExtra(
            EntryLoginActivity.REPLACEFRAGMENT, LoginRecommFragment::class.java.simpleName
        )
        startActivity(entryLoginActivity)
        UserUtils.logout(this::class.java.simpleName)
        CommandCenter.getInstance().sendToModule(Command(CommandID.LOGOUT), ModuleID.USER_SYSTEM)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back, including the img_back button, always logs out after super closes the screen, so
        // leaving without choosing returns the user to login.
        logout()
        SensorsAutoTrackUtils.getInstance().trackElementId("Af017b001")
    }

    override fun onResume() {
        super.onResume()
        // Reports the page view to analytics each time the screen comes to the front.
        SensorsUtils.getInstance().reportScreenStart("Af017")
    }

    override fun onPause() {
        super.onPause()
        SensorsUtils.getInstance().reportScreenEnd("Af017")
    }

    override fun onDestroy() {
        mainScope.cancel()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // For code 5 the grant is checked again through PermissionUtils' callback instead of
        // reading grantResults. Granted and rationale-required both open the support group
        // conversation; denied shows the settings dialog instead.
        if (requestCode == 5) {
            PermissionUtils.checkGrantResults(
                this,
                PermissionUtils.STORAGE_PERMISSIONS,
                object : PermissionUtils.PermissionCheckCallBack {
                    override fun onGranted() {
                        KeFuUtil.startGroupConversation(
                            this@SelectSexActivity,
                            KeyConfig.XIAONENG_GROUP_ID_MAIN
                        )
                    }

                    override fun onRationaleRequired(vararg permission: String) {
                        // After this notice the conversation still opens, as in onGranted.
                        PromptUtils.showToast("我们需要" + PermissionUtils.describePermissions(permission.contentToString()) + "权限")
                        KeFuUtil.startGroupConversation(
                            this@SelectSexActivity,
                            KeyConfig.XIAONENG_GROUP_ID_MAIN
                        )
                    }

                    override fun onDenied(vararg permission: String) {
                        PromptUtils.showToast("我们需要" + PermissionUtils.describePermissions(permission.contentToString()) + "权限")
                        PermissionUtils.showPermissionDialog(this@SelectSexActivity)
                    }
                })

        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun initStatusPlaceholderView() {
        // The placeholder gets the real status-bar height so content starts below the transparent
        // bar; layoutParams is assigned back so the new height takes effect.
        findViewById<View>(R.id.status_bar_view).visibility = View.VISIBLE
        var params: ViewGroup.LayoutParams = findViewById<View>(R.id.status_bar_view).layoutParams as ViewGroup.LayoutParams
        params.height = ImmersionBar.getStatusBarHeight(this)
        findViewById<View>(R.id.status_bar_view).layoutParams = params
        // Dark status-bar icons keep them visible over the transparent bar and the light page.
        ImmersionBar.with(this)
            .navigationBarColor(R.color.black)
            .statusBarColor(R.color.transparent)
            .statusBarDarkFont(true, 0.2f)
            .navigationBarDarkIcon(true, 0.2f)
            .init()
    }

    override fun onDataChanged(key: IssueKey?, data: Any?) {
        if (IssueKey.ISSUE_INFO_REFRESH == key) {
            // Retries the female save only when girl is still selected and identity is now authed;
            // any other refresh does nothing.
            if (findViewById<ImageView>(R.id.img_girl)?.isSelected == true && UserUtils.isIdentityAuthed()) {
                updatePPUserInfo(PersonInfoData().apply { sex = 0 })
            }
        }
    }

}
