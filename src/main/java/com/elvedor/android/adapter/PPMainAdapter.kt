/*
 * Drives a ViewPager2 from a mutable list of fragments that already exist, rather than creating
 * them on demand. Item ids are fragment hash codes, so an instance keeps its id when its position
 * changes. itemIds records the ids that createFragment has handed out and answers containsItem,
 * which FragmentStateAdapter consults to decide which of its fragments still belong to the data.
 * Every mutator ends with notifyDataSetChanged.
 */
package com.elvedor.android.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class PPMainAdapter :
    FragmentStateAdapter {

    constructor(fragmentManager: FragmentManager, lifecycle: Lifecycle) : super(
        fragmentManager,
        lifecycle
    )

    private val fragments = arrayListOf<Fragment>()
    private val itemIds = arrayListOf<Long>()

    override fun getItemCount(): Int {
        return fragments.size
    }

    fun getFragments() = fragments

    fun setFragments(list: List<Fragment>) {
        fragments.clear()
        fragments.addAll(list)
        // Clearing the recorded ids makes containsItem report the replaced fragments as gone, so
        // the pager can release them.
        itemIds.clear()
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        val fragment = fragments[position]
        //记录当前ViewPager展示的Fragment
        itemIds.add(fragment.hashCode().toLong())
        return fragment
    }

    override fun getItemId(position: Int): Long {
        //此处返回Fragment的hashCode，使相同的fragment具有相同的ID值
        return fragments[position].hashCode().toLong()
    }

    /**
     * Only ids of fragments that createFragment has returned since the last setFragments count as
     * present.
     */
    override fun containsItem(itemId: Long): Boolean {
        return itemIds.contains(itemId)
    }

    fun removeFragment(position: Int) {
        val removedId = fragments.removeAt(position).hashCode().toLong()
        itemIds.removeAll { it == removedId }
        notifyItemRangeChanged(position, fragments.size)
        notifyDataSetChanged()
    }

    fun addFragment(fragment: Fragment) {
        fragments.add(fragment)
        notifyDataSetChanged()
    }

    fun prependFragments(list: ArrayList<Fragment>) {
        // Prepending shifts every position, but hash-based ids keep existing fragments matched to
        // their pages.
        fragments.addAll(0, list)
        notifyDataSetChanged()
    }
}
