/*
 * Wraps one content view in a three-page pager with a blank page on each side, so the content can
 * be dragged sideways and then returns. setContentView builds the adapter and starts on page 1.
 * The page listener sends the pager back to page 1 whenever another page gets selected, so the
 * blank pages never stay visible.
 */
package com.welnotix.android.widget.common;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.welnotix.android.adapter.ViewPagerAdapter;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;
import java.util.List;

public class HorizontalElasticityContainerView extends ViewPager {

    public HorizontalElasticityContainerView(Context context) {
        super(context);
        setOnPageChangeListener(new PageChangeListener());
    }

    public void setContentView(View contentView) {
        View leftView = new View(getContext());
        View rightView = new View(getContext());
        // Index order matters: left blank is 0, content is 1, right blank is 2. The listener and
        // setCurrentItem(1) both depend on the content being at index 1.
        List<View> items = new ArrayList<View>(3);
        items.add(leftView);
        items.add(contentView);
        items.add(rightView);
        setAdapter(new ViewPagerAdapter(items));
        setCurrentItem(1);
    }

    @NBSInstrumented
    private class PageChangeListener implements OnPageChangeListener {

        @Override
        public void onPageSelected(int position) {
            NBSActionInstrumentation.onPageSelectedEnter(position, this);
            // always snap back to the content page
            if (position != 1) {
                setCurrentItem(1);
            }
            NBSActionInstrumentation.onPageSelectedExit();
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }
}
