/*
 * A settings screen with five toggle rows. Four are local switches read from and written to
 * Preferences; three of them are also pushed into LiveCommonData. The fifth, VIP hidden mode, is
 * stored on the server and set through UserSystemAPI. onCreate only wires click listeners, while
 * onResume reloads every box from Preferences and cached user info and then refetches user info so
 * the hidden-mode box follows the server. Each click flips its box first and saves the new checked
 * state, and hidden mode is gated by wealth level and VIP type before any request is sent.
 */
package com.welnotix.android.activity.mobile.show

import android.os.Bundle
import android.view.View
import android.widget.CheckedTextView
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.activity.base.BaseTitleBarActivity
import com.welnotix.android.cloudapi.UserSystemAPI
import com.welnotix.android.cloudapi.config.VipType
import com.welnotix.android.cloudapi.result.UserInfoResult
import com.welnotix.android.framework.base.ActivityManager
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.support.umeng.UmengConfig
import com.welnotix.android.framework.utils.LevelUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.widget.dialog.StandardDialog
import com.welnotix.android.framework.widget.dialog.StandardPromptDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.sdk.lib.util.SDKVersionUtils
import com.welnotix.android.utils.RequestUtils
import com.umeng.analytics.MobclickAgent

class MyRoomSettingActivity : BaseTitleBarActivity(), View.OnClickListener {
    /**
     * Read by the success callback in requestSetVipHidingState to decide whether to toast and
     * force the hidden-mode box. It is only ever assigned true in this class: before each hiding
     * request, after each success, and when a user-info fetch returns no data.
     */
    private var mIsShowToast: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_room_setting)
        this.findViewById<CheckedTextView>(R.id.checkEnterRoomAnimView)!!.setOnClickListener(this)
        this.findViewById<CheckedTextView>(R.id.checkGiftAnimView)!!.setOnClickListener(this)
        this.findViewById<CheckedTextView>(R.id.checkRamSwitch)!!.setOnClickListener(this)
        this.findViewById<CheckedTextView>(R.id.checkEnterRoomMsgView)!!.setOnClickListener(this)
        this.findViewById<CheckedTextView>(R.id.checkHiddenModeView)!!.setOnClickListener(this)
    }

    /**
     * Runs on every return to the screen, so values saved elsewhere are picked up again. Local
     * switches are set first, then user info.
     */
    override fun onResume() {
        super.onResume()
        initCheckTextView()
        updateUserInfo()
    }

    private fun initCheckTextView() {
        val isShowEnterRoomMsg = Preferences.getBoolean("show_enter_message", true)
        this.findViewById<CheckedTextView>(R.id.checkEnterRoomMsgView)!!.isChecked = isShowEnterRoomMsg
        // Gift and mount effects default to SDKVersionUtils.isEffectSupported(), so a device
        // without support starts unchecked. The entry-message default is true and the gift_ram
        // default is false.
        val anim_g = Preferences.getBoolean("gift_effect_on", SDKVersionUtils.isEffectSupported())

        this.findViewById<CheckedTextView>(R.id.checkGiftAnimView)!!.isChecked = anim_g
        val anim = Preferences.getBoolean("mount_effect_on", SDKVersionUtils.isEffectSupported())
        this.findViewById<CheckedTextView>(R.id.checkEnterRoomAnimView)!!.isChecked = anim
        val gift_ram = Preferences.getBoolean("gift_ram_on", false)
        this.findViewById<CheckedTextView>(R.id.checkRamSwitch)!!.isChecked = gift_ram
    }

    private fun updateUserInfo() {
        // The REQUEST_USER_INFO command is sent whether or not the user is logged in. The box
        // below is first set from cached user info and then corrected by requestUpdateUserInfo.
        CommandCenter.getInstance().send(Command(CommandID.REQUEST_USER_INFO))
        if (UserUtils.isLoggedIn()) {
            val userInfo = UserUtils.getUserInfoResult().data
            this.findViewById<CheckedTextView>(R.id.checkHiddenModeView)!!.isChecked = false
            this.findViewById<CheckedTextView>(R.id.checkHiddenModeView)!!.isChecked = userInfo.isVipHiding()
            requestUpdateUserInfo()
        }
    }

    private fun requestUpdateUserInfo() {
        if (UserUtils.hasAccessToken()) {
            // The result is cast to UserInfoResult; a null result stays null and reaches the
            // fallback path in handleSuccess.
            UserSystemAPI.fetchUserInfo(UserUtils.getAccessToken()).execute(UserUtils.getAccessToken(), object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(result: BaseResult?) {
                    handleSuccess(result as UserInfoResult?)
                }

                override fun onRequestFailure(result: BaseResult?) {
                    handleFailure(result as UserInfoResult?)
                }

                // A null result or null data falls through to the fallback: the box is unchecked
                // and mIsShowToast becomes true, so a later hiding success will toast.
                fun handleSuccess(sUserInfoResult: UserInfoResult?) {
                    if (sUserInfoResult != null) {
                        val sUserInfo = sUserInfoResult.data
                        if (sUserInfo != null) {
                            this@MyRoomSettingActivity.findViewById<CheckedTextView>(R.id.checkHiddenModeView)!!.isChecked = sUserInfo.isVipHiding()
                            return
                        }
                    }
                    this@MyRoomSettingActivity.mIsShowToast = true
                    this@MyRoomSettingActivity.findViewById<CheckedTextView>(R.id.checkHiddenModeView)!!.isChecked = false
                }

                fun handleFailure(sUserInfoResult: UserInfoResult?) {

                }

            })
        }
    }

    /**
     * Rows are matched by reference against findViewById. Each local switch follows the same
     * order: invert the box, read the new value, pass it to LiveCommonData, toast, then save it
     * under the key initCheckTextView reads.
     */
    override fun onClick(checkedTextView: View) {
        if (checkedTextView === this.findViewById<View>(R.id.checkEnterRoomMsgView)) {
            this.findViewById<CheckedTextView>(R.id.checkEnterRoomMsgView)!!.isChecked = !this.findViewById<CheckedTextView>(R.id.checkEnterRoomMsgView)!!.isChecked
            val is_show_message = this.findViewById<CheckedTextView>(R.id.checkEnterRoomMsgView)!!.isChecked
            LiveCommonData.setShowEnterMessage(is_show_message)
            PromptUtils.showToastResource(
                    if (is_show_message)
                        R.string.enter_message_opened
                    else
                        R.string.enter_message_closed)
            // This key must stay identical to the one read in initCheckTextView, or the switch
            // resets on the next resume.
            Preferences.edit().putBoolean("show_enter_message", is_show_message).apply()
        } else if (checkedTextView === this.findViewById<View>(R.id.checkGiftAnimView)) {
            this.findViewById<CheckedTextView>(R.id.checkGiftAnimView)!!.isChecked = !this.findViewById<CheckedTextView>(R.id.checkGiftAnimView)!!.isChecked
            // Despite the variable name, this holds the gift effect state; it goes to
            // setGiftEffectOn and is saved under gift_effect_on.
            val mount_effect = this.findViewById<CheckedTextView>(R.id.checkGiftAnimView)!!.isChecked
            LiveCommonData.setGiftEffectOn(mount_effect)
            PromptUtils.showToastResource(
                    if (mount_effect)
                        R.string.gift_effect_on
                    else
                        R.string.gift_effect_off)
            Preferences.edit().putBoolean("gift_effect_on", mount_effect).apply()
        } else if (checkedTextView === this.findViewById<View>(R.id.checkEnterRoomAnimView)) {
            this.findViewById<CheckedTextView>(R.id.checkEnterRoomAnimView)!!.isChecked = !this.findViewById<CheckedTextView>(R.id.checkEnterRoomAnimView)!!.isChecked
            val enter_room_anim = this.findViewById<CheckedTextView>(R.id.checkEnterRoomAnimView)!!.isChecked
            LiveCommonData.setMountEffectOn(enter_room_anim)
            PromptUtils.showToastResource(
                    if (enter_room_anim)
                        R.string.mount_effect_on
                    else
                        R.string.mount_effect_off)
            Preferences.edit().putBoolean("mount_effect_on", enter_room_anim).apply()
        } else if (checkedTextView === this.findViewById<View>(R.id.checkHiddenModeView)) {
            // Without cached user data the click does nothing at all, not even the analytics event
            // below.
            val sUserInfo = UserUtils.getUserInfoResult()?.data?:return
            // 财富等级小于10不能开启
            if (LevelUtils.getWealthLevel(UserUtils.getUserInfoResult().data.finance).level < 10) {
                this.findViewById<CheckedTextView>(R.id.checkHiddenModeView)!!.isChecked = false
                val promptDialog = StandardPromptDialog(this, null)
                promptDialog.setBuyingPromptRes(R.string.level_up_can_open)
                promptDialog.setSureButtonText(getString(R.string.just_know_about_text))
                promptDialog.show()
            } else if (sUserInfo.vipType === VipType.NONE) {
                this.findViewById<CheckedTextView>(R.id.checkHiddenModeView)!!.isChecked = false
                // 普通用户走此流程购买VIP
                showBuyVipDialog()
            } else {
                // VIP用户开启或关闭隐身模式
                this.findViewById<CheckedTextView>(R.id.checkHiddenModeView)!!.isChecked = !this.findViewById<CheckedTextView>(R.id.checkHiddenModeView)!!.isChecked
                mIsShowToast = true
                // The box was flipped before the request is sent; the failure callback undoes this
                // by setting it to !isHiding.
                requestSetVipHidingState(this.findViewById<CheckedTextView>(R.id.checkHiddenModeView)!!.isChecked)
            }
            // Logged for every hidden-mode click that gets past the user-data check, whichever
            // branch ran.
            MobclickAgent.onEvent(this, "设置页面各项点击状况", UmengConfig.SettingsPageItem.VIP_HIDE.value)
        } else if (checkedTextView === this.findViewById<View>(R.id.checkRamSwitch)) {
            this.findViewById<CheckedTextView>(R.id.checkRamSwitch)!!.isChecked = !this.findViewById<CheckedTextView>(R.id.checkRamSwitch)!!.isChecked
            val isChecked = this.findViewById<CheckedTextView>(R.id.checkRamSwitch)!!.isChecked
            // No LiveCommonData setter is called for this switch; its new state only changes the
            // tvSettingHint text and the saved gift_ram_on preference.
            val resId = if (isChecked) R.string.gift_ram_open_hint else R.string.gift_ram_off_hint
            this@MyRoomSettingActivity.findViewById<TextView>(R.id.tvSettingHint)!!.setText(resId)
            PromptUtils.showToastResource(
                    if (isChecked)
                        R.string.gift_ram_off
                    else
                        R.string.gift_ram_off)
            Preferences.edit().putBoolean("gift_ram_on", isChecked).apply()
        }
    }

    /**
     * Reached only by users at wealth level 10 or above with no VIP. The dialog pairs a buy-now
     * confirm button with the super_vip_can_open text.
     */
    private fun showBuyVipDialog() {
        val dialog = StandardDialog(this)
        dialog.setConfirmTextRes(R.string.buy_now)
        dialog.setMainTextRes(R.string.super_vip_can_open)
        dialog.setConfirmListener {

        }
        dialog.show()
    }

    /**
     * Without an access token nothing is sent, and the box keeps the flipped state set in onClick.
     */
    private fun requestSetVipHidingState(isHiding: Boolean) {
        if (UserUtils.hasAccessToken()) {
            UserSystemAPI.setVipHiding(UserUtils.getAccessToken(), isHiding).execute(UserUtils.getAccessToken(), object : RequestCallback<BaseResult> {
                override fun onRequestSuccess(baseResult: BaseResult?) {
                    // Work is done only while this screen is the top activity; a response arriving
                    // after leaving it refreshes nothing and leaves mIsShowToast unchanged.
                    if (ActivityManager.getInstance().topActivity is MyRoomSettingActivity) {
                        RequestUtils.refreshUserInfoWithOptions(this@MyRoomSettingActivity, false, false, false, false, false, false)
                        // When mIsShowToast is true, the box is forced to match isHiding. For
                        // example, a request for true shows extreme_vip_opened and checks the box.
                        if (mIsShowToast) {
                            if (isHiding) {
                                PromptUtils.showToastResource(R.string.extreme_vip_opened)
                                this@MyRoomSettingActivity.findViewById<CheckedTextView>(R.id.checkHiddenModeView)!!.isChecked = true
                            } else {
                                PromptUtils.showToastResource(R.string.extreme_vip_closed)
                                this@MyRoomSettingActivity.findViewById<CheckedTextView>(R.id.checkHiddenModeView)!!.isChecked = false
                            }
                        }
                        mIsShowToast = true
                    }
                }

                override fun onRequestFailure(baseResult: BaseResult?) {
                    // Setting the box to !isHiding restores the state it had before onClick
                    // flipped it.
                    this@MyRoomSettingActivity.findViewById<CheckedTextView>(R.id.checkHiddenModeView)!!.isChecked = !isHiding
                }
            })
        }
    }
}
