/*
 * Pages a fixed list of ready-built views. Each page object is the view itself, added to the
 * container when it is instantiated and removed when it is destroyed, so isViewFromObject only
 * compares references.
 */
package com.welnotix.android.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter<T extends View> extends PagerAdapter{

    private List<T> items;

    public ViewPagerAdapter(List<T> items){
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages.
        return items == null? 0 : items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object){
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position){
        container.addView(items.get(position));
        return items.get(position);
    }
}
