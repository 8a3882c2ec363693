/*
 * ButterKnife binding that fills the activity's tab group and pager fields from a view tree and
 * clears them on unbind; the one-argument constructor searches the activity's decor view.
 */
package com.welnotix.android.activity.mobile.show;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmenix.yuanquan.R;
import com.welnotix.android.widget.common.CompatibleViewPager;
import com.welnotix.android.widget.common.ScrollableTabGroup;

public class HistorySupportRankActivity_ViewBinding implements Unbinder {
  private HistorySupportRankActivity target;

  public HistorySupportRankActivity_ViewBinding(HistorySupportRankActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public HistorySupportRankActivity_ViewBinding(HistorySupportRankActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, so the
    // layout and the field types must match.
    target.mFavNavigation = Utils.findRequiredViewAsType(source, R.id.action_bar_fav_navigation, "field 'mFavNavigation'", ScrollableTabGroup.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.content_viewpager, "field 'mViewPager'", CompatibleViewPager.class);
  }

  @Override
  public void unbind() {
    HistorySupportRankActivity target = this.target;
    // A second unbind throws, because target is nulled by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFavNavigation = null;
    target.mViewPager = null;
  }
}
