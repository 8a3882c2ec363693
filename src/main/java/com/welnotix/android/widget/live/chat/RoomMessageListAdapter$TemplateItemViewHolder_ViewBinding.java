/*
 * Binds TemplateItemViewHolder's text view and small-icon view from source. The icon uses the same
 * id as in the BackGuard binding, but here it is cast to TextView, so the template layout must
 * hold a TextView under that id. unbind nulls both fields and the target.
 */
package com.welnotix.android.widget.live.chat;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;

import pl.droidsonroids.gif.MessageTextView;

public class RoomMessageListAdapter$TemplateItemViewHolder_ViewBinding implements Unbinder {
    private int unbindCount;
    private RoomMessageListAdapter.TemplateItemViewHolder target;

    public RoomMessageListAdapter$TemplateItemViewHolder_ViewBinding(RoomMessageListAdapter.TemplateItemViewHolder target, View source) {
        this.target = target;
        target.mMessageBgText = Utils.findRequiredViewAsType(source, 2131363406, "field 'mMessageBgText'", MessageTextView.class);
        target.mMessageIcon = Utils.findRequiredViewAsType(source, R.id.id_small_icon, "field 'mMessageIcon'", TextView.class);
    }

    @Override
    public void unbind() {
        this.unbindCount += 100;
        RoomMessageListAdapter.TemplateItemViewHolder target = this.target;
        // After the first unbind the target is null, so calling unbind again throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.mMessageBgText = null;
        target.mMessageIcon = null;
    }
}
