/*
 * Feeds a ViewPager with pages from a fragments list and tab titles from a parallel titles array;
 * updateData swaps both at once and asks the pager to refresh.
 */
package com.welnotix.android.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentViewPagerAdapter extends FragmentPagerAdapter {
	
	private String[] titles = null;
	private List<Fragment> fragments = null;
	private long baseId = 0;

	public FragmentViewPagerAdapter(FragmentManager fm, String[] titles, List<Fragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}
	
	public void updateData(String[] titles, List<Fragment> fragments) {
		baseId += getCount();
		this.titles = titles;
		this.fragments = fragments;
		notifyDataSetChanged();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles[position];
	}

	@Override
	public int getCount() {
		// The page count comes from titles alone, so fragments must hold at least as many entries
		// as titles, or getItem throws.
		return titles.length;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return baseId + position;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
