/*
 * What GroupVoiceChatManager tells the views that registered with it: a seat invite for this user,
 * a seat taken or freed, the sound levels of the room's streams, and the room closing.
 */
package com.elvedor.android.manager

import com.welnotix.android.cloudapi.data.GroupChatHomeResult
import com.welnotix.android.cloudapi.data.TakeSeatModel
import com.zego.zegoavkit2.automixstream.ZegoSoundLevelInAutoMixStreamInfo

interface GroupVoiceChatManagerCallback {
    fun showInviteSeat(userInfo: GroupChatHomeResult.SeatUserInfo)
    fun updateSeatData(seatModel: TakeSeatModel, myself: Boolean)
    fun onSoundLevels(soundLevelList: ArrayList<ZegoSoundLevelInAutoMixStreamInfo>)
    fun onRoomClosed()
}
