/*
 * Publishes data-change events per IssueKey to registered OnDataChangeObserver listeners. Each key
 * maps to a set of wrappers that pair a listener with an optional ObserverGroup, so a whole group
 * can be removed at once. A flat set of all listeners backs isObserver and the early exit in
 * removeObserver. All changes to the map and sets happen under the observersByKey lock.
 * Notifications always reach listeners on the main thread, from a snapshot taken under that lock.
 */
package com.welnotix.android.framework.control.observer;

import android.os.Handler;
import android.os.Looper;

import com.welnotix.android.sdk.core.download.ThreadManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据变化通知中心
 *
 */
public final class DataChangeNotification {
    
    /**
     * The inner sets are plain HashSets, so they are touched only inside synchronized
     * (observersByKey).
     */
    private final ConcurrentHashMap<IssueKey, Set<DataChangeObserver>> observersByKey = new ConcurrentHashMap<>();
    private final Set<OnDataChangeObserver> observers = new HashSet<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    
    private DataChangeNotification() {
    }
    
    /** The same single instance, for callers that read it as a field. */
    public static final DataChangeNotification instance = getInstance();

    public static DataChangeNotification getInstance() {
        return Holder.INSTANCE;
    }
    /**
     * Holder idiom: the instance is created on the first getInstance call, and class loading
     * guarantees a single instance across threads.
     */
    private static class Holder {
        private static final DataChangeNotification INSTANCE = new DataChangeNotification();
    }
    
    
    public void addObserver(IssueKey key, OnDataChangeObserver observer) {
        addObserverToGroup(key, observer, null);
    }
    
    /**
     * A listener already present under this key, compared by identity, is not added again, so the
     * group given on the first add stays; the same listener may still sit under other keys.
     */
    private void addObserverToGroup(IssueKey key,
                                    OnDataChangeObserver observer,
                                    ObserverGroup group) {
        synchronized (observersByKey) {
            Set<DataChangeObserver> observers = observersByKey.get(key);
            if (observers == null) {
                observers = new HashSet<>();
                observersByKey.put(key, observers);
            }
            boolean exitsted = false;
            for (DataChangeObserver obm : observers) {
                if (obm.observer == observer) {
                    exitsted = true;
                    break;
                }
            }
            if (!exitsted) {
                this.observers.add(observer);
                observers.add(new DataChangeObserver(observer, group));
            }
        }
    }
    
    /**
     * Returns early for an unknown listener; otherwise removes every wrapper of it under all keys.
     */
    public void removeObserver(OnDataChangeObserver observer) {
        synchronized (observersByKey) {
            if (!this.observers.contains(observer))
                return;
            Iterator<DataChangeObserver> iterator;
            DataChangeObserver obm;
            for (Set<DataChangeObserver> observers : observersByKey.values()) {
                iterator = observers.iterator();
                while (iterator.hasNext()) {
                    obm = iterator.next();
                    if (observer == obm.observer) {
                        iterator.remove();
                        this.observers.remove(observer);
                    }
                }
            }
        }
    }
    
    /**
     * Removes every wrapper tagged with group across all keys, then drops group from the
     * ObserverGroup registry. Entries added through addObserver carry a null group and are left
     * alone for a non-null group.
     */
    public void removeGroup(ObserverGroup group) {
        synchronized (observersByKey) {
            Iterator<DataChangeObserver> iterator;
            DataChangeObserver obm;
            for (Set<DataChangeObserver> observers : observersByKey.values()) {
                iterator = observers.iterator();
                while (iterator.hasNext()) {
                    obm = iterator.next();
                    if (group == obm.group) {
                        iterator.remove();
                        this.observers.remove(obm.observer);
                    }
                }
            }
            ObserverGroup.unregister(group);
        }
    }
    
    /**
     * Reads the flat set under the observersByKey lock.
     */
    public boolean isObserver(Object obj) {
        synchronized (observersByKey) {
            return obj instanceof OnDataChangeObserver && observers.contains(obj);
        }
    }
    
    public void notifyChanged(IssueKey key) {
        notifyDataChanged(key, null);
    }
    
    /**
     * Delivers inline when already on the main thread and otherwise posts delivery to it, so
     * listeners always run on the main thread.
     */
    public void notifyDataChanged(final IssueKey key, final Object obj) {
        if (ThreadManager.getInstance().isMainThread()) {
            deliver(key, obj);
        } else {
            ThreadManager.getInstance().runOnMainThread(() -> deliverOnMain(key, obj));
        }
    }
    
    private void deliverOnMain(IssueKey key, Object obj) {
        deliver(key, obj);
    }
    
    /**
     * Copies the key's set under the lock and calls listeners outside it, so a listener may add or
     * remove observers during the callback without ConcurrentModificationException. A listener
     * removed in the meantime may still receive this event.
     */
    private void deliver(IssueKey key, Object obj) {
        Set<DataChangeObserver> tempSet = null;
        synchronized (observersByKey) {
            Set<DataChangeObserver> observers = observersByKey.get(key);
            if (observers != null) {
                tempSet = new HashSet<>(observers);
            }
        }
        if (tempSet != null) {
            for (DataChangeObserver dco : tempSet) {
                dco.observer.onDataChanged(key, obj);
            }
            tempSet.clear();
        }
    }
    
    /**
     * Pairs a listener with the group it was added under, which is null when added through
     * addObserver.
     */
    private static final class DataChangeObserver {
        private final OnDataChangeObserver observer;
        private final ObserverGroup group;
        
        private DataChangeObserver(OnDataChangeObserver observer, ObserverGroup group) {
            this.observer = observer;
            this.group = group;
        }
    }
}
