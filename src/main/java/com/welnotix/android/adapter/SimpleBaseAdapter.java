/*
 * BaseAdapter for simple lists: subclasses give getCount and getView; items are looked up by
 * position and the id is the position.
 */
package com.welnotix.android.adapter;

import android.widget.BaseAdapter;

public abstract class SimpleBaseAdapter extends BaseAdapter {

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
