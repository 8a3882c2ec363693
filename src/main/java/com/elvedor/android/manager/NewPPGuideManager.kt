/*
 * Runs a step-by-step onboarding guide: every public entry point first fetches the current guide
 * state from the server through refreshGuideShowState, then picks one next step from charm_level
 * and the boolean flags in NewPPGuideData. A step is a PPTipDialog, an activity launch, or a swap
 * of floats in PPFloatManager. Per-user Preferences keys ending in the user id record which
 * dialogs were already shown, so later checks skip them across restarts. Two in-memory flags on
 * the shared instance limit the main-screen check and the fill-info dialog. All decisions run
 * later, inside the request callback.
 */
package com.elvedor.android.manager

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.activity.MainActivity
import com.welnotix.android.framework.ReviewModeManager
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.LogUtils
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.activity.MyRingtoneActivity
import com.elvedor.android.activity.PPAuthActivity
import com.elvedor.android.bean.NewPPGuideData
import com.elvedor.android.bean.NewPPGuideResult
import com.elvedor.android.dialog.PPTipDialog
import com.elvedor.android.repo.RetrofitRepo

/**
 * The two flags below only work as intended on the single instance handed out by sharedInstance,
 * so callers reach this class through that property.
 */
class NewPPGuideManager {
    companion object {
        private var INSTANCE: NewPPGuideManager? = null

        @JvmStatic
        val sharedInstance: NewPPGuideManager
            get() = INSTANCE ?: synchronized(this) {
                INSTANCE ?: NewPPGuideManager().also { INSTANCE = it }
            }
    }

    /**
     * Set by showFillInfoDialog once it passes its activity check. Nothing in this class clears
     * it, so that dialog appears at most once for this instance, even if the user stays FRESHMAN
     * with incomplete information.
     */
    private var fillInfoDialogShown = false
    /**
     * Lets only the first checkMainNewGuide call make a request; only resetMainGuideCheck clears
     * it.
     */
    private var mainGuideChecked = false

    fun resetMainGuideCheck() {
        // After this, the next checkMainNewGuide call fetches state and evaluates the guide again.
        mainGuideChecked = false
        LogUtils.d("PPGuide_M", "resetCheckMainNewGuide:$mainGuideChecked")
    }

    fun checkMainNewGuide(activity: MainActivity) {
        LogUtils.d("PPGuide_M", "checkMainNewGuideDialog:$mainGuideChecked")
        if (mainGuideChecked) {
            return
        }
        // This returns before mainGuideChecked is set, so while review mode limits the feature,
        // every later call checks review mode again instead of being blocked for good.
        val isFuncLimited = ReviewModeManager.getInstance().isFuncLimited("check_main_new_guide_dialog")
        if (isFuncLimited) {
            return
        }
        // Set before the request is sent, so a failed request or an empty response still uses up
        // the check until resetMainGuideCheck runs.
        mainGuideChecked = true
        // Order of checks: FRESHMAN with incomplete info gets the fill-info dialog; RISING_STAR
        // without a greeting gets the unlock dialog; a greeting but a missing manual or system
        // hello shows the guide float; otherwise the upload tips dialog, then the end dialog, each
        // once per user; any other level swaps to the charm float. Example: RISING_STAR, has_greet
        // true, has_manual_hello false shows the guide float.
        refreshGuideShowState { data ->
            if ("FRESHMAN" == data.charm_level
                && !data.information_full
            ) {
                //资料未完善
                showFillInfoDialog(activity)
            } else if ("RISING_STAR" == data.charm_level) {
                if (!data.has_greet) {
                    //未设置招呼,弹窗
                    showUnlockRisingDialog(activity)
                } else if (!data.has_manual_hello || !data.has_system_hello) {
                    //显示招呼引导悬浮
                    PPFloatManager.showNewPPGuideFloat(activity)
                } else {
                    //已设置招呼
                    val showUploadCrbtTipsDialogSp =
                        Preferences.getBoolean("show_upload_crbt_tips_dialog_" + UserUtils.getUserId(), false)
                    LogUtils.d("PPGuide_SP", "show_upload_crbt_tips_dialog:$showUploadCrbtTipsDialogSp")
                    // Both conditions are needed. If a ringtone is already uploaded, the flow goes
                    // straight to the end-dialog check even though the tips dialog was never
                    // shown.
                    if (!showUploadCrbtTipsDialogSp && !data.has_upload_crbt) {
                        showUploadCrbtTipsDialog(activity, data)
                    } else {
                        val showNewPPGuideEndTipsDialogSP =
                            Preferences.getBoolean("show_new_pp_guide_end_tips_dialog_" + UserUtils.getUserId(), false)
                        LogUtils.d("PPGuide_SP", "show_new_pp_guide_end_tips_dialog")
                        // Once the end dialog has been recorded for this user, every later check
                        // ends in the float swap below.
                        if (!showNewPPGuideEndTipsDialogSP) {
                            showNewPPGuideEndTipsDialog(activity)
                        } else {
                            LogUtils.d("PPGuide_M", "dismissNewPPGuideFloat,showCharmFloat")
                            PPFloatManager.dismissNewPPGuideFloat()
                            PPFloatManager.showCharmFloat(activity)
                        }
                    }
                }
            } else {
                LogUtils.d("PPGuide_M", "dismissNewPPGuideFloat,showCharmFloat")
                PPFloatManager.dismissNewPPGuideFloat()
                PPFloatManager.showCharmFloat(activity)
            }
        }
    }

