/*
 * Shows the weekly, monthly and, when enabled, total support rankings as swipeable pages with a
 * matching tab strip. onCreate builds the fragment list and the tab titles in the same order and
 * hands both to the pager adapter. It keeps the tab group and the pager in step: a swipe selects
 * the tab through onPageSelected, and a tab tap moves the pager through onTabChanged.
 * mCurrentFragment follows the selected page. The remaining overrides wrap lifecycle and touch
 * calls with NBS timing hooks.
 */
package com.welnotix.android.activity.mobile.show;

import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.valmenix.yuanquan.R;
import com.welnotix.android.activity.base.ActionBarActivity;
import com.welnotix.android.adapter.FragmentViewPagerAdapter;
import com.welnotix.android.fragment.live.mobile.SupportMonthlyRankFragment;
import com.welnotix.android.fragment.live.mobile.SupportTotalRankFragment;
import com.welnotix.android.fragment.live.mobile.SupportWeeklyRankFragment;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils;
import com.welnotix.android.widget.common.CompatibleViewPager;
import com.welnotix.android.widget.common.ScrollableTabGroup;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataIgnoreTrackAppViewScreen;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
@SensorsDataIgnoreTrackAppViewScreen
public class HistorySupportRankActivity extends ActionBarActivity
        implements View.OnClickListener, ViewPager.OnPageChangeListener, ScrollableTabGroup.OnTabChangeListener {
    /**
     * Keeps one page on each side of the current one alive; with three pages, selecting the middle
     * one keeps all three.
     */
    private static final int OFF_SCREEN_PAGE = 1;

    public NBSTraceUnit _nbs_trace;
    private Fragment mCurrentFragment;
    private List<Fragment> mFragmentList = new ArrayList<>();
    @BindView(R.id.action_bar_fav_navigation)
    ScrollableTabGroup mFavNavigation;
    @BindView(R.id.content_viewpager)
    CompatibleViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is measured;
        // activityCreateEndIns closes it as the last step.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_support_rank_layout);
        // Must follow setContentView, because binding looks up the tab group and the pager in the
        // inflated layout.
        ButterKnife.bind(this);
        hideActionBar();
        mCurrentFragment = SupportWeeklyRankFragment.newInstance();
        mFragmentList.add(mCurrentFragment);
        mFragmentList.add(SupportMonthlyRankFragment.newInstance());
        String[] tabs = this.getResources().getStringArray(R.array.live_support_tab_text);
        // the total rank tab is only shown when enabled, otherwise only weekly and monthly tabs remain
        if (LiveCommonData.isShowTotalRank()) {
            mFragmentList.add(SupportTotalRankFragment.newInstance());
        } else {
            // Needs at least two entries in the string array. This keeps titles and fragments the
            // same length, two here and three otherwise, so a tab position and a page position
            // always point to the same ranking.
            tabs = new String[]{tabs[0], tabs[1]};
        }
        mViewPager.setAllowNestedSwipe(true);
        mViewPager.setAdapter(new FragmentViewPagerAdapter(getSupportFragmentManager(), tabs, mFragmentList));
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setOffscreenPageLimit(OFF_SCREEN_PAGE);
        // This control's click is the only one onClick acts on, and it finishes the activity.
        findViewById(R.id.A090t01b001).setOnClickListener(this);

        initColor();

        mFavNavigation.setOnTabChangeListener(this);
        mFavNavigation.setTabTitles(tabs);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Sets the back button, title bar and pager to the same fixed colour at runtime.
     */
    private void initColor() {
        findViewById(R.id.back_btn).setBackgroundColor(Color.parseColor("#2d2741"));
        findViewById(R.id.title_layout).setBackgroundColor(Color.parseColor("#2d2741"));
        findViewById(R.id.content_viewpager).setBackgroundColor(Color.parseColor("#2d2741"));
    }

    @Override
    public void onClick(View v) {
        // The NBS enter and exit calls bracket the handling so the click is timed, and the Sensors
        // call then records it.
        NBSActionInstrumentation.onClickEventEnter(v);
        if (v.getId() == R.id.A090t01b001) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onPageScrollStateChanged(int position) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        NBSActionInstrumentation.onPageSelectedEnter(position, this);
        // The position indexes mFragmentList directly, which is valid because the adapter was
        // built from this same list.
        mCurrentFragment = mFragmentList.get(position);
        // Moves the tab highlight to match a swipe; onTabChanged does the reverse for taps.
        mFavNavigation.selectTab(position);
        NBSActionInstrumentation.onPageSelectedExit();
    }

    @Override
    public void onTabChanged(ScrollableTabGroup tabGroup, View view, final int newPosition) {
        // Positions 0 and 1 each get their own tracking element id, and any higher position, which
        // is the total tab when it is shown, falls to the third.
        selectTabItem(newPosition);
        if (newPosition == 0) {
            SensorsAutoTrackUtils.getInstance().trackViewElement(view, "A090t01b002");
        } else if (newPosition == 1) {
            SensorsAutoTrackUtils.getInstance().trackViewElement(view, "A090t01b003");
        } else {
            SensorsAutoTrackUtils.getInstance().trackViewElement(view, "A090t01b004");

        }
    }

    public void selectTabItem(int index) {
        // Skips the move while the pager field is unset.
        if (mViewPager != null) {
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Hands every touch to the NBS gesture monitor before normal dispatch; the result of
        // dispatch is returned unchanged.
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Restart, resume and start each place super between NBS begin and end calls, while onStop
     * only reports the stop before calling super.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
