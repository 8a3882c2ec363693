/*
 * Keeps at most one registered view visible in each of two groups, where a view's slot number
 * decides its group and its priority. Slots 101 to 199 form group one and slots 200 and above form
 * group two. Each group's TreeMap keeps slots sorted, so the lowest slot becomes the visible view
 * and the rest are set to GONE whenever the group changes. The queue also observes the H5 web view
 * show and hide notifications and reapplies visibility to both groups.
 */
package com.welnotix.android.helper;

import android.view.View;

import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.framework.control.observer.OnDataChangeObserver;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.Singleton;

import java.util.Map;
import java.util.TreeMap;

public class VisibleViewQueue implements OnDataChangeObserver {
    public static final int GROUP_NONE = 0;
    public static final int GROUP_ONE_BASE = 100;
    public static final int GROUP_TWO_BASE = 200;
    public static final int GROUP_ONE_A = GROUP_ONE_BASE + 1;
    public static final int GROUP_ONE_B = GROUP_ONE_BASE + 2;
    public static final int GROUP_ONE_C = GROUP_ONE_BASE + 3;
    public static final int GROUP_ONE_D = GROUP_ONE_BASE + 4;
    public static final int GROUP_TWO_A = GROUP_TWO_BASE + 1;
    public static final int GROUP_TWO_B = GROUP_TWO_BASE + 2;
    public static final int GROUP_TWO_C = GROUP_TWO_BASE + 3;
    public static final int GROUP_TWO_D = GROUP_TWO_BASE + 4;
    /**
     * TreeMap order is what makes the first entry the lowest slot; each slot holds one view, so
     * adding to an occupied slot replaces the earlier view without changing its visibility.
     */
    private Map<Integer, View> group1Views = new TreeMap<>();
    private Map<Integer, View> group2Views = new TreeMap<>();
    private VisibleViewQueue() {
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_SHOW_H5_WEB_VIEW, this);
        DataChangeNotification.getInstance().addObserver(IssueKey.ISSUE_HIDE_H5_WEB_VIEW, this);
    }

    private static Singleton<VisibleViewQueue> instanceHolder = new Singleton<VisibleViewQueue>() {
        @Override
        protected VisibleViewQueue create() {
            return new VisibleViewQueue();
        }
    };

    public static VisibleViewQueue getInstance() {
        return instanceHolder.get();
    }

    public void applyVisibility(Integer group) {
        Map<Integer, View> targetGroup = null;
        // Slot 100 and anything below it match no group and are ignored. Example: with slots 101
        // and 103 in group one, 101 is shown and 103 is set to GONE.
        if (group > GROUP_ONE_BASE && group < GROUP_TWO_BASE) {
            targetGroup = group1Views;
        } else if (group >= GROUP_TWO_BASE) {
            targetGroup = group2Views;
        }
        if (targetGroup != null) {
            int index = 0;
            for (Map.Entry<Integer, View> entry : targetGroup.entrySet()) {
                if (index == 0) {
                    // While LiveCommonData.isViewsHidden() is true, the winning view keeps its
                    // current visibility instead of being forced visible or gone.
                    if (!LiveCommonData.isViewsHidden()) {
                        entry.getValue().setVisibility(View.VISIBLE);
                    }
                }else{
                    entry.getValue().setVisibility(View.GONE);
                }
                ++index;
            }
        }
    }

    public synchronized void addView(Integer group , View view) {
        if (group > GROUP_ONE_BASE && group < GROUP_TWO_BASE) {
            addToFirstGroup(group, view);
        } else if (group >= GROUP_TWO_BASE) {
            addToSecondGroup(group,view);
        }
    }

    public synchronized void removeView(Integer group ,View view) {
        // The view is hidden before removal, so it ends up gone even if it was the winner, and the
        // next-lowest slot is then made visible by applyVisibility.
        view.setVisibility(View.GONE);
        if (group > GROUP_ONE_BASE && group < GROUP_TWO_BASE) {
            // Removal is keyed by slot only, so whatever view occupies that slot is dropped, even
            // if it is not the view passed in.
            removeFromFirstGroup(group, view);
        } else if (group >= GROUP_TWO_BASE) {
            removeFromSecondGroup(group,view);
        }
    }

    /**
     * Drops the references only; no view's visibility is changed.
     */
    public void clearViews(){
        if (group1Views != null) {
            group1Views.clear();
        }
        if (group2Views != null) {
            group2Views.clear();
        }
    }

    private void addToFirstGroup(Integer group,View view){
        if (group1Views != null) {
            group1Views.put(group,view);
            applyVisibility(group);
        }
    }

    private void addToSecondGroup(Integer group,View view){
        if (group2Views != null) {
            group2Views.put(group,view);
            applyVisibility(group);
        }
    }

    private void removeFromFirstGroup(Integer group,View view){
        if (group1Views != null) {
            group1Views.remove(group);
            applyVisibility(group);
        }
    }

    private void removeFromSecondGroup(Integer group , View view){
        if (group2Views != null) {
            group2Views.remove(group);
            applyVisibility(group);
        }
    }

    public void release() {
        clearViews();
        // Unregisters this observer and then releases the singleton holder.
        DataChangeNotification.getInstance().removeObserver(this);
        if (instanceHolder != null) {
            instanceHolder.release();
        }
    }

    @Override
    public void onDataChanged(IssueKey key, Object value) {
        // On show, each group again gets its lowest slot visible and the rest gone, ignoring
        // isViewsHidden; on hide, every view in both groups becomes GONE.
        if (key == IssueKey.ISSUE_SHOW_H5_WEB_VIEW) {
            applyVisibilityToMap(group2Views, View.VISIBLE);
            applyVisibilityToMap(group1Views, View.VISIBLE);
        } else if (key == IssueKey.ISSUE_HIDE_H5_WEB_VIEW) {
            applyVisibilityToMap(group2Views, View.GONE);
            applyVisibilityToMap(group1Views, View.GONE);
        }
    }

    /**
     * 根据可见性参数应用到指定的View分组
     * @param viewMap 要应用的View分组
     * @param visible 目标可见性 (View.VISIBLE 或 View.GONE)
     */
    private void applyVisibilityToMap(Map<Integer, View> viewMap, int visible) {
        if (viewMap != null) {
            int index = 0;
            for (Map.Entry<Integer, View> entry : viewMap.entrySet()) {
                if (index == 0 && visible == View.VISIBLE) {
                    entry.getValue().setVisibility(View.VISIBLE);
                } else {
                    entry.getValue().setVisibility(View.GONE);
                }
                ++index;
            }
        }
    }

}