    /**
     * 点击新秀引导悬浮
     */
    fun clickNewPPGuideFloat(activity: Activity) {
        // Differs from checkMainNewGuide in three ways. The unlock dialog is gated by its own
        // preference. Users missing any greeting or hello are sent to the web page. has_used_crbt
        // is tested instead of has_upload_crbt, without the tips-dialog preference.
        LogUtils.d("PPGuide_MP", "clickNewPPGuideFloat")
        refreshGuideShowState { data ->
            if ("FRESHMAN" == data.charm_level
                && !data.information_full
            ) {
                //资料未完善
                showFillInfoDialog(activity)
            } else if ("RISING_STAR" == data.charm_level) {
                val showUnlockRisingDialogSp =
                    Preferences.getBoolean("show_unlock_rising_dialog_" + UserUtils.getUserId(), false)
                LogUtils.d("PPGuide_MP", "show_unlock_rising_dialog:$showUnlockRisingDialogSp")
                if (!showUnlockRisingDialogSp) {
                    showUnlockRisingDialog(activity)
                } else if (!data.has_greet || !data.has_manual_hello || !data.has_system_hello) {
                    // The same page the unlock dialog's confirm button opens.
                    val url = PPConstant.GODDESS_DETAIL_URL + "?type=CHARM"
                    CommonWebActivity.launch(activity, url)
                } else if (!data.has_used_crbt) {
                    // No preference gate here, so each tap reopens the tips dialog while
                    // has_used_crbt is false.
                    showUploadCrbtTipsDialog(activity, data)
                } else {
                    val showNewPPGuideEndTipsDialogSP =
                        Preferences.getBoolean("show_new_pp_guide_end_tips_dialog_" + UserUtils.getUserId(), false)
                    LogUtils.d("PPGuide_MP", "show_new_pp_guide_end_tips_dialog:$showNewPPGuideEndTipsDialogSP")
                    if (!showNewPPGuideEndTipsDialogSP) {
                        showNewPPGuideEndTipsDialog(activity)
                    } else {
                        LogUtils.d("PPGuide_MP", "dismissNewPPGuideFloat,showCharmFloat")
                        PPFloatManager.dismissNewPPGuideFloat()
                        PPFloatManager.showCharmFloat(activity)
                    }
                }
            } else {
                LogUtils.d("PPGuide_MP", "dismissNewPPGuideFloat,showCharmFloat")
                PPFloatManager.dismissNewPPGuideFloat()
                PPFloatManager.showCharmFloat(activity)
            }
        }
    }


