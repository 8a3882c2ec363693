/*
 * Binds the popup's view fields from a source view, wires the rule text's click, and clears all of
 * it again in unbind. The constructor fills every target field at once. It also attaches a
 * debouncing click listener whose doClick wraps target.onClick between the
 * NBSActionInstrumentation enter and exit calls. unbind works once: it nulls the stored target
 * first, so a second call throws IllegalStateException. It also detaches the click listener, so
 * the view no longer calls back into the cleared window.
 */
package com.welnotix.android.widget.dialog.pk;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.faceunity.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class PKGamePopWindow_ViewBinding implements Unbinder {
    private PKGamePopWindow target;

    /**
     * Kept only so that unbind can remove the click listener from the same view.
     */
    private View viewTvRule;

    public PKGamePopWindow_ViewBinding(final PKGamePopWindow target, View source) {
        this.target = target;

        View view;
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.PkPopItem1 = Utils.findRequiredViewAsType(source, com.valmenix.yuanquan.R.id.PkPopItem1, "field 'PkPopItem1'", PkPopItem.class);
        target.PkPopItem2 = Utils.findRequiredViewAsType(source, com.valmenix.yuanquan.R.id.PkPopItem2, "field 'PkPopItem2'", PkPopItem.class);
        target.PkPopItem3 = Utils.findRequiredViewAsType(source, com.valmenix.yuanquan.R.id.PkPopItem3, "field 'PkPopItem3'", PkPopItem.class);
        target.layoutNPC = Utils.findRequiredViewAsType(source, com.valmenix.yuanquan.R.id.layout_NPC, "field 'layoutNPC'", LinearLayout.class);
        target.ivBox1 = Utils.findRequiredViewAsType(source, com.valmenix.yuanquan.R.id.ivBox1, "field 'ivBox1'", ImageView.class);
        target.tvLemon1 = Utils.findRequiredViewAsType(source, com.valmenix.yuanquan.R.id.tvLemon1, "field 'tvLemon1'", TextView.class);
        target.ivBox2 = Utils.findRequiredViewAsType(source, com.valmenix.yuanquan.R.id.ivBox2, "field 'ivBox2'", ImageView.class);
        target.tvLemon2 = Utils.findRequiredViewAsType(source, com.valmenix.yuanquan.R.id.tvLemon2, "field 'tvLemon2'", TextView.class);
        target.ivBox3 = Utils.findRequiredViewAsType(source, com.valmenix.yuanquan.R.id.ivBox3, "field 'ivBox3'", ImageView.class);
        target.tvLemon3 = Utils.findRequiredViewAsType(source, com.valmenix.yuanquan.R.id.tvLemon3, "field 'tvLemon3'", TextView.class);
        // tvRule is fetched once as a plain View, so one reference serves both the field and the
        // listener.
        view = Utils.findRequiredView(source, com.valmenix.yuanquan.R.id.tvRule, "field 'tvRule' and method 'onClick'");
        target.tvRule = Utils.castView(view, com.valmenix.yuanquan.R.id.tvRule, "field 'tvRule'", TextView.class);
        viewTvRule = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // The enter and exit calls bracket the handler, so the instrumentation sees the
                // click start before onClick and end after it.
                NBSActionInstrumentation.onClickEventEnter(clickedView);
                target.onClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    @Override
    public void unbind() {
        PKGamePopWindow target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields makes any later unbind call fail at the check above.
        this.target = null;

        target.tvTitle = null;
        target.PkPopItem1 = null;
        target.PkPopItem2 = null;
        target.PkPopItem3 = null;
        target.layoutNPC = null;
        target.ivBox1 = null;
        target.tvLemon1 = null;
        target.ivBox2 = null;
        target.tvLemon2 = null;
        target.ivBox3 = null;
        target.tvLemon3 = null;
        target.tvRule = null;

        viewTvRule.setOnClickListener(null);
        viewTvRule = null;
    }
}
