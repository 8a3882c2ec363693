/*
 * Tags observers by screen so DataChangeNotification.removeGroup can drop them together. Groups
 * are created through factory methods and tracked per type in a small registry. The most recently
 * created group is kept as the current one.
 */
package com.welnotix.android.framework.control.observer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class ObserverGroup {
    private final ObserverGroupType type;
    /**
     * Last group made by createForMainActivity; replaced on each call and never cleared.
     */
    private static ObserverGroup current;

    private static final Map<ObserverGroupType, Integer> capacities = new HashMap<ObserverGroupType, Integer>();

    private static final Map<ObserverGroupType, Set<ObserverGroup>> groupsByType =
        new HashMap<ObserverGroupType, Set<ObserverGroup>>();

    private ObserverGroup(ObserverGroupType type) {
        this.type = type;
    }

    private ObserverGroupType getType() {
        return type;
    }

    private static void register(ObserverGroup group) {
        Integer captial = capacities.get(group.getType());
        // Types with no capacity entry allow 2 groups.
        captial = captial != null ? captial : 2;
        Set<ObserverGroup> groupSet = groupsByType.get(group.getType());
        if (groupSet == null) {
            groupSet = new HashSet<ObserverGroup>(2);
            groupsByType.put(group.getType(), groupSet);
        }
        // When the set is full it is emptied before the new group goes in; for example, with
        // capacity 2 a third MAIN_ACTIVITY group leaves only itself registered. Groups dropped
        // this way keep their observers in DataChangeNotification.
        if (groupSet.size() < captial) {
            groupSet.add(group);
        } else {
            groupSet.clear();
            groupSet.add(group);
        }
    }

    /**
     * Called by DataChangeNotification.removeGroup after that group's observers have been removed.
     */
    static void unregister(ObserverGroup group) {
        Set<ObserverGroup> groupSet = groupsByType.get(group.getType());
        if (groupSet != null) {
            groupSet.remove(group);
        }
    }

    /**
     * 创建当前主界面的ObserverGroup
     */
    public static ObserverGroup createForMainActivity() {
       current = new ObserverGroup(ObserverGroupType.MAIN_ACTIVITY);
        register(current);
        return current;
    }

    /**
     * 获取当前Activity的observerGroup
     */
    public static ObserverGroup getCurrent() {
       return current;
    }
}
