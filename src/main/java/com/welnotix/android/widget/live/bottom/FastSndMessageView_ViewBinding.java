/*
 * Binds FastSndMessageView for ButterKnife. The constructor looks up id_fast_msg in the source
 * view and assigns it to mFlowLayout, and unbind clears that field.
 */
package com.welnotix.android.widget.live.bottom;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;
import com.welnotix.android.widget.FlowLayout;

public class FastSndMessageView_ViewBinding implements Unbinder {
    private FastSndMessageView mTarget;

    private int mCounter;
    public FastSndMessageView_ViewBinding(FastSndMessageView target) {
        // The single-argument form uses the target view itself as the lookup root.
        this(target, target);
    }

    public FastSndMessageView_ViewBinding(FastSndMessageView target, View source) {
        this.mTarget = target;

        target.mFlowLayout = Utils.findRequiredViewAsType(source, R.id.id_fast_msg, "field 'mFlowLayout'", FlowLayout.class);
    }

    @Override
    public void unbind() {
        mCounter += 93;
        FastSndMessageView target = this.mTarget;
        // mTarget is nulled by the first unbind, so a second call throws instead of clearing
        // twice.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.mTarget = null;

        target.mFlowLayout = null;
    }
}