    /**
     * 检查个人资料是否完整
     */
    fun checkInfoFullState(activity: Activity) {
        LogUtils.d("PPGuide_CC", "checkInfoFullState")
        refreshGuideShowState { data ->
            val missInformation = data.miss_information
            // Missing fields take precedence. The server's text is placed into the tips dialog as
            // given, and the callback stops there.
            if (!missInformation.isNullOrEmpty()) {
                showFillInfoTipsDialog(activity, data.miss_information)
                //未完善个人资料
                return@refreshGuideShowState
            }
            // Reached only when miss_information is null or empty. A full profile gets the unlock
            // dialog; otherwise the user is sent to PPAuthActivity with the same new_pp_guide
            // extra the fill-info dialog uses.
            if (data.information_full) {
                showUnlockRisingDialog(activity)
            } else {
                val intent = Intent(activity, PPAuthActivity::class.java)
                intent.putExtra("new_pp_guide", true)
                activity.startActivity(intent)
            }
        }
    }


    /**
     * 检查认证状态
     */
    fun checkAuthState(activity: Activity) {
        refreshGuideShowState { data ->
            if (data.information_full) {
                showUnlockRisingDialog(activity)
            } else {
                // On the incomplete path the calling activity is closed right after the toast.
                PromptUtils.showToast("完成真人认证和实名认证，解锁更多功能")
                activity.finish()
            }
        }
    }

    /**
     * 检查招呼设置
     */
    fun checkCallSetting(activity: Activity) {
        LogUtils.d("PPGuide_CC", "checkCallSetting")
        // has_manual_hello is tested first, so it wins over has_greet. Both success branches start
        // MainActivity and finish the current activity. Only the has_greet branch adds the
        // NEW_PP_GUIDE extra. With neither flag set, the user stays on the screen with a toast.
        refreshGuideShowState { data ->
            if (data.has_manual_hello) {
                //手动设置成功
                val intent = Intent(activity, MainActivity::class.java)
                activity.startActivity(intent)
                activity.finish()
            } else if (data.has_greet) {
                //有招呼内容
                val intent = Intent(activity, MainActivity::class.java)
                intent.putExtra("NEW_PP_GUIDE", "2-4")
                activity.startActivity(intent)
                activity.finish()
            } else {
                PromptUtils.showToast("请至少设置一个可以使用的招呼")
            }
        }
    }

    /**
     * 检查彩铃上传状态
     */
    fun checkCrbtUpload(activity: Activity) {
        LogUtils.d("PPGuide_CC", "checkCrbtUpload")
        // An upload already on record goes to the end dialog plus a toast; otherwise the user is
        // asked to confirm leaving without uploading.
        refreshGuideShowState { data ->
            if (data.has_upload_crbt) {
                //已上传彩铃
                showNewPPGuideEndTipsDialog(activity)
                PromptUtils.showToast("检测到您已成功上传彩铃")
            } else {
                showUploadCrbtConfirmDialog(activity)
            }
        }
    }

    private fun showUploadCrbtConfirmDialog(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // The confirm slot carries the label that keeps the user here and has an empty listener.
        // The cancel slot carries the label that agrees to give up, and it returns to MainActivity
        // and finishes this activity.
        PPTipDialog.DialogStepBuilder.create()
            .setContext(activity)
            .createTitleSteps("是否放弃上传彩铃")
            .createContentSteps("这可能会导致您难以主动发起「视频速配」")
            .isOnlyShowOneButton(false)
            .setConfirmText("取消")
            .setConfirmListener { }
            .setCancelText("确定")
            .setCancelListener {
                val intent = Intent(activity, MainActivity::class.java)
                activity.startActivity(intent)
                activity.finish()
            }
            .withCancelable(false)
            .build()
            .show()
    }

    /**
     * 显示上传彩铃提示
     */
    fun guideShowCrbtTipsDialog(activity: Activity) {
        LogUtils.d("PPGuide_GG", "guideShowCrbtTipsDialog")
        // The state is fetched first so the dialog's button branches see the current
        // has_upload_crbt.
        refreshGuideShowState { showUploadCrbtTipsDialog(activity, it) }
    }

