/*
 * Pages through a list of Photo entries in a ViewPager2 and creates one PPVideoDetailFragment per
 * position from photos. updatePhotos replaces the list contents in place and triggers a full
 * rebind.
 */
package com.elvedor.android.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.adapter.FragmentViewHolder
import com.welnotix.android.cloudapi.data.Photo
import com.elvedor.android.fragment.PPVideoDetailFragment

class PPVideoAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {

    val tag = "RoomPager2Adapter"

    var photos: MutableList<Photo> = ArrayList()

    private var generation = 0L

    override fun getItemId(position: Int): Long {
        return (generation shl 32) or position.toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return (itemId ushr 32) == generation && (itemId and 0xFFFFFFFFL) < photos.size
    }

    override fun getItemCount(): Int {
        return photos.size
    }

    override fun createFragment(position: Int): Fragment {
        // Each call builds a new fragment from the photo at that position.
        return PPVideoDetailFragment.createWithVideo(photos[position])
    }

    override fun onBindViewHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
        bindFragmentHolder(holder, position, payloads)
    }

    fun bindFragmentHolder(holder: FragmentViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads, the plain two-argument bind runs first; the base payload bind runs in
        // every case.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        }
        super.onBindViewHolder(holder, position, payloads)
    }

    fun updatePhotos(photos: ArrayList<Photo>) {
        this.photos.clear()
        this.photos.addAll(photos)
        generation++
        notifyDataSetChanged()
    }

}
