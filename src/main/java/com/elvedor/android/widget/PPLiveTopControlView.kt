/*
 * Shows the top bar of a live private chat: the other user's avatar, name and follow state, a
 * running chat timer, a shared line for free-chat or earnings text, and a recharge countdown.
 * setUserInfo fills the header and loads a profile, from the group cache or by request, which
 * later feeds the user-card dialog. Clicks and timer ticks are mostly turned into
 * DataChangeNotification or LiveEventBus events for other code to handle. The view registers for
 * balance and payment issues in init and removes itself when detached from the window.
 */
package com.elvedor.android.widget

import android.Manifest
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

import androidx.lifecycle.LifecycleOwner

import com.jeremyliao.liveeventbus.LiveEventBus
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPBalanceNotEnough
import com.welnotix.android.cloudapi.data.PPLiveUser
import com.welnotix.android.cloudapi.data.PersonInfoData
import com.welnotix.android.cloudapi.data.PersonInfoResult
import com.welnotix.android.cloudapi.result.ZoneUserInfoResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsConfig
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.elvedor.android.activity.UserReportActivity
import com.elvedor.android.base.PPUserGroupData
import com.elvedor.android.bean.isPeiPei
import com.elvedor.android.dialog.PPUserCradDialog
import com.elvedor.android.helper.hasPermission
import kotlinx.android.synthetic.main.pp_view_live_top_control.view.*

import org.json.JSONObject

class PPLiveTopControlView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), OnDataChangeObserver {

    /**
     * The last user given to setUserInfo; the click handlers read user_id, nickname and follow
     * from it, so before that call they pass nulls.
     */
    var data: PPLiveUser? = null
    /**
     * Profile the user-card dialog is built from; while it is null, taps on the avatar or the
     * peipei follow icon do nothing.
     */
    private var zoneUserInfo: ZoneUserInfoResult? = null
    /**
     * Created on the first tap and then reused until the next setUserInfo drops it, so it is
     * rebuilt with the new user's profile.
     */
    private var userCardDialog: PPUserCradDialog? = null
    /**
     * Nullable, but init sets it to false; while it is true, taps on the camera frame are ignored.
     */
    var mIsVoiceCall: Boolean? = null

    /**
     * In peipei mode the follow icon becomes a look-at-user icon and its selected state is left
     * alone; otherwise a null follow flag counts as not followed.
     */
    fun setUserInfo(data: PPLiveUser?) {
        this.data = data
        ImageUtils.loadWithPlaceholder(mAnchorAvatar, data?.pic, R.drawable.default_room_user)
        mTVName.text = data?.nickname
        if (isPeiPei()) {
            mIVAttention.setImageResource(R.drawable.pp_icon_peipei_look_user)
        } else {
            setAttention(data?.follow ?: false)
        }
        zoneUserInfo = null
        userCardDialog = null
        loadUserInfo(data?.user_id)
    }

    /**
     * Only ids above zero are looked up, and null or 0 shows a toast. A cache hit is stored at
     * once; otherwise the profile arrives later through the callback, and a null reply leaves the
     * field as it was.
     */
    private fun loadUserInfo(userId: Long?) {
        if (userId != null && userId > 0) {
            val userInfo = PPUserGroupData.instance.getCachedUserInfo(userId.toString())
            if (userInfo != null) {
                this.zoneUserInfo = userInfo
            } else {
                PPUserGroupData.instance.requestPersonInfo(userId.toString(), object : PPUserGroupData.OnPersonInfoListener {
                    override fun onResult(personInfo: PersonInfoData?) {
                        if (personInfo != null && this@PPLiveTopControlView.data?.user_id == userId) {
                            // The PersonInfoData is wrapped in a PersonInfoResult so that
                            // ZoneUserInfoResult.from can convert it.
                            val info = PersonInfoResult()
                            info.data = personInfo
                            this@PPLiveTopControlView.zoneUserInfo = ZoneUserInfoResult.from(info)
                        }
                    }
                })
            }
        } else {
            PromptUtils.showToast("用户ID获取失败")
        }
    }