    /**
     * onGuideData runs only when a response arrives with non-null data. A failure shows the server
     * message as a toast, and a success without data does nothing, so callers never hear about
     * either case.
     */
    private fun refreshGuideShowState(onGuideData: ((data: NewPPGuideData) -> Unit)) {
        RetrofitRepo.getPpApiService()
            .getNewPPGuideState()
            .setClass(NewPPGuideResult::class.java)
            .enqueue(object : RequestCallback<NewPPGuideResult> {

                override fun onRequestFailure(result: NewPPGuideResult?) {
                    PromptUtils.showToast(result?.serverMsg ?: "")
                }

                override fun onRequestSuccess(result: NewPPGuideResult?) {
                    result?.data?.let {
                        LogUtils.d("PPGuide_DATA", it.toString())
                        onGuideData.invoke(it)
                    }
                }

            })
    }

    /**
     * 填写资料解锁新秀特权，只弹一次
     */
    private fun showFillInfoDialog(activity: Activity) {
        // The request returns later, and by then the activity may be finishing or destroyed.
        // Showing a dialog attached to it would fail, so this returns early, as each dialog method
        // here does.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        if (fillInfoDialogShown) {
            return
        }
        // Set only after the activity check, so a dead activity does not use up the one chance to
        // show this dialog.
        fillInfoDialogShown = true
        // The view is inflated without a parent, so its layout params are set by hand: 105 by 91
        // auto-size units with a top margin of 10, the same as the other two dialogs that use this
        // layout.
        val content = LayoutInflater.from(activity)
                .inflate(R.layout.layout_rising_star_content, null)
        val params = FrameLayout.LayoutParams(
                DisplayUtils.toAutoSizePixels(105),
                DisplayUtils.toAutoSizePixels(91)
        )
        params.topMargin = DisplayUtils.toAutoSizePixels(10)
        content.layoutParams = params
        // Not cancelable, so the user must press the single button to leave the dialog.
        PPTipDialog.DialogStepBuilder.create()
                .setContext(activity)
                .createTitleSteps("填写资料\n解锁「新秀」特权")
                .withContentView(content)
                .isOnlyShowOneButton(true)
                .setConfirmText("去填写")
                .setConfirmListener {
                    val intent = Intent(activity, PPAuthActivity::class.java)
                    intent.putExtra("new_pp_guide", true)
                    activity.startActivity(intent)
                }
                .withCancelable(false)
                .build()
                .show()
    }

    /**
     * 解锁新秀特权提示弹窗
     */
    private fun showUnlockRisingDialog(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val content = LayoutInflater.from(activity)
                .inflate(R.layout.layout_rising_star_content, null)
        val params = FrameLayout.LayoutParams(
                DisplayUtils.toAutoSizePixels(105),
                DisplayUtils.toAutoSizePixels(91)
        )
        params.topMargin = DisplayUtils.toAutoSizePixels(10)
        content.layoutParams = params
        PPTipDialog.DialogStepBuilder.create()
                .setContext(activity)
                .createTitleSteps("恭喜你\n成功解锁「新秀」特权")
                .withContentView(content)
                .isOnlyShowOneButton(true)
                .setConfirmText("查看特权")
                .setConfirmListener {
                    val url = PPConstant.GODDESS_DETAIL_URL + "?type=CHARM"
                    CommonWebActivity.launch(activity, url)
                }
                .withCancelable(false)
                .build()
                .show()
        // Written right after show(), whether or not the user taps. clickNewPPGuideFloat reads it
        // to skip this dialog; checkMainNewGuide and the check methods do not read it.
        Preferences.edit().putBoolean("show_unlock_rising_dialog_" + UserUtils.getUserId(), true).apply()
    }

    /**
     * 上传彩铃提示弹窗
     */
    private fun showUploadCrbtTipsDialog(activity: Activity, data: NewPPGuideData) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        PPTipDialog.DialogStepBuilder.create()
            .setContext(activity)
            .createTitleSteps("上传一份彩铃")
            .createContentSteps("除了打招呼，你还可以邀请别人发起视频聊天。视频聊天可以获得更多的奖励 首先，请上传一份彩铃视频")
            .isOnlyShowOneButton(false)
            .setConfirmText("去上传")
            .setConfirmListener {
                // data is the snapshot taken when the dialog opened, so an upload made after that
                // is not seen by either button.
                if (data.has_upload_crbt) {
                    PromptUtils.showToast("检测到您已成功上传彩铃")
                    val intent = Intent(activity, MainActivity::class.java)
                    intent.putExtra("NEW_PP_GUIDE", "3-3")
                    activity.startActivity(intent)
                } else {
                    val intent = Intent(activity, MyRingtoneActivity::class.java)
                    intent.putExtra("crbt_upload_guide", true)
                    activity.startActivity(intent)
                }
            }
            .setCancelText("跳过，不想视频")
            .setCancelListener {
                // Skipping with an upload on record goes to MainActivity with the guide extra;
                // otherwise the guide ends with the end dialog.
                if (data.has_upload_crbt) {
                    PromptUtils.showToast("检测到您已成功上传彩铃")
                    val intent = Intent(activity, MainActivity::class.java)
                    intent.putExtra("NEW_PP_GUIDE", "3-3")
                    activity.startActivity(intent)
                } else {
                    showNewPPGuideEndTipsDialog(activity)
                }
            }
            .withCancelable(false)
            .build()
            .show()
        // Read only by checkMainNewGuide, which then stops offering this dialog;
        // clickNewPPGuideFloat and guideShowCrbtTipsDialog show it regardless.
        Preferences.edit().putBoolean("show_upload_crbt_tips_dialog_" + UserUtils.getUserId(), true).apply()
    }

    /**
     * 新秀引导完成提示弹窗
     */
    fun showNewPPGuideEndTipsDialog(activity: Activity) {
        // Also called directly by checkCrbtUpload and the tips dialog's skip button. Those callers
        // ignore the preference written below, so it only stops the two float and main-screen
        // checks from showing this dialog again.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        val content = LayoutInflater.from(activity)
            .inflate(R.layout.layout_rising_star_content, null)
        val params = FrameLayout.LayoutParams(
            DisplayUtils.toAutoSizePixels(105),
            DisplayUtils.toAutoSizePixels(91)
        )
        params.topMargin = DisplayUtils.toAutoSizePixels(10)
        content.layoutParams = params
        PPTipDialog.DialogStepBuilder.create()
            .setContext(activity)
            .createTitleSteps("您已完成基础引导\n更多进阶攻略可点此查看")
            .withContentView(content)
            .isOnlyShowOneButton(true)
            .setConfirmListener {
                // No confirm text is set, so the builder's default label is used. Pressing it
                // replaces the guide float with the charm float, the same end state the checks
                // reach once this dialog is recorded.
                PPFloatManager.dismissNewPPGuideFloat()
                PPFloatManager.showCharmFloat(activity)
            }
            .withCancelable(false)
            .build()
            .show()
        Preferences.edit().putBoolean("show_new_pp_guide_end_tips_dialog_" + UserUtils.getUserId(), true).apply()
    }

    /**
     * miss_information is interpolated directly into the content. The only caller passes it after
     * a null-or-empty test, so the text always names something.
     */
    private fun showFillInfoTipsDialog(activity: Activity, miss_information: String?) {
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
        // withCancelable is not called here, so whether the dialog can be dismissed depends on the
        // builder's default, unlike the other dialogs in this class.
        PPTipDialog.DialogStepBuilder.create()
            .setContext(activity)
            .createTitleSteps("请完善全部个人资料")
            .createContentSteps("${miss_information}尚未填写")
            .withCancelTextColor(0xFF000000.toInt())
            .isOnlyShowOneButton(true)
            .setConfirmListener { }
            .build()
            .show()
    }


}
