/*
 * Binds FollowStarViewHolder's message text view and its RoundTextView follow button from source
 * by id, and the ButterKnife helper throws if either view is missing or has another type. unbind
 * nulls both fields and the target, so the holder's views cannot be used after it.
 */
package com.welnotix.android.widget.live.chat;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;
import com.welnotix.android.widget.common.RoundView.RoundTextView;

import pl.droidsonroids.gif.MessageTextView;

public class RoomMessageListAdapter$FollowStarViewHolder_ViewBinding implements Unbinder {
    private int unbindCount;
    private RoomMessageListAdapter.FollowStarViewHolder target;

    public RoomMessageListAdapter$FollowStarViewHolder_ViewBinding(RoomMessageListAdapter.FollowStarViewHolder target, View source) {
        this.target = target;
        target.mMessageText = Utils.findRequiredViewAsType(source, R.id.id_msglist_text, "field 'mMessageText'", MessageTextView.class);
        target.mFollowView = Utils.findRequiredViewAsType(source, R.id.Tv_follow, "field 'mFollowView'", RoundTextView.class);
    }

    @Override
    public void unbind() {
        this.unbindCount += 34;
        RoomMessageListAdapter.FollowStarViewHolder target = this.target;
        // A second unbind finds the target already null and throws, so each binding can be cleared
        // only once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mMessageText = null;
        target.mFollowView = null;
    }
}
