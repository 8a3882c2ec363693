/*
 * Handles three keys from the shared DataChangeNotification bus, starting once registerObservers
 * is called and stopping at release. An invite for the current user opens a single reused,
 * non-cancelable ShenHaoInviteDialog. Its reject and accept handlers pass the invite's room_id and
 * pos to sendInviteRequest. A delayed main-thread task closes the dialog after the invite's
 * duration in seconds. A cancel for the same user closes that dialog and shows a toast, and a
 * notice that the host is heading to a room opens a fresh confirm/refuse alert.
 */
package com.welnotix.android.helper

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.welnotix.android.cloudapi.data.Message
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.framework.control.observer.DataChangeNotification
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.framework.utils.retrofit.RetrofitManager
import com.welnotix.android.framework.widget.baseUi.UiAlertDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback
import com.welnotix.android.utils.ShowUtils
import com.welnotix.android.widget.dialog.ShenHaoInviteDialog
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * 神豪邀请通知等
 */
class InviteNotifyManager(var context: Context) : OnDataChangeObserver {
    /**
     * Reply codes given to sendInviteRequest as type: 1 from the accept button, 2 from the reject
     * button.
     */
    val acceptType = 1
    val rejectType = 2

    /**
     * Key handed to RetrofitManager.unregister in release.
     */
    val tag = "InviteNotifyManager"
    /**
     * Bound to the main looper, so the timed dismiss always runs on the UI thread, whatever thread
     * delivered the notification.
     */
    val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Built lazily on the first invite and reused afterwards, so the cancel branch and the timeout
     * both close this same instance.
     */
    var inviteDialog: ShenHaoInviteDialog? = null

