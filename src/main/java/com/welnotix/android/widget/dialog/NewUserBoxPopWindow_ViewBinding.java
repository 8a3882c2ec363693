/*
 * Binds the treasure-box popup's animation view and three layout views to its fields, using
 * required lookups that throw if an id is missing from the inflated layout. No click listeners are
 * set, so unbind only nulls the fields and marks the binding as cleared; a second unbind throws
 * IllegalStateException.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;
import com.welnotix.android.widget.shape.SharpRelativeLayout;
import com.opensource.svgaplayer.SVGAImageView;

public class NewUserBoxPopWindow_ViewBinding implements Unbinder {
    private NewUserBoxPopWindow target;


    public NewUserBoxPopWindow_ViewBinding(NewUserBoxPopWindow target, View source) {
        this.target = target;

        target.svgaImageView = Utils.findRequiredViewAsType(source, R.id.svgaImageView, "field 'svgaImageView'", SVGAImageView.class);
        target.tvText1 = Utils.findRequiredViewAsType(source, R.id.tvText1, "field 'tvText1'", TextView.class);
        target.tvText2 = Utils.findRequiredViewAsType(source, R.id.tvText2, "field 'tvText2'", TextView.class);
        target.rootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'rootLayout'", SharpRelativeLayout.class);

    }

    @Override
    public void unbind() {
        NewUserBoxPopWindow target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.svgaImageView = null;
        target.tvText1 = null;
        target.tvText2 = null;
        target.rootLayout = null;

    }
}
