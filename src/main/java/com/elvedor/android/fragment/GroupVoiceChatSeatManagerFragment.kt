/*
 * Shows the voice-chat seats of a group room to a manager and turns two buttons on each row into
 * GroupVoiceChatManager calls. Seat data comes from homeLiveData, and each emission replaces the
 * whole adapter list. The first button's action depends on the seat's state, checked in a fixed
 * order. The second button takes the seated user off the seat. All setup happens in
 * onInitFastData, and lazy init does nothing.
 */
package com.elvedor.android.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.GroupChatHomeResult
import com.elvedor.android.adapter.GroupVoiceChatSeatManagerAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.manager.GroupVoiceChatManager
import kotlinx.android.synthetic.main.fragment_group_voice_chat_seat_manager.*

class GroupVoiceChatSeatManagerFragment : LocalFragment() {

    private val adapter = GroupVoiceChatSeatManagerAdapter()

    override fun onInitFastData() {
        // Child clicks reach the listener only for the ids registered here, so a new button id
        // must be added to this list too.
        adapter.addChildClickViewIds(R.id.text_action_one, R.id.text_action_two)
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position)
            when (view.id) {
                R.id.text_action_one -> {
                    handleActionOne(item)
                }
                R.id.text_action_two -> {
                    handleActionTwo(item)
                }
            }
        }

        recycler_seat.layoutManager = LinearLayoutManager(context)
        recycler_seat.adapter = adapter
        // The observer is tied to viewLifecycleOwner, so it stops when the view is destroyed and
        // gets the latest seat list again when a new view observes.
        GroupVoiceChatManager.getInstance().getHomeLiveData().observe(viewLifecycleOwner) {
            adapter.setList(it.seat_list)
        }
    }

    override fun onInitLazyData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_group_voice_chat_seat_manager
    }

    private fun handleActionOne(item: GroupChatHomeResult.SeatItem) {
        // The seat_status checks come first, so a FORBIDDEN or PENDING seat never reaches the mute
        // branches. For example, status PENDING with admin_audio_status BAN calls
        // updateSeatStatus(index, false) and leaves the audio alone.
        if (item.seat_status == "FORBIDDEN") {
            //解禁座位
            GroupVoiceChatManager.getInstance().updateSeatStatus(item.index, true)
        } else if (item.seat_status == "PENDING") {
            //关闭排麦
            GroupVoiceChatManager.getInstance().updateSeatStatus(item.index, false)
        } else if (item.admin_audio_status == "BAN") {
            //解禁麦
            GroupVoiceChatManager.getInstance().adminUpdateSeatAudioStatus(item.user_id, false)
        } else {
            //静麦
            GroupVoiceChatManager.getInstance().adminUpdateSeatAudioStatus(item.user_id, true)
        }
    }

    private fun handleActionTwo(item: GroupChatHomeResult.SeatItem) {
        // A seat with a null user_id returns here without calling the manager.
        val userId = item.user_id ?: return
        GroupVoiceChatManager.getInstance().pullSeat(userId)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
