/*
 * Handles a jump to a live room from a video banner, keeping the target room id, room type and
 * video channel in object-wide fields. jumpToRoom stores the fields, registers
 * onRequestRoomTypeSuccess, asks for the room type of STAR or MOBILE rooms and calls jump. jump
 * may fetch room data asynchronously, and its callbacks read the shared fields only when the
 * response arrives, so a later jumpToRoom changes what an earlier pending request uses.
 */
package com.welnotix.android.utils

import android.app.Activity
import android.content.Context
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.LiveAPI
import com.welnotix.android.cloudapi.config.RoomType
import com.welnotix.android.cloudapi.result.RoomStarResult
import com.welnotix.android.cloudapi.result.StarRoomInfo
import com.welnotix.android.framework.control.command.Command
import com.welnotix.android.framework.control.command.CommandCenter
import com.welnotix.android.framework.modules.CommandID
import com.welnotix.android.framework.modules.live.LiveCommonData
import com.welnotix.android.framework.support.sensors.SensorsConfig
import com.welnotix.android.framework.utils.CommandMapBuilder
import com.welnotix.android.framework.utils.InputMethodUtils
import com.welnotix.android.framework.utils.PromptUtils
import com.welnotix.android.framework.widget.dialog.StandardPromptDialog
import com.welnotix.android.sdk.lib.request.BaseResult
import com.welnotix.android.sdk.lib.request.RequestCallback

/**
 * 视频banner跳转帮助类
 */
object RunBannerJumpHelper {

    /**
     * 当前正在进入的房间id
     */
    private var roomId: Long = 0L

    /**
     * 当前正在进入的房间类型
     */
    private var roomType: RoomType? = null

    /**
     * Channel of the banner being followed; copied into SensorsConfig.videoChannel once room data
     * arrives.
     */
    private var videoChannelType: SensorsConfig.VideoChannelType? = null

    /**
     * 第一步：跳转到指定房间
     */
    fun jumpToRoom(context: Context, roomId: Long, roomType: RoomType, videoChannelType: SensorsConfig.VideoChannelType) {
        // Each call replaces the previous target in these shared fields; context must be an
        // Activity because it is cast for hiding the keyboard.
        RunBannerJumpHelper.roomId = roomId
        RunBannerJumpHelper.roomType = roomType
        RunBannerJumpHelper.videoChannelType = videoChannelType
        //手动设置房间类型
        if (RunBannerJumpHelper.roomType == null) {
            RunBannerJumpHelper.roomType = RoomType.STAR
        }
        // Registration is by method name as a string, so renaming onRequestRoomTypeSuccess would
        // stop it from receiving REQUEST_ROOM_TYPE_SUCCESS.
        CommandMapBuilder.of(this)
                .register(CommandID.REQUEST_ROOM_TYPE_SUCCESS, "onRequestRoomTypeSuccess")
                .build()
        //如果是星级房间或者手机直播房间，则需要请求房间类型
        if (RunBannerJumpHelper.roomType == RoomType.STAR || RunBannerJumpHelper.roomType == RoomType.MOBILE) {
            // jump runs right after this without waiting for the reply, so roomType may still
            // change afterwards.
            CommandCenter.getInstance().send(Command(CommandID.REQUEST_ROOM_TYPE, RunBannerJumpHelper.roomId))
        }
        //隐藏键盘
        InputMethodUtils.hideSoftInputForActivity(context as Activity)
        //进入直播间
        jump(context)
    }

    /**
     * 第二步：房间类型请求成功的回调（按方法名注册），房间id一致时更新房间类型
     */
    fun onRequestRoomTypeSuccess(id: Long, roomType: RoomType, showCard: Boolean?) {
        // Replies for any other room are ignored, such as one for an earlier jumpToRoom whose id
        // has since been replaced.
        if (RunBannerJumpHelper.roomId == id) {
            RunBannerJumpHelper.roomType = roomType
        }
    }

    /**
     * 第三步：请求房间接口，获取房间信息
     */
    private fun jump(context: Context) {
        // Branches are checked in order: already in this room gives a toast; otherwise, if
        // LiveCommonData.isOnLine() is true, a dialog is shown; only in the remaining case is the
        // room queried.
        when {
            roomId == LiveCommonData.getRoomId() -> PromptUtils.showToast("您正在该直播间")
            LiveCommonData.isOnLine() -> {
                val promptDialog = StandardPromptDialog(context, null)
                promptDialog.setSureButtonVisible(true)
                promptDialog.setCanceledOnTouchOutside(true)
                promptDialog.setBuyingPrompt(context.resources.getString(R.string.hint_is_on_line_now))
                promptDialog.setSureButtonText(context.resources.getString(R.string.just_know_about_text))
                promptDialog.show()
            }
            else -> {
                LiveAPI.roomStars(roomId).enqueue(object : RequestCallback<BaseResult> {
                    override fun onRequestFailure(result: BaseResult?) {
                        val roomStarResult = result as RoomStarResult?
                        handleRequestError(roomStarResult)
                    }
                    override fun onRequestSuccess(result: BaseResult?) {
                        val roomStarResult = result as RoomStarResult?
                        handleRoomInfo(roomStarResult)
                    }

                    /**
                     * 处理房间信息
                     *
                     * @param roomStarResult 房间信息
                     */
                    fun handleRoomInfo(roomStarResult: RoomStarResult?) {
                        // A success with a null result only shows a toast, the same as a failure.
                        if (roomStarResult != null) {
                            SensorsConfig.videoChannel = videoChannelType!!.channelName
                            val userBasicData = roomStarResult.getData().getUser()
                            val roomData = roomStarResult.getData().getRoom()
                            // Built from the response's user id, picture and nickname plus the
                            // room's app picture and extension type; setPreviewId records the room
                            // the user is in now; ShowUtils.requestNetworkPermission then enters it.
                            val starRoomInfo =  StarRoomInfo(true, roomId, userBasicData.getId(), userBasicData.getPicUrl(), roomData.getAppPicUrl(),
                                    userBasicData.getNickName(), 0, 0, "", 0,  0, 0L, 0, 0, null, roomData.getExtension_type())
                            starRoomInfo.setPreviewId(LiveCommonData.getRoomId())
                            ShowUtils.requestNetworkPermission(context, starRoomInfo)
                        } else {
                            PromptUtils.showToast("获取房间信息失败")
                        }
                    }

                    /**
                     * 处理房间信息请求错误
                     *
                     * @param result 错误结果
                     */
                    fun handleRequestError(result: RoomStarResult?) {
                        // The failure result is not inspected; every failure shows this same fixed
                        // toast.
                        var resultMessage = "获取信息异常，跳转失败"
                        PromptUtils.showToast(resultMessage)
                    }
                })
            }
        }
    }


}
