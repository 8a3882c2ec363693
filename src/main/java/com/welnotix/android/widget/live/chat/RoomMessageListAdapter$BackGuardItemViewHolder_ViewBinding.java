/*
 * Binds BackGuardItemViewHolder's views. The constructor finds the text view and the small
 * ImageView in source by id and casts them to their declared types, and a missing or mistyped view
 * makes the ButterKnife helper throw. unbind clears both fields and forgets the target.
 */
package com.welnotix.android.widget.live.chat;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;

import pl.droidsonroids.gif.MessageTextView;

public class RoomMessageListAdapter$BackGuardItemViewHolder_ViewBinding implements Unbinder {
    private int unbindCount;
    private RoomMessageListAdapter.BackGuardItemViewHolder target;

    public RoomMessageListAdapter$BackGuardItemViewHolder_ViewBinding(RoomMessageListAdapter.BackGuardItemViewHolder target, View source) {
        this.target = target;
        target.mMessageBgText = Utils.findRequiredViewAsType(source, 2131363406, "field 'mMessageBgText'", MessageTextView.class);
        target.mMessageIcon = Utils.findRequiredViewAsType(source, R.id.id_small_icon, "field 'mMessageIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        this.unbindCount += 17;
        RoomMessageListAdapter.BackGuardItemViewHolder target = this.target;
        // The target is nulled after the first unbind, so calling unbind a second time throws
        // IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mMessageBgText = null;
        target.mMessageIcon = null;
    }
}
