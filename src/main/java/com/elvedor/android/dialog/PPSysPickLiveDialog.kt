/*
 * Shows a non-cancelable pick invitation dialog filled from PickInviteData, where the user can
 * decline or accept as a private or normal call. Construction fills the views, wires the three
 * buttons, requests pick parameters to show any free minutes, and subscribes to push-stream
 * notifications. When isShutDownClose is true, accept and reject both go through
 * receivePickInvite, and a countdown from surplus_time auto-rejects. Otherwise accept opens
 * PPLiveActivity directly and reject calls rejectSystemPick. A push-stream notification at any
 * moment opens PPLiveActivity from the pushed data, and every exit runs through dismiss, which
 * unregisters the observer and cancels the timeout.
 */
package com.elvedor.android.dialog

import android.Manifest
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.security.common.utils.UIUtils
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.EventParam
import com.welnotix.android.cloudapi.data.PPPushStreamData
import com.welnotix.android.cloudapi.data.PickInviteData
import com.welnotix.android.cloudapi.data.PickParamsData
import com.welnotix.android.cloudapi.data.PickParamsResult
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils
import com.welnotix.android.framework.support.sensors.SensorsUtils
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.report.MemeReporter
import com.welnotix.android.framework.widget.dialog.BaseDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import com.elvedor.android.activity.PPLiveActivity
import com.elvedor.android.bean.PPLiveCommend
import com.elvedor.android.helper.hasPermission
import com.elvedor.android.helper.resolveWheatUserStatus
import com.elvedor.android.repo.RetrofitRepo
import com.elvedor.android.view.PPLiveDialogPrepareShowView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

import java.io.Serializable

/**
 * PP系统拍档直播弹窗
 */
