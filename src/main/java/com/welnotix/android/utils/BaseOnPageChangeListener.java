/*
 * A ViewPager page-change listener whose callbacks do nothing, so subclasses override only the
 * ones they need. The exception is onPageSelected, which wraps a selection in a pair of
 * instrumentation enter and exit calls.
 */
package com.welnotix.android.utils;

import androidx.viewpager.widget.ViewPager;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

@NBSInstrumented
public class BaseOnPageChangeListener implements ViewPager.OnPageChangeListener{
    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // A subclass that overrides onPageSelected without calling super skips this enter and exit
        // pair.
        NBSActionInstrumentation.onPageSelectedEnter(i, this);
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
