/*
 * Binds ItemViewHolder's single message text view from source by id, and the ButterKnife helper
 * throws if the view is missing or is not a MessageTextView. unbind nulls that field and the
 * stored target.
 */
package com.welnotix.android.widget.live.chat;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;

import pl.droidsonroids.gif.MessageTextView;

public class RoomMessageListAdapter$ItemViewHolder_ViewBinding implements Unbinder {
    private int unbindCount;
    private RoomMessageListAdapter.ItemViewHolder target;

    public RoomMessageListAdapter$ItemViewHolder_ViewBinding(RoomMessageListAdapter.ItemViewHolder target, View source) {
        this.target = target;
        target.mMessageText = Utils.findRequiredViewAsType(source, R.id.id_msglist_text, "field 'mMessageText'", MessageTextView.class);
    }

    @Override
    public void unbind() {
        this.unbindCount += 7;
        RoomMessageListAdapter.ItemViewHolder target = this.target;
        // The target is null after the first call, so calling unbind again throws
        // IllegalStateException.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mMessageText = null;
    }
}
