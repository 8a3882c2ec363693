/*
 * ButterKnife binding for BagGiftPopWindow. The constructor looks up the title, the button and the
 * item layout in the inflated view, assigns them to the popup's fields and routes clicks on the
 * button and the item to its onClick; unbind reverses all of it. It keeps its own references to
 * the clickable views so their listeners can be removed even after the popup's fields are cleared.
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

public class BagGiftPopWindow_ViewBinding implements Unbinder {
    private BagGiftPopWindow target;

    private View viewTvCall;

    private View viewItemLayout;

    public BagGiftPopWindow_ViewBinding(BagGiftPopWindow target, View source) {
        this.target = target;

        View view;
        // A required lookup fails with the given description if the id is absent from the layout,
        // so a layout that drops one of these views breaks construction instead of leaving a null
        // field.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        view = Utils.findRequiredView(source, com.valmenix.yuanquan.R.id.tvCall, "field 'tvCall' and method 'onClick'");
        target.tvCall = Utils.castView(view, com.valmenix.yuanquan.R.id.tvCall, "field 'tvCall'", RoundTextView.class);
        viewTvCall = view;
        // ButterKnife's debouncing listener ignores rapid repeat clicks, so a double tap runs
        // onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                target.onClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, com.valmenix.yuanquan.R.id.itemLayout, "field 'itemLayout' and method 'onClick'");
        target.itemLayout = Utils.castView(view, com.valmenix.yuanquan.R.id.itemLayout, "field 'itemLayout'", SharpRelativeLayout.class);
        viewItemLayout = view;
        // Same wiring as the button: both views end in the popup's single onClick, which tells
        // them apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                target.onClick(v);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void unbind() {
        BagGiftPopWindow target = this.target;
        // Single use: the first call clears target, so a second call throws. Afterwards the
        // popup's view fields are null and neither view keeps a listener pointing back at it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.tvTitle = null;
        target.tvCall = null;
        target.itemLayout = null;
        viewTvCall.setOnClickListener(null);
        viewTvCall = null;
        viewItemLayout.setOnClickListener(null);
        viewItemLayout = null;
    }
}