    /**
     * An amount of 0 hides the line, and any other value shows it with the number, e.g. 25 puts 25
     * at the end of the text. The free-chat hint uses the same TextView, so whichever call comes
     * last decides the text.
     */
    fun setCome(come: Int) {
        if (come == 0) {
            mTVUserFreeOfChargeDuration?.visibility = View.GONE
        } else {
            if (mTVUserFreeOfChargeDuration?.visibility == View.GONE) {
                mTVUserFreeOfChargeDuration?.visibility = View.VISIBLE
            }
            mTVUserFreeOfChargeDuration?.text = "柠檬币收益 $come"
        }
    }

    fun showFreeChatHint() {
        if (mTVUserFreeOfChargeDuration.visibility == View.GONE) {
            mTVUserFreeOfChargeDuration.visibility = View.VISIBLE
        }
        mTVUserFreeOfChargeDuration.text = "正在使用免费热聊时间"
    }

    fun hideFreeChatHint() {
        if (mTVUserFreeOfChargeDuration.visibility == View.VISIBLE) {
            mTVUserFreeOfChargeDuration.visibility = View.GONE
        }
    }

    fun setAttention(attention: Boolean) {
        mIVAttention.isSelected = attention
    }

    private fun bindClickListeners() {
        mLLConvertCamera.setOnClickListener {
            convertCamera()
        }
        mLLReport.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af008b004", data?.user_id)
            reportUser(data?.user_id,data?.nickname)
        }
        mFMUserCamera.setOnClickListener {
            if (mIsVoiceCall == true) return@setOnClickListener
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_PRIVATE_CHAT_SWITCH_TEXTURE)
        }
        mIVAttention.setOnClickListener {
            // The posted value is the opposite of the current flag, so a followed user (true)
            // posts false. The icon does not change here; setAttention has to be called once the
            // result is known.
            var isFollow = false
            if (isPeiPei()) {
                // Show the user card instead of following
                if (zoneUserInfo != null && (userCardDialog == null || !userCardDialog!!.isShowing)) {
                    if (userCardDialog == null) {
                        userCardDialog = PPUserCradDialog(context, zoneUserInfo?.data)
                    }
                    userCardDialog?.show()
                }
            } else {
                isFollow = data?.follow ?: false
                LiveEventBus.get("PP_EVENT_ATTENTION_USER", Boolean::class.java).post(!isFollow)
            }
        }
        // Tracks the click, then opens or reuses the same card dialog as the peipei follow icon,
        // and not while it is already showing.
        mAnchorAvatar?.setOnClickListener {
            SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af008b001", data?.user_id)
            if (zoneUserInfo != null && (userCardDialog == null || !userCardDialog!!.isShowing)) {
                if (userCardDialog == null) {
                    userCardDialog = PPUserCradDialog(context, zoneUserInfo?.data)
                }
                userCardDialog?.show()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Without this the notification singleton would keep calling this detached view on balance
        // and payment events.
        DataChangeNotification.getInstance().removeObserver(this)
    }

    override fun onDataChanged(issue: IssueKey?, value: Any?) {
        when (issue) {
            IssueKey.PP_ISSUE_BALANCE_NOT_ENOUGH -> {
                // The value is cast to PPBalanceNotEnough and its surplus_time is multiplied by
                // 1000 for the countdown, so 30 becomes 30000; a null value gives 0.
                val surplusTime = value?.run { (value as PPBalanceNotEnough).surplus_time } ?: 0
                showRechargeHint(surplusTime * 1000L)
            }
            IssueKey.ISSUE_PAY_SUCCESS_NOTIFY -> {
                // hideRechargeHint only stops the countdown, so the hint is hidden explicitly
                // here.
                hideRechargeHint()
                mRechargeHint.visibility = View.GONE
            }
            else -> {}
        }
    }

    /**
     * Each call resets the base to the current elapsed time, so the shown duration starts again
     * from zero.
     */
    fun startTime() {
        mTVChatDuration?.base = SystemClock.elapsedRealtime()
        mTVChatDuration?.setOnChronometerTickListener(object : CustomChronometer.OnChronometerTickListener {
            override fun onChronometerTick(chronometer: CustomChronometer) {
                // On every tick whose count is a multiple of 90, a CHECK_PICK_STATUS message is
                // posted on the ACTION_USER_PRESENT channel.
                if (chronometer.times % 90 == 0L) {
                    LiveEventBus.get<String>("ACTION_USER_PRESENT")
                        .post("CHECK_PICK_STATUS")
                }
            }

            override fun onChronometerStart() {
            }
        })
        mTVChatDuration?.startTiming()
    }

    fun stopTimer() {
        mTVChatDuration?.stopTiming()
    }

    /**
     * A null id shows a loading toast, and a logged-out user gets the login toast. Otherwise the
     * report screen opens, and the entry is tracked only when the reporter is not the reported
     * user.
     */
    private fun reportUser(userId: Long?, userName: String?) {
        if (userId == null) {
            PromptUtils.showToast("正在加载数据...")
        } else {
            if (UserUtils.isLoggedIn()) {
                UserReportActivity.start(context, userId.toString(), userName)

                // Any failure while building or sending the tracking event is caught and printed,
                // after the report screen has already been started.
                try {
                    if (UserUtils.getUserId() != userId) {
                        val json = JSONObject()
                        json.put("client_type", "Android")
                        json.put("type", SensorsConfig.StarZoneEntryType.ACCUSE_STAR.value)
                        SensorsUtils.trackEvent("star_zone_entry", json)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Returning here keeps the login toast below for the logged-out case only.
                return
            }
            PromptUtils.showToastResource(com.faceunity.R.string.please_login)
        }
    }

    private fun convertCamera() {
        SensorsAutoTrackUtils.getInstance().trackElementClickWithContent(null, "Af008b003", data?.user_id)

        // Without the camera permission the user only sees a toast; no permission request is made
        // here.
        if (hasPermission(context, Manifest.permission.CAMERA)) {
            DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_PRIVATE_CHAT_CONVERT_CAMERA)
        } else {
            PromptUtils.showToast("您还没有开启摄像头权限")
        }
    }

    private fun showRechargeHint(time: Long) {
        // The earnings and free-chat line is hidden so that only the recharge countdown shows.
        mTVUserFreeOfChargeDuration.visibility = View.GONE
        mRechargeHint.visibility = View.VISIBLE
        mRechargeHint.startCountDown(time)
    }

    /**
     * Only stops the countdown and leaves visibility to the caller.
     */
    fun hideRechargeHint() {
        mRechargeHint?.stopCountDown()
    }

    fun setRunWayLifecycle(viewLifecycleOwner: LifecycleOwner) {
        view_run_way?.setLifecycle(viewLifecycleOwner)
    }

    fun setIsVoiceCall(voiceCall: Boolean) {
        this.mIsVoiceCall = voiceCall
        // Voice calls hide the camera-switch control; the flag also blocks taps on the camera
        // frame in bindClickListeners.
        if (voiceCall) {
            mLLConvertCamera.visibility = View.GONE
        } else {
            mLLConvertCamera.visibility = View.VISIBLE
        }
    }

    init {
        // The layout has to be inflated before bindClickListeners, because the synthetic view
        // references used there come from it.
        LayoutInflater.from(context).inflate(R.layout.pp_view_live_top_control, this, true)
        bindClickListeners()
        DataChangeNotification.getInstance().addObserver(IssueKey.PP_ISSUE_BALANCE_NOT_ENOUGH, this@PPLiveTopControlView)
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_PAY_SUCCESS_NOTIFY, this@PPLiveTopControlView)
        this.mIsVoiceCall = false
    }
}
