/*
 * Builds the bottom button bar of a call and routes each tap to an app-wide notification or event.
 * The camera, microphone and beauty buttons first check the runtime permission, and either
 * broadcast through `DataChangeNotification` or show a toast. The message and gift taps are
 * tracked with the current user's id and posted on `LiveEventBus`. `setUserInfo` stores the user,
 * copies the id and nickname into `LiveCommonData`, and loads detail info from cache or a request.
 * The gift button reads the risk score from that detail info, so `setUserInfo` must run before the
 * gift check can use the score.
 */
package com.elvedor.android.widget

import android.Manifest
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.config.APIConfig
import com.welnotix.android.cloudapi.data.PPLiveUser
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.storage.environment.Preferences
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.PPConstant
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.bean.PLATFORMROLE
import com.elvedor.android.dialog.PPScamReminderDialog
import com.elvedor.android.helper.hasPermission

@NBSInstrumented
class PPUserBottomControlView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null

) : FrameLayout(context, attrs) {

    /**
     * Set by `setUserInfo`. Its `user_id` tags click tracking and drives the detail lookup, and it
     * is null until then.
     */
    private var liveUser: PPLiveUser? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.pp_view_user_bottom_control, this, true)
        initClickListeners()
    }

    // 语音通话与视频通话切换底部按钮
    fun setVoiceCall(isVoiceCall: Boolean) {
        // Voice mode makes the placeholders `INVISIBLE` so they keep their slots, and makes camera
        // and beauty `GONE`. Video mode swaps this, so the real buttons take the placeholders'
        // place.
        if (isVoiceCall) {
            //语音通话：隐藏摄像头和美颜按钮
            findViewById<ImageView>(R.id.view_voice_placeholder_front).setVisibility(View.INVISIBLE)
            findViewById<ImageView>(R.id.view_voice_placeholder_last).setVisibility(View.INVISIBLE)
            findViewById<ImageView>(R.id.mIVOpenCamera).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.mIVFaceUnity).setVisibility(View.GONE)
        } else {
            //视频通话：显示摄像头和美颜按钮
            findViewById<ImageView>(R.id.view_voice_placeholder_front).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.view_voice_placeholder_last).setVisibility(View.GONE)
            findViewById<ImageView>(R.id.mIVOpenCamera).setVisibility(View.VISIBLE)
            findViewById<ImageView>(R.id.mIVFaceUnity).setVisibility(View.VISIBLE)
        }
    }

    private fun initClickListeners() {
        findViewById<ImageView>(R.id.mIVOpenCamera)?.setOnClickListener {
            // The camera toggle is broadcast only when `CAMERA` is granted; otherwise only the
            // toast appears.
            if (hasPermission(context, Manifest.permission.CAMERA))
                DataChangeNotification.getInstance()
                    .notifyChanged(IssueKey.ISSUE_PRIVATE_CHAT_ON_OFF_CAMERA)
            else
                PromptUtils.showToast("您还没有相机权限，暂时无法使用开启摄像头功能")

        }
        findViewById<ImageView>(R.id.mIVOpenVoice)?.setOnClickListener {
            if (hasPermission(context, Manifest.permission.RECORD_AUDIO))
                DataChangeNotification.getInstance()
                    .notifyChanged(IssueKey.ISSUE_PRIVATE_CHAT_ON_OFF_VOICE)
            else
                PromptUtils.showToast("您还没有麦克风权限，暂时无法使用开启麦克风功能")
        }
        // After tracking, this posts "SHOW" to the input-layout event; a null user sends a null id
        // to tracking.
        findViewById<ImageView>(R.id.mIVMessage).setOnClickListener {
            SensorsAutoTrackUtils.getInstance()
                .trackElementClickWithContent(null, "Af008b010", liveUser?.user_id)
            LiveEventBus.get(PPConstant.EVENT_SHOW_INPUT_LAYOUT, String::class.java).post("SHOW")
        }
        findViewById<ImageView>(R.id.mIVGift).setOnClickListener {
            SensorsAutoTrackUtils.getInstance()
                .trackElementClickWithContent(null, "Af008b011", liveUser?.user_id)
            // 风险分低于80且未提醒过时，先弹出防骗提醒
            if ((userInfoResult?.data?.risk_score ?: 100.0) < 80.0
                && !Preferences.getBoolean("scam_reminder_${UserUtils.getUserId()}", false)
            ) {
                // Reached only when the risk score is below 80 and the per-account flag is false.
                // A missing result or score counts as 100, so the gift dialog opens directly until
                // the detail info loads. Example: with score 75 and the flag unset, this tap shows
                // the reminder and writes the flag, and the gift dialog does not open on this tap.
                PPScamReminderDialog(context,false).show()
                Preferences.edit().putBoolean("scam_reminder_${UserUtils.getUserId()}", true).apply()
            } else
                LiveEventBus.get("SHOW_GIFT_DIALOG", String::class.java).post("")

        }
        findViewById<ImageView>(R.id.mIVFaceUnity).setOnClickListener {
            // The beauty panel needs the camera, so it checks the same `CAMERA` permission as the
            // camera toggle.
            if (hasPermission(context, Manifest.permission.CAMERA))
                DataChangeNotification.getInstance()
                    .notifyChanged(IssueKey.ISSUE_SHOW_BEAUTY_CONTROL_VIEW)
            else
                PromptUtils.showToast("您还没有相机权限，暂时无法使用美颜功能")

        }
        findViewById<ImageView>(R.id.mIVHangUp).setOnClickListener {
            // The hang-up issue carries `PLATFORMROLE.AUDIENCE` as its data.
            DataChangeNotification.getInstance()
                .notifyDataChanged(IssueKey.ISSUE_PRIVATE_CHAT_HANG_UP, PLATFORMROLE.AUDIENCE)
        }
    }

    fun setUserInfo(ppLiveUser: PPLiveUser?) {
        liveUser = ppLiveUser
        // A null user writes 0 as the id and a null nickname into the shared `LiveCommonData`
        // before the lookup.
        LiveCommonData.setLiveUserId(ppLiveUser?.user_id ?: 0)
        LiveCommonData.setLiveUserNickname(ppLiveUser?.nickname)
        LiveCommonData.setAppId(APIConfig.getAppId().toString())
        getDetailUserInfo()
    }

    /**
     * Only the gift button reads this, for `risk_score`. It keeps its previous value when a new
     * user has an id of 0 or less, or when the lookup returns null.
     */
    private var userInfoResult: ZoneUserInfoResult? = null

    private fun getDetailUserInfo() {
        liveUser?.user_id?.let { userId ->
            if (userId > 0) {
                val cacheUser =
                    PPUserGroupData.instance.getCachedUserInfo(userId.toString())
                // A cache hit assigns the value at once; otherwise it arrives later through the
                // callback, and a null info leaves the field unchanged.
                if (cacheUser != null) {
                    this.userInfoResult = cacheUser
                } else {
                    PPUserGroupData.instance.requestPersonInfo(
                        userId.toString(),
                        object : PPUserGroupData.OnPersonInfoListener {
                            override fun onResult(info: PersonInfoData?) {
                                if (info != null) {
                                    val result = PersonInfoResult()
                                    result.data = info
                                    this@PPUserBottomControlView.userInfoResult =
                                        ZoneUserInfoResult.from(result)
                                }
                            }
                        })
                }
            }
        }
    }
}
