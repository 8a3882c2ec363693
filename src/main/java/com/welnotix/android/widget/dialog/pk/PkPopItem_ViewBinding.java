/*
 * Binds PkPopItem's child views and clears them again in unbind. The one-argument constructor
 * searches the item itself. That matches PkPopItem's own bind call, because inflating into itself
 * with attach set to true returns the item as the view. unbind nulls the stored target before the
 * fields, so a second call throws IllegalStateException.
 */
package com.welnotix.android.widget.dialog.pk;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;
import com.welnotix.android.widget.BloodProgressTextView;

public class PkPopItem_ViewBinding implements Unbinder {
    private PkPopItem target;

    public PkPopItem_ViewBinding(PkPopItem target) {
        this(target, target);
    }

    public PkPopItem_ViewBinding(PkPopItem target, View source) {
        this.target = target;
        target.ivFight = Utils.findRequiredViewAsType(source, R.id.ivFight, "field 'ivFight'", ImageView.class);
        target.tvFight = Utils.findRequiredViewAsType(source, R.id.tvFight, "field 'tvFight'", TextView.class);
        target.ivHead = Utils.findRequiredViewAsType(source, R.id.ivHead, "field 'ivHead'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
        target.tvbloodProgress = Utils.findRequiredViewAsType(source, R.id.tvbloodProgress, "field 'tvbloodProgress'", BloodProgressTextView.class);
        target.ivX = Utils.findRequiredViewAsType(source, R.id.ivX, "field 'ivX'", ImageView.class);
        target.NpcLayout = Utils.findRequiredViewAsType(source, R.id.NpcLayout, "field 'NpcLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        PkPopItem target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivFight = null;
        target.tvFight = null;
        target.ivHead = null;
        target.tvName = null;
        target.tvbloodProgress = null;
        target.ivX = null;
        target.NpcLayout = null;
    }
}