    /**
     * 注册监听
     */
    fun registerObservers() {
        // 注册邀请、取消邀请
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_INVITE, this)
        // All three keys are delivered to the same onDataChanged, which branches on the key.
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_CANCEL_INVITE, this)
        // 监听主播即将进入神豪厅
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_BIGR_STAR_ONLIVE_SOURCE, this)
    }

    /**
     * A null or unlisted key matches no branch and does nothing; each branch checks the payload
     * type itself before casting.
     */
    override fun onDataChanged(key: IssueKey?, value: Any?) {
        when (key) {
            // 大佬端邀请
            IssueKey.ISSUE_BIGR_INVITE -> {
                // Drops null or wrongly typed payloads so the unchecked casts below cannot throw.
                if (value == null || (value is Message.BigrInviteInfo).not()) return
                // 仅邀请的用户进行弹窗
                if ((value as Message.BigrInviteInfo).invite_user_id != UserUtils.getUserId()) return
                // Created once and made non-cancelable, so back or outside touches cannot close
                // it; only a button, a cancel notification or the timer can.
                if (inviteDialog == null) {
                    inviteDialog = ShenHaoInviteDialog(context)
                    inviteDialog?.setCancelable(false)
                }
                // The first lambda is the reject button and the second is the accept button; only
                // the accept handler dismisses the dialog itself before replying.
                inviteDialog?.showInvite(value,
                        { v, which ->
                            // 拒绝
                            sendInviteRequest(rejectType, (value as Message.BigrInviteInfo).room_id, (value as Message.BigrInviteInfo).pos, object : RequestCallback<BaseResult?> {
                                override fun onRequestSuccess(result: BaseResult?) {
                                }

                                override fun onRequestFailure(result: BaseResult?) {
                                    // A toast appears only when the server sent a non-empty
                                    // message; otherwise a failure is silent.
                                    if (result != null && !TextUtils.isEmpty(result.getServerMsg())) {
                                        PromptUtils.showToast(result.getServerMsg())
                                    }
                                }
                            })
                            SensorsDataAutoTrackHelper.trackDialog(v, which)
                        },
                        { v, which ->
                            v?.dismiss()
                            // 同意
                            sendInviteRequest(acceptType, (value as Message.BigrInviteInfo).room_id, (value as Message.BigrInviteInfo).pos, object : RequestCallback<BaseResult?> {
                                // When LiveCommonData.getRoomId() equals the invite's room_id, the
                                // user is already in the invited room, so ISSUE_BIGR_TOLIVE_ON is
                                // broadcast on the same bus for other observers.
                                override fun onRequestSuccess(result: BaseResult?) {
                                    // 当前直播间和邀请的直播间是否一致
                                    if (LiveCommonData.getRoomId() == (value as Message.BigrInviteInfo).room_id) {
                                        // 上麦
                                        DataChangeNotification.getInstance().notifyChanged(IssueKey.ISSUE_BIGR_TOLIVE_ON)
                                    } else {
                                        // 目标房间信息
                                        ShowUtils.requestNetworkPermission(context, StarRoomInfo(true, (value as Message.BigrInviteInfo).room_id,
                                                (value as Message.BigrInviteInfo).room_id, "", "",
                                                (value as Message.BigrInviteInfo).bigr_nickname, 0, 0, "", 0, 0, 0L, 0, 2, null,
                                                LiveCommonData.liveSource))
                                    }
                                }

                                override fun onRequestFailure(result: BaseResult?) {
                                    if (result != null && !TextUtils.isEmpty(result.getServerMsg())) {
                                        PromptUtils.showToast(result.getServerMsg())
                                    }
                                }
                            })
                            SensorsDataAutoTrackHelper.trackDialog(v, which)
                        }
                )
                // duration is in seconds; for example, 15 becomes a delay of 15 * 1000 = 15000 ms.
                val duration = (value as Message.BigrInviteInfo).duration.toLong()
                // isShowing is checked when the task fires, so a dialog already closed by a button
                // or a cancel is left untouched.
                mainHandler.removeCallbacksAndMessages(null)
                mainHandler.postDelayed({
                    if (inviteDialog?.isShowing == true) {
                        inviteDialog?.dismiss()
                    }
                }, duration * 1000L)
            }

            // 大佬端取消邀请
            IssueKey.ISSUE_BIGR_CANCEL_INVITE -> {
                // Same guards as the invite branch: right payload type and addressed to the
                // current user.
                if (value == null || (value is Message.BigrInviteInfo).not()) return
                // 仅邀请的用户进行处理
                if ((value as Message.BigrInviteInfo).invite_user_id != UserUtils.getUserId()) return
                // Guarded so a cancel arriving with no dialog open still only shows the toast.
                if (inviteDialog?.isShowing == true) {
                    inviteDialog?.dismiss()
                }
                // The toast is shown even when no dialog was open.
                PromptUtils.showToast("房主${(value as Message.BigrInviteInfo).bigr_nickname}取消了邀请，快去和房主${(value as Message.BigrInviteInfo).bigr_nickname}确认一下吧！")
            }

            // 监听主播即将进入神豪厅
            IssueKey.ISSUE_BIGR_STAR_ONLIVE_SOURCE -> {
                // Only the payload type is checked; there is no user id filter, so every receiver
                // of this notice gets the alert.
                if (value == null || (value is Message.BigrOnLiveNotify).not()) return
                // A new UiAlertDialog is built for every notice, with no reuse like inviteDialog.
                UiAlertDialog(context)
                        .setMessage("主播即将进入专属神豪厅，一起入场观看平台大佬专属的神豪直播间" as CharSequence)
                        .setPositiveButton("跟随主播") { di, which ->
                            di?.dismiss()
                            // This cast relies on the type check at the top of the branch.
                            val notify = value as Message.BigrOnLiveNotify
                            ShowUtils.requestNetworkPermission(context, StarRoomInfo(true, notify.room_id, notify.room_id, "", "",
                                    notify.bigr_nickname, 0, 0, "", 0, 0, 0L, 0, 2, null, LiveCommonData.liveSource))
                            // 埋点
                            SensorsDataAutoTrackHelper.trackDialog(di, which)
                        }
                        .setMessageTopMargin(12)
                        .setNegativeButton("残忍拒绝") { dialog, which ->
                            // 埋点
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                        }
                        .setTitle("是否跟随主播前往神豪厅")
                        .show()
            }
            else -> {}
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        // Pairs with registerObservers and should be called when the owner no longer needs invite
        // handling.
        RetrofitManager.unregister(tag)
        mainHandler.removeCallbacksAndMessages(null)
        DataChangeNotification.getInstance().removeObserver(this)
    }

    /**
     * 邀请回复请求，当前不发出任何请求
     *
     * @param bindRoomId 邀请的房间id
     */
    fun sendInviteRequest(type: Int, bindRoomId: Long, pos: Int, callBack: RequestCallback<BaseResult?>) {
    }
}
