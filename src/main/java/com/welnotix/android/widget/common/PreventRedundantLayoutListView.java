/*
 * A list view that, once its first posted message has run, answers layout requests by laying out
 * its own children and redrawing, without asking the parent hierarchy for a new layout pass. Until
 * then requestLayout behaves normally, so the first measure and layout pass goes ahead. Both
 * constructors post the same runnable that sets the ready flag.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;

//防止多余的布局操作的listView
public class PreventRedundantLayoutListView extends ListView {
    /**
     * Set on the UI thread by the posted runnable and never reset once true.
     */
    private boolean layoutReady = false;
    public PreventRedundantLayoutListView(Context context) {
        super(context);
        this.post(new Runnable() {
            public NBSRunnableInspect runnableInspect = new NBSRunnableInspect();

            @Override
            public void run() {
                // Instrumentation calls wrap the body; only the flag assignment affects layout.
                if (this.runnableInspect != null) {
                    this.runnableInspect.preRunMethod();
                }
                PreventRedundantLayoutListView.this.layoutReady = true;
                if (this.runnableInspect != null) {
                    this.runnableInspect.sufRunMethod();
                }
            }
        });
    }

    public PreventRedundantLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.post(new Runnable() {
            public NBSRunnableInspect runnableInspect = new NBSRunnableInspect();

            @Override
            public void run() {
                if (this.runnableInspect != null) {
                    this.runnableInspect.preRunMethod();
                }
                PreventRedundantLayoutListView.this.layoutReady = true;
                if (this.runnableInspect != null) {
                    this.runnableInspect.sufRunMethod();
                }
            }
        });
    }

    @Override
    public void requestLayout() {
        if (!this.layoutReady) {
            super.requestLayout();
        } else {
            // Children are placed within the list's current bounds, so the list's own size stays
            // as last measured.
            this.layoutChildren();
            this.invalidate();
        }
    }
}
