/*
 * Lists seat applications in a group voice chat, lets each be accepted or declined, and switches
 * between automatic and apply-to-join seat modes. All data comes from the GroupVoiceChatManager
 * singleton: seatApplyLiveData fills the list and homeLiveData's up_seat_mode drives the two mode
 * toggles. Button taps only call the manager, so the view changes when those live data emit again.
 * Setup happens entirely in onInitFastData.
 */
package com.elvedor.android.fragment

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.GroupVoiceChatApplySeatListResult
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.adapter.GroupChatApplyManagerAdapter
import com.elvedor.android.base.LocalFragment
import com.elvedor.android.manager.GroupVoiceChatManager

import kotlinx.android.synthetic.main.fragment_group_voice_chat_apply_manager.*

@NBSInstrumented
class GroupVoiceChatApplyManagerFragment : LocalFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_group_voice_chat_apply_manager
    }

    private val adapter = GroupChatApplyManagerAdapter()

    override fun onInitLazyData() {
    }

    override fun onInitFastData() {
        recycler_apply.layoutManager = LinearLayoutManager(context)
        recycler_apply.adapter = adapter

        // Shown whenever the list has no items.
        adapter.setEmptyView(R.layout.layout_group_voice_chat_apply_seat_empty_pp)

        // Only these two child ids reach the child click listener below.
        adapter.addChildClickViewIds(R.id.text_guest_invite, R.id.text_guest_setting)
        adapter.setOnItemChildClickListener { _, view, position ->
            val item = adapter.getItem(position) as GroupVoiceChatApplySeatListResult.Item
            when (view.id) {
                R.id.text_guest_invite -> {
                    // The invite button accepts (true) and the setting button declines (false),
                    // both by user_id.
                    GroupVoiceChatManager.getInstance().respondToApplicant(item.user_id, true)
                }
                R.id.text_guest_setting -> {
                    GroupVoiceChatManager.getInstance().respondToApplicant(item.user_id, false)
                }
            }
        }

        GroupVoiceChatManager.getInstance().getSeatApplyLiveData().observe(viewLifecycleOwner, {
            // toMutableList gives the adapter its own copy of each emitted list.
            adapter.setList(it.toMutableList())
        })

        GroupVoiceChatManager.getInstance().getHomeLiveData().observe(viewLifecycleOwner, {
            // Only the exact string "AUTO" selects automatic mode; any other value, null included,
            // shows apply mode.
            updateSeatModeView(it.up_seat_mode == "AUTO")
        })

        // These taps do not change the highlight themselves; it follows the next homeLiveData
        // value.
        text_auto_seat.setOnClickListener { GroupVoiceChatManager.getInstance().switchSeatMode(true) }
        text_apply_seat.setOnClickListener { GroupVoiceChatManager.getInstance().switchSeatMode(false) }
    }

    // Exactly one of the two options is selected and shows the select icon at its start; the other
    // shows the common icon.
    private fun updateSeatModeView(autoUp: Boolean) {
        val drawableSelect = ContextCompat.getDrawable(context, R.drawable.icon_pp_member_select)
        val drawableNormal = ContextCompat.getDrawable(context, R.drawable.icon_pp_member_common)
        if (autoUp) {
            text_auto_seat.isSelected = true
            text_auto_seat.setCompoundDrawablesWithIntrinsicBounds(drawableSelect, null, null, null)
            text_apply_seat.isSelected = false
            text_apply_seat.setCompoundDrawablesWithIntrinsicBounds(drawableNormal, null, null, null)
        } else {
            text_auto_seat.isSelected = false
            text_auto_seat.setCompoundDrawablesWithIntrinsicBounds(drawableNormal, null, null, null)
            text_apply_seat.isSelected = true
            text_apply_seat.setCompoundDrawablesWithIntrinsicBounds(drawableSelect, null, null, null)
        }
    }


}
