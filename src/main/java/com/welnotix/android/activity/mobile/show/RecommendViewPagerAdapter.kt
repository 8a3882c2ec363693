/*
 * Serves a fixed list of prebuilt page views to a ViewPager, and uses each view itself as the page
 * key. The pager calls instantiateItem to attach a page, isViewFromObject to match it by identity,
 * and destroyItem to remove it.
 */
package com.welnotix.android.activity.mobile.show

import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

class RecommendViewPagerAdapter(
        private val mViews: List<View?>) : PagerAdapter() {
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View? = mViews[position]
        val parent = view?.parent
        // A view can have only one parent, so it is detached from any earlier container before
        // addView.
        if (parent != null) {
            (parent as ViewGroup).removeView(view)
        }
        view?.setTag(position)
        container.addView(view)
        return view!!
    }

    override fun getCount(): Int {
        return mViews.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (position < 0 || position >= mViews.size) {
            return
        }
        container.removeView(mViews[position])
    }

    override fun isViewFromObject(view: View, o: Any): Boolean {
        return (view === o)
    }
}