@NBSInstrumented
class PPSysPickLiveDialog(
    context: Context,
    private val pickInviteData: PickInviteData,
    private val speedMatching: Boolean,
    private val isFateMatchFEMALE: Boolean,
    private val isShutDownClose: Boolean
) : BaseDialog(
    context,
    R.layout.pp_dialog_sys_pick_live,
    DisplayUtils.getScreenWidth() - UIUtils.dip2px(context, 80F),
    WindowManager.LayoutParams.WRAP_CONTENT
), View.OnClickListener, OnDataChangeObserver {

    /**
     * Tag attached to the requests sent from this dialog.
     */
    private val logTag = "PPSysPickLiveDialog"
    /**
     * Set only from the getPickParams response; stays null before it arrives or when the request
     * fails.
     */
    private var pickParams: PickParamsData? = null

    /**
     * Runs before timeoutHandler below is initialized, so nothing here may schedule a timeout; the
     * countdown waits for show.
     */
    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        findViewById<TextView>(R.id.tv_name).text = pickInviteData.user?.nickname
        // A null unit_income falls back to 200, so unit_income 300 shows 300 per minute and null
        // shows 200.
        findViewById<TextView>(R.id.tv_consume_hint).text = "需花费${pickInviteData.unit_income ?: 200}柠檬/分钟"
        findViewById<PPLiveDialogPrepareShowView>(R.id.ppPrepareView).updateShow(pickInviteData.user, pickInviteData.use_in_crbt, false, false)
        // The real-people label appears only when use_in_crbt has content.
        if (pickInviteData.use_in_crbt.isNullOrEmpty()) findViewById<TextView>(R.id.tv_real_people).visibility = View.GONE
        else findViewById<TextView>(R.id.tv_real_people).visibility = View.VISIBLE
        initListener()
        loadPickParams()
        // Removed again in dismiss.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_RECIVE_PP_PUSH_STREAM, this)
    }

    fun initListener() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_private_live).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_normal_live).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        NBSActionInstrumentation.onClickEventEnter(v)
        // Only the three wired buttons act; clicks from any other view fall through with no
        // effect.
        when (v?.id) {
            R.id.iv_close -> rejectPick()
            R.id.iv_private_live -> acceptPick(true)
            R.id.iv_normal_live-> acceptPick(false)
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * voiceCall is true for the private-live button and false for the normal one.
     */
    fun acceptPick(voiceCall: Boolean) {
        reportEvent("ACCEPT_PICK", "id:${pickInviteData.pick_id}, isPretty:${isShutDownClose}")
        // In this branch the dialog is not dismissed here; it closes on request failure, timeout
        // or a push-stream notification.
        if (isShutDownClose) {
            sendPickAccept(isAgree = true, type = voiceCall)
            // The tracking id differs by call kind, and both carry pick_id.
            if (voiceCall) SensorsAutoTrackUtils.getInstance().trackClickWithProperty(
                null,
                "Aftc015b002",
                pickInviteData.pick_id
            )
            else SensorsAutoTrackUtils.getInstance().trackClickWithProperty(
                null,
                "Aftc015b001",
                pickInviteData.pick_id
            )
        } else {
            // No server call in this branch; the choice travels to PPLiveActivity through extras.
            enterLiveActivity(voiceCall)
        }
    }

    /**
     * 设置拍档参数
     */
    private fun loadPickParams() {
        // user_id is converted with toString before sending.
        RetrofitRepo.getPpApiService().getPickParams(UserUtils.getAccessToken(), pickInviteData.user?.user_id.toString())
            .setTag(logTag)
            .enqueue(object : RequestCallback<PickParamsResult> {
                override fun onRequestSuccess(result: PickParamsResult?) {
                    // Both callbacks cast the response to a nullable PickParamsResult.
                    handleParams(result as PickParamsResult?)
                }

                override fun onRequestFailure(result: PickParamsResult?) {
                    handleFailure(result as PickParamsResult?)
                }

                private fun handleParams(result: PickParamsResult?) {
                    reportEvent("getPickParam", "success:$result")
                    pickParams = result?.data
                    // A null free_times counts as 0, so the hint appears only for positive values.
                    // For example, 3 shows a three-minute free text. Nothing hides the hint again
                    // once it is shown.
                    if ((pickParams?.free_times ?: 0) > 0) {
                        findViewById<TextView>(R.id.tv_free_hint).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_free_hint)?.let {
                            it.text = "本次通话前${pickParams?.free_times}分钟免费"
                        }
                    }
                }

                private fun handleFailure(result: PickParamsResult?) {
                    reportEvent("getPickParam", "error:$result")
                }
            })
    }

    /**
     * 拒绝邀请
     */
    private fun rejectPick() {
        // Rejection here uses id, while the accept path and tracking use pick_id.
        val pickId = pickInviteData.id
        reportEvent("REJECT_SYSTEM_PICK", "pickId:$pickId,isPretty:${isShutDownClose}")
        if (isShutDownClose) {
            // Passing false as type makes getCallType resolve the video status for the decline.
            sendPickAccept(false, false)
            SensorsAutoTrackUtils.getInstance().trackClickWithProperty(
                null,
                "Aftc015b003",
                pickInviteData.pick_id
            )
        } else {
            // 拒绝系统拍档邀请
            RetrofitRepo.getPpApiService().rejectSysPick(pickId).enqueue(null)
        }
        // Dismisses at once without waiting for either request; the rejectSystemPick call has no
        // callback.
        dismiss()
    }

    /**
     * The timeout starts only once the dialog is actually displayed, so surplus_time counts from
     * that point.
     */
    override fun show() {
        super.show()
        if (isShutDownClose) {
            startCountdown()
            SensorsUtils.getInstance().reportScreenWithDepTitle("Aftc015", "")
        }
    }

    /**
     * Unregistering first stops a late push notification from starting an activity after the
     * dialog closes.
     */
    override fun dismiss() {
        DataChangeNotification.getInstance().removeObserver(this)
        super.dismiss()
        // Timeouts are only ever scheduled when isShutDownClose is true, so only that mode needs
        // cancelling.
        if (isShutDownClose) {
            cancelTimeout()
        }
    }

    // 弹窗超时控制，超时后自动拒绝
    private val timeoutWhat = 99996
    /**
     * Bound to the main looper, so rejectPick runs on the UI thread. Any delivered message sends
     * the decline and dismisses.
     */
    private val timeoutHandler = object : Handler(Looper.getMainLooper()) {
        private val runnableInspect = NBSRunnableInspect()

        override fun handleMessage(msg: Message) {
            runnableInspect.preRunMethod()
            super.handleMessage(msg)
            rejectPick()
            runnableInspect.sufRunMethod()
        }
    }

    /**
     * Cancelling first keeps at most one timeout message pending.
     */
    private fun scheduleTimeout(delay: Long) {
        cancelTimeout()
        val msg = Message.obtain()
        msg.what = timeoutWhat
        timeoutHandler.sendMessageDelayed(msg, delay)
    }

    private fun cancelTimeout() {
        timeoutHandler.removeMessages(timeoutWhat)
    }

    /**
     * surplus_time is in seconds: 15 schedules 15000 ms, while null or 0 schedules nothing,
     * leaving the dialog open until the user acts.
     */
    private fun startCountdown() {
        cancelTimeout()
        val countdown = if (isShutDownClose) pickInviteData.surplus_time ?: 0 else 0
        if (countdown > 0) scheduleTimeout((countdown * 1000).toLong())
    }

    /**
     * 进入直播页面
     */
    private fun enterLiveActivity(voiceCall: Boolean) {
        // Releases the preview player before leaving for the live screen.
        findViewById<PPLiveDialogPrepareShowView>(R.id.ppPrepareView).releasePlayer()
        val intent = Intent(context, PPLiveActivity::class.java)
        // Here EXTRA_INVITE_ID carries the user id; the push-stream path puts pick_id under the
        // same key.
        intent.putExtra("EXTRA_INVITE_ID", pickInviteData.user?.user_id as Serializable?)
        intent.putExtra("EXTRA_WHERE_FROM", "INFO")
        // 是否是用户主动加入
        intent.putExtra("EXTRA_USER_ACTIVE", speedMatching)
        // 系统拍档邀请数据
        intent.putExtra("EXTRA_INVITE_DATA", pickInviteData as Serializable)
        // 是否系统拍档
        intent.putExtra("EXTRA_SYSTEM_PROXY", speedMatching)
        // speedMatching feeds three extras: user-active, system-proxy and fate-match.
        intent.putExtra("EXTRA_FATE_MATCH", speedMatching)
        intent.putExtra("EXTRA_FATE_MATCH_FEMALE", isFateMatchFEMALE)
        // Always true on this path, since it is reached only by accepting.
        intent.putExtra("EXTRA_AGREE_SYSTEM_PROXY", true)
        intent.putExtra("EXTRA_VOICE_CALL", voiceCall)
        context.startActivity(intent)
        dismiss()
    }

    /**
     * 拍档邀请接收
     * @param isAgree 是否同意
     */
    private fun sendPickAccept(isAgree: Boolean, type: Boolean) {
        // isProxy is always false here, and the pick is identified by pick_id.
        RetrofitRepo.getPpApiService().receivePickInvite(
            accessToken = UserUtils.getAccessToken(),
            isAgree = isAgree,
            type = getCallType(type),
            isProxy = false,
            pickId = pickInviteData.pick_id
        ).setTag(logTag).setClass(BaseResult::class.java).enqueue(object : RequestCallback<BaseResult> {
            // Success leaves the dialog open.
            override fun onRequestSuccess(result: BaseResult?) {
            }

            override fun onRequestFailure(result: BaseResult?) {
                // Shows the server message, or a fixed fallback when it is null, then closes the
                // dialog.
                PromptUtils.showToast(result?.serverMsg ?: "网络拒绝失败")
                dismiss()
            }
        })
    }

    /**
     * 获取主持类型
     * @param isType true:语音；false:视频
     * @return 主持类型
     */
    private fun getCallType(isType: Boolean): String {
        // Both permissions plus the voice flag go to resolveWheatUserStatus, and only its type
        // string is sent to the server.
        val hasCamera = context.hasPermission(Manifest.permission.CAMERA)
        val hasAudio = context.hasPermission(Manifest.permission.RECORD_AUDIO)
        return resolveWheatUserStatus(hasCamera, hasAudio, isType).type
    }

    override fun onDataChanged(issue: IssueKey?, content: Any?) {
        // A null issue or null content is ignored.
        issue ?: return
        when (issue) {
            IssueKey.ISSUE_RECIVE_PP_PUSH_STREAM -> {
                content ?: return
                // Writes room_id onto the pushed user object itself before wrapping it; a null
                // user stays null.
                val scheduleData = content as PPPushStreamData
                val cacheData = PickInviteData().apply {
                    user = scheduleData.user.apply {
                        this?.room_id = scheduleData.room_id
                    }
                }
                reportEvent("ISSUE_RECIVE_PP_PUSH_STREAM", cacheData.toString())
                // 缓存当前直播流数据
                PPLiveCommend.pushStreamData = scheduleData
                // 跳转到直播间活动
                val intent = Intent().apply {
                    setClass(context, PPLiveActivity::class.java)
                    putExtra("EXTRA_INVITE_DATA", cacheData as Serializable)
                    // Unlike enterLiveActivity, the invite id here is the pick_id from the push.
                    putExtra("EXTRA_INVITE_ID", scheduleData.pick_id)
                    putExtra("EXTRA_USER_ACTIVE", false)
                    putExtra("EXTRA_SYSTEM_PROXY", true)
                    putExtra("IS_SOON_OPEN", true)
                }
                context.startActivity(intent)
                // Dismissing also unregisters this observer, so a repeated push does not open a
                // second activity from this dialog.
                dismiss()
            }
            else -> {}
        }
    }

    /**
     * Every event shares one event_type and differs only by event name and content text.
     */
    private fun reportEvent(event: String, message: String) {
        val param = EventParam()
        param.event_type = "PP_LIVE_PICK_DIALOG_RECEIVE_ACTION"
        param.event = event
        param.content = message
        MemeReporter.instance.reportInfo(param)
    }
}
