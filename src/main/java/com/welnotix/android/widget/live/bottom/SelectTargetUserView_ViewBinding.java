/*
 * Fills the view's two annotated fields from the source view by id. findRequiredViewAsType fails
 * if either view is missing or has the wrong type. unbind nulls both fields again.
 */
package com.welnotix.android.widget.live.bottom;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;
import com.welnotix.android.widget.HorizontalListView;

public class SelectTargetUserView_ViewBinding implements Unbinder {
    private SelectTargetUserView target;

    public SelectTargetUserView_ViewBinding(SelectTargetUserView target) {
        this(target, target);
    }

    public SelectTargetUserView_ViewBinding(SelectTargetUserView target, View source) {
        this.target = target;


        target.mSelectTargetList = Utils.findRequiredViewAsType(source, R.id.id_select_target_list, "field 'mSelectTargetList'", HorizontalListView.class);
        target.mHintView = Utils.findRequiredViewAsType(source, R.id.id_select_user_hint, "field 'mHintView'", TextView.class);
    }

    @Override
    public void unbind() {
        SelectTargetUserView target = this.target;
        // Target is nulled by the first unbind, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mSelectTargetList = null;
        target.mHintView = null;
    }
}
