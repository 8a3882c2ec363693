/*
 * Links GiftExpProgressBar's annotated fields and click handler to views inside the source view,
 * and undoes those links on unbind. The constructor looks up each required view by id and keeps
 * the tvWatchLevel view so its click listener can be removed later. Debounced clicks reach
 * target.onClick() between NBSActionInstrumentation enter and exit calls. unbind() works only
 * once; a second call throws IllegalStateException.
 */
package com.welnotix.android.widget;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class GiftExpProgressBar_ViewBinding implements Unbinder {
    private GiftExpProgressBar target;

    private View watchLevelView;

    public GiftExpProgressBar_ViewBinding(GiftExpProgressBar target) {
        // Uses the target itself as the root to search, since the layout is inflated into it.
        this(target, target);
    }

    public GiftExpProgressBar_ViewBinding(final GiftExpProgressBar target, View source) {
        this.target = target;

        View view;
        target.tvCurrentLevel = Utils.findRequiredViewAsType(source, R.id.tvCurrentLevel, "field 'tvCurrentLevel'", TextView.class);
        target.levelProgressBar = Utils.findRequiredViewAsType(source, R.id.levelProgressBar, "field 'levelProgressBar'", ProgressBar.class);
        view = Utils.findRequiredView(source, R.id.tvWatchLevel, "field 'tvWatchLevel' and method 'onClick'");
        target.tvWatchLevel = Utils.castView(view, R.id.tvWatchLevel, "field 'tvWatchLevel'", TextView.class);
        watchLevelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                target.onClick();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        target.tvLevelUpHint = Utils.findRequiredViewAsType(source, R.id.tvLevelUpHint, "field 'tvLevelUpHint'", TextView.class);
        target.tvExpNum = Utils.findRequiredViewAsType(source, R.id.tvExpNum, "field 'tvExpNum'", TextView.class);
    }

    @Override
    public void unbind() {
        GiftExpProgressBar target = this.target;
        // target is set to null before the fields are cleared, so any later call sees null and
        // throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvCurrentLevel = null;
        target.levelProgressBar = null;
        target.tvWatchLevel = null;
        target.tvLevelUpHint = null;
        target.tvExpNum = null;

        // Removing the listener drops the reference the anonymous listener holds to target.
        watchLevelView.setOnClickListener(null);
        this.watchLevelView = null;
    }
}
