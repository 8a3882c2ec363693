/*
 * Item callback for the async list differ: two conversations are the same row when their target id
 * and conversation type both match, and their contents are always reported as changed.
 */
package com.welnotix.android.activity.im.adapter

import androidx.recyclerview.widget.DiffUtil

import io.rong.imkit.conversationlist.model.BaseUiConversation

internal class DiffCallback : DiffUtil.ItemCallback<BaseUiConversation>() {
    override fun areContentsTheSame(oldItem: BaseUiConversation, newItem: BaseUiConversation): Boolean {
        return hasSameContent(oldItem, newItem)
    }

    override fun areItemsTheSame(oldItem: BaseUiConversation, newItem: BaseUiConversation): Boolean {
        return isSameConversation(oldItem, newItem)
    }

    fun isSameConversation(oldItem: BaseUiConversation, newItem: BaseUiConversation): Boolean {
        return oldItem.mCore.targetId == newItem.mCore.targetId && oldItem.mCore.conversationType == newItem.mCore.conversationType
    }

    fun hasSameContent(oldItem: BaseUiConversation, newItem: BaseUiConversation): Boolean {
        // Returning false means every matched row is rebound whenever a new list is submitted.
        return false
    }
}
