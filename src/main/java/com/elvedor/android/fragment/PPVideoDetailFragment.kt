/*
 * Keeps one Photo item for a video detail page, set by createWithVideo on a new instance, while
 * its setup hooks leave the inflated layout unchanged.
 */
package com.elvedor.android.fragment

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.Photo
import com.elvedor.android.base.LocalFragment

class PPVideoDetailFragment : LocalFragment() {


    /**
     * Assigned directly rather than through arguments, so it is null after the system re-creates
     * the fragment.
     */
    var video: Photo? = null


    companion object {

        fun createWithVideo(video: Photo): PPVideoDetailFragment {
            val instace = PPVideoDetailFragment()
            instace.video = video
            return instace
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_detail
    }

    override fun onInitFastData() {


    }

    override fun onInitLazyData() {

    }

    override fun onDestroyView() {


        super.onDestroyView()
    }


}
