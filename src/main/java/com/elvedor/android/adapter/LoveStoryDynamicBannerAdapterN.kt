/*
 * Banner pages that each show up to three love-story covers from one PPLoveStoryDynamicBannerInfo.
 * bindData hands off to bindItem, and getLayoutId gives the page layout. Tapping a cover opens
 * that story's detail screen.
 */
package com.elvedor.android.adapter

import android.view.View
import android.widget.ImageView

import com.valmenix.yuanquan.R
import com.welnotix.android.GlideApp
import com.elvedor.android.activity.PPLoverStoryDetailActivity
import com.elvedor.android.bean.PPLoveStoryBannerInfo
import com.elvedor.android.bean.PPLoveStoryDynamicBannerInfo
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

/**
 * 情感动态的轮播图
 */
class LoveStoryDynamicBannerAdapterN : BaseBannerAdapter<PPLoveStoryDynamicBannerInfo>() {
    override fun bindData(
        holder: BaseViewHolder<PPLoveStoryDynamicBannerInfo>,
        data: PPLoveStoryDynamicBannerInfo,
        position: Int,
        pageSize: Int
    ) {
        bindItem(holder, data, position, pageSize)
    }

    /**
     * Starts the detail activity from the clicked view's context, passing love_story_id.
     */
    private fun openStoryDetail(info: PPLoveStoryBannerInfo, view: View) {
        PPLoverStoryDetailActivity.start(view.context, info.love_story_id)
    }


    private fun bindItem(
        holder: BaseViewHolder<PPLoveStoryDynamicBannerInfo>,
        info: PPLoveStoryDynamicBannerInfo,
        position: Int,
        pageSize: Int
    ) {
        val mRIVCover1 = holder.findViewById<ImageView>(R.id.mRIVCover1)
        val mRIVCover2 = holder.findViewById<ImageView>(R.id.mRIVCover2)
        val mRIVCover3 = holder.findViewById<ImageView>(R.id.mRIVCover3)


        val headers = listOf(mRIVCover1, mRIVCover2, mRIVCover3)

        // All three slots are reset to transparent with no click listener first. A reused page
        // with fewer than three entries then shows no stale covers in its unused slots.
        headers.forEach {
            it.setImageResource(com.faceunity.R.drawable.transparent)
            it.setOnClickListener(null)
        }

        info.data?.let {
            // The index goes straight into headers, so data must hold at most three entries; a
            // fourth would throw IndexOutOfBoundsException.
            it.forEachIndexed { index, o ->
                GlideApp.with(holder.itemView)
                    .load(o.pic)
                    .circleCrop()
                    .into(headers[index])
                // Here `it` is the clicked View, while o is the captured entry whose story is
                // opened.
                headers[index].setOnClickListener {
                    openStoryDetail(o, it)
                }
            }
        }
    }

    override fun getLayoutId(viewType: Int): Int {
        return R.layout.pp_item_love_story_banner_pic
    }
}
