/*
 * Lists the room's viewers for a manager and lets them either force a viewer onto a seat or send a
 * seat invitation. Each viewersLiveData emission replaces the adapter list, and an empty-state
 * layout shows when the list has no items. An invite is marked on the item and redrawn at once, so
 * the same row cannot send a second invite.
 */
package com.elvedor.android.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.GroupVoiceChatViewersResult
import com.elvedor.android.adapter.GroupChatViewersDialogAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.manager.GroupVoiceChatManager
import kotlinx.android.synthetic.main.fragment_group_voice_chat_viewers_manager.*

class GroupVoiceChatViewersManagerFragment : LocalFragment() {

    private val adapter = GroupChatViewersDialogAdapter(true)

    override fun onInitFastData() {
        recycler_viewers.layoutManager = LinearLayoutManager(context)
        recycler_viewers.adapter = adapter
        // The empty view is set once here and is shown whenever a later setList leaves the list
        // empty.
        adapter.setEmptyView(R.layout.layout_group_voice_chat_viewers_empty_pp)
        adapter.addChildClickViewIds(R.id.text_guest_setting, R.id.text_guest_invite)
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position)
            when (view.id) {
                R.id.text_guest_setting -> {
                    settingSeat(item)
                }
                R.id.text_guest_invite -> {
                    inviteSeat(position, item)
                }
                else -> {
                }
            }
        }

        // setList swaps in the emitted items, so an isInvited flag set locally carries over only
        // if the emitted list holds the same item objects.
        GroupVoiceChatManager.getInstance().getViewersLiveData().observe(viewLifecycleOwner) {
            adapter.setList(it.list)
        }
    }

    override fun onInitLazyData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_group_voice_chat_viewers_manager
    }

    private fun inviteSeat(position: Int, item: GroupVoiceChatViewersResult.Item) {
        // This guard stops repeated invites from the same row while the flag stays set.
        if (item.isInvited) {
            return
        }
        GroupVoiceChatManager.getInstance().inviteToSeat(item.user_id)
        // The flag is set right after the call, without waiting for any result, and setData
        // redraws only this position.
        item.isInvited = true
        adapter.setData(position, item)
    }

    private fun settingSeat(item: GroupVoiceChatViewersResult.Item) {
        // This has no local guard, unlike inviting, so every tap calls forceUpToSeat again.
        GroupVoiceChatManager.getInstance().forceUpToSeat(item.user_id)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
