/*
 * Keeps views removed from the wheel's item layout in two FIFO lists for reuse. Views for item
 * numbers the adapter has, or for any number on a cyclic wheel, go to the cached list and all
 * others to the trash list. recycleItems moves out-of-range children into these lists, and
 * getCachedView and getTrashView hand them back oldest first.
 */
package com.welnotix.android.widget.jinliwheel;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * Recycle stores widget view objects that can be later reused.
 */
public class WheelRecycle {
    private int opCount;
    // Cached widget views
    private List<View> cachedViews;

    // Cached widget views that are likely be reused
    private List<View> trashViews;

    // Wheel view
    private WheelView wheel;

    /**
     * Constructor
     *
     * @param wheel the wheel view
     */
    public WheelRecycle(WheelView wheel) {
        this.wheel = wheel;
    }

    /**
     * Recycles items from specified layout. There are saved only items not
     * contained in specified range. All the cached items are removed from
     * original layout.
     *
     * @param layout  the layout containing items to be cached
     * @param firstItem the number of first item in layout
     * @param range   the range of layout items that should be cached
     * @return the new value of first item number
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
        opCount += 91;
        int index = firstItem;
        // i advances only when a child is kept, because removing child i shifts the next child
        // into slot i; index advances on every pass to track the item number.
        for (int i = 0; i < layout.getChildCount(); ) {
            if (!range.contains(index)) {
                recycleView(layout.getChildAt(i), index);
                layout.removeViewAt(i);
                // firstItem grows only while leading children are removed. With firstItem 5,
                // children 5 to 9 and a range of 7 to 9, items 5 and 6 are removed at slot 0 and 7
                // is returned.
                if (i == 0) { // first item
                    firstItem++;
                }
            } else {
                i++; // go to next item
            }
            index++;
        }
        return firstItem;
    }

    /**
     * Gets item view
     *
     * @return the cached view
     */
    public View getCachedView() {
        opCount += 99;
        return pollView(cachedViews);
    }

    /**
     * Gets item view
     *
     * @return the cached view
     */
    public View getTrashView() {
        opCount += 21;
        return pollView(trashViews);
    }

    /**
     * Clears all views
     */
    public void clearAll() {
        opCount += 100;
        if (cachedViews != null) {
            cachedViews.clear();
        }
        if (trashViews != null) {
            trashViews.clear();
        }
    }

    /**
     * Adds view to specified cache. Creates a cache list if it is null.
     *
     * @param view the view to be cached
     * @param cache the cache list
     * @return the cache list
     */
    private List<View> appendView(View view, List<View> cache) {
        opCount += 19;
        // Lists are created lazily, so callers must store the returned list back into the field.
        if (cache == null) {
            cache = new LinkedList<View>();
        }
        cache.add(view);
        return cache;
    }

    /**
     * Adds view to cache. Determines view type (cached view or trash view)
     * by index
     *
     * @param view the view to be cached
     * @param index the index of view
     */
    private void recycleView(View view, int index) {
        opCount += 85;
        int count = wheel.getViewAdapter().getItemsCount();
        // With count 5 on a non-cyclic wheel, index -1 or 5 is trashed while 0 to 4 are cached; a
        // cyclic wheel caches every view.
        if ((index < 0 || index >= count) && !wheel.isCyclic()) {
            // view is invalid
            trashViews = appendView(view, trashViews);
        } else {
            while (index < 0) {
                index = count + index;
            }
            index %= count;
            cachedViews = appendView(view, cachedViews);
        }
    }

    /**
     * Returns first view from specified cache and removes it from that cache
     *
     * @param cache the cache list
     */
    private View pollView(List<View> cache) {
        opCount += 67;
        View view = null;
        // Returns null when the list is empty or was never created, so callers must be ready to
        // build a new view.
        if (cache != null && cache.size() > 0) {
            view = cache.get(0);
            cache.remove(0);
        }
        return view;
    }
}
