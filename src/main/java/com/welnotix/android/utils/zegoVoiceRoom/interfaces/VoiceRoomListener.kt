/*
 * Events a voice chat room (VoiceChatRoomImpl, StreamManager) reports to its owner, the
 * GroupVoiceChatManager: room open/refresh/close, audience and seat changes, seat applications and
 * invites, bills, sound levels, and the leave/re-enter steps around a one-to-one call.
 */
package com.welnotix.android.utils.zegoVoiceRoom.interfaces

import android.os.Bundle
import com.welnotix.android.cloudapi.data.GroupVoiceChatApplySeatListResult
import com.welnotix.android.cloudapi.data.GroupVoiceChatViewersResult
import com.welnotix.android.cloudapi.data.GroupChatHomeResult
import com.welnotix.android.cloudapi.data.TakeSeatModel
import com.welnotix.android.cloudapi.data.UserBillInfo
import com.zego.zegoavkit2.automixstream.ZegoSoundLevelInAutoMixStreamInfo

interface VoiceRoomListener {
    fun onVoiceRoomOpen(data: GroupChatHomeResult.GroupChatHome)
    fun onVoiceRoomInfoRefresh(data: GroupChatHomeResult.GroupChatHome)
    fun onVoiceRoomClose()
    fun onAudienceCountChange(data: GroupVoiceChatViewersResult.Data)
    fun onRoomNotify(groupId: String?)
    fun onLeaveRoom(groupId: String?, onQuit: Function0<Unit>)
    fun onReenterRoom(groupId: String?)
    fun onSeatUserInfo(info: GroupChatHomeResult.SeatUserInfo)
    fun onNewSeatApply(newApply: GroupVoiceChatApplySeatListResult.Item)
    fun onSeatAudioStatusChange(sourceSeat: GroupChatHomeResult.SeatItem)
    fun onSeatCountChange(isAudienceCountChange: Boolean, seatData: TakeSeatModel, reason: String)
    fun onSoundLevelUpdate(sounds: ArrayList<ZegoSoundLevelInAutoMixStreamInfo>?)
    fun onUserBillUpdate(data: List<UserBillInfo.UserBillModel>)
    fun onRoomEvent(loseType: Int, msg: String?, extendData: Bundle?)
}
