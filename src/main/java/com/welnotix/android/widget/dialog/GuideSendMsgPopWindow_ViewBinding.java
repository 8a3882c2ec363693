/*
 * Binds the greeting popup's title, button and item views, and sends clicks on the button and item
 * to its onClick method. The constructor must run after the layout is inflated, because every
 * lookup is required and throws if the id is missing. unbind clears both the fields and the click
 * listeners it set, and it may be called only once.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.faceunity.R;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.welnotix.android.widget.shape.SharpRelativeLayout;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class GuideSendMsgPopWindow_ViewBinding implements Unbinder {
    /**
     * Held only until unbind, which sets it to null to mark the bindings as cleared.
     */
    private GuideSendMsgPopWindow target;

    /**
     * The clickable views are kept so unbind can remove their listeners after the target fields
     * are cleared.
     */
    private View tvCallView;
    private View itemLayoutView;

    public GuideSendMsgPopWindow_ViewBinding(final GuideSendMsgPopWindow target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, com.valmenix.yuanquan.R.id.tvCall, "field 'tvCall' and method 'onClick'");
        target.tvCall = Utils.castView(view, com.valmenix.yuanquan.R.id.tvCall, "field 'tvCall'", RoundTextView.class);
        tvCallView = view;
        // DebouncingOnClickListener ignores rapid repeat taps, so a double tap sends one greeting
        // instead of two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                NBSActionInstrumentation.onClickEventEnter(p0);
                target.onClick(p0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, com.valmenix.yuanquan.R.id.itemLayout, "field 'itemLayout' and method 'onClick'");
        target.itemLayout = Utils.castView(view, com.valmenix.yuanquan.R.id.itemLayout, "field 'itemLayout'", SharpRelativeLayout.class);
        itemLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                NBSActionInstrumentation.onClickEventEnter(p0);
                target.onClick(p0);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    public void unbind() {
        GuideSendMsgPopWindow target = this.target;
        // A second unbind fails fast instead of clearing views that belong to a later binding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvCall = null;
        target.itemLayout = null;

        // Removing the listeners stops the click lambdas from holding the popup after unbinding.
        tvCallView.setOnClickListener(null);
        tvCallView = null;
        itemLayoutView.setOnClickListener(null);
        itemLayoutView = null;

    }
}
