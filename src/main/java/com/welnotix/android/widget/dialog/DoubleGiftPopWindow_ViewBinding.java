/*
 * Connects the layout gift_double_pop to DoubleGiftPopWindow by assigning its view fields from the
 * source view, each keyed by resource id, and sending clicks on the send button and the item
 * layout to target.onClick. Each click is wrapped in NBSActionInstrumentation enter and exit calls
 * inside a debouncing listener. unbind reverses all of this and may run only once.
 */
package com.welnotix.android.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;
import com.welnotix.android.widget.common.RoundView.RoundTextView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.opensource.svgaplayer.SVGAImageView;

public class DoubleGiftPopWindow_ViewBinding implements Unbinder {
    private DoubleGiftPopWindow target;

    /**
     * Kept so unbind can detach the click listeners after the target's fields have been cleared.
     */
    private View itemlayoutView;
    private View tvSendView;

    public DoubleGiftPopWindow_ViewBinding(final DoubleGiftPopWindow target, View source) {
        this.target = target;

        View view;
        target.ivGift = Utils.findRequiredViewAsType(source, R.id.iv_gift, "field 'ivGift'", ImageView.class);
        target.ivGiftTask = Utils.findRequiredViewAsType(source, R.id.ivGiftTask, "field 'ivGiftTask'", SVGAImageView.class);
        target.tvCountDown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'tvCountDown'", TextView.class);
        target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
        // The same view fills the tvSend field and receives the click listener, so both refer to
        // one object.
        view = Utils.findRequiredView(source, R.id.tv_send, "field 'tvSend' and method 'onClick'");
        target.tvSend = Utils.castView(view, R.id.tv_send, "field 'tvSend'", RoundTextView.class);
        tvSendView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                NBSActionInstrumentation.onClickEventEnter(clickedView);
                target.onClick(clickedView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        view = Utils.findRequiredView(source, R.id.itemlayout, "field 'itemlayout' and method 'onClick'");
        target.itemlayout = Utils.castView(view, R.id.itemlayout, "field 'itemlayout'", RelativeLayout.class);
        itemlayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                NBSActionInstrumentation.onClickEventEnter(clickedView);
                target.onClick(clickedView);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void unbind() {
        DoubleGiftPopWindow target = this.target;
        // A second unbind finds target already null and throws, which guards against double
        // release.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ivGift = null;
        target.ivGiftTask = null;
        target.tvCountDown = null;
        target.tvHint = null;
        target.tvSend = null;
        target.itemlayout = null;

        // Removing the listeners drops their references to the target, whose popup may otherwise
        // be kept alive by these views.
        tvSendView.setOnClickListener(null);
        tvSendView = null;
        itemlayoutView.setOnClickListener(null);
        itemlayoutView = null;
    }
}
