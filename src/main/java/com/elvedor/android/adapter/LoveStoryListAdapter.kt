/*
 * Binds love-story rows: cover, two user avatars, short text, wish count and a tag whose text and
 * background follow status and stage. onCreateDefViewHolder inflates item_love_story into a
 * LoveStoryListViewHolder. bindItem acts only when the holder is that type, so these two methods
 * must stay in step. The attach and detach overrides only call super.
 */
package com.elvedor.android.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.ImageUtils
import com.elvedor.android.bean.LoveStoryInfo

class LoveStoryListAdapter : BaseQuickAdapter<LoveStoryInfo, BaseViewHolder>(R.layout.item_love_story), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: LoveStoryInfo) {
        bindItem(holder, item)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Every row holder is created as LoveStoryListViewHolder. A holder of any other type would be
     * left unbound by bindItem.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_love_story, parent, false)
        return LoveStoryListViewHolder(view);
    }

    private fun bindItem(holder: BaseViewHolder, info: LoveStoryInfo) {
        if(holder is LoveStoryListViewHolder){

            val coverImage = holder.getView<ImageView>(R.id.mRIVCover)
            val mRIVMale1 = holder.getView<ImageView>(R.id.mRIVMale1)
            val mRIVMale2 = holder.getView<ImageView>(R.id.mRIVMale2)




            // A missing cover or user passes a null URL to loadImage.
            ImageUtils.loadImage(coverImage, info.cover?.url)
            ImageUtils.loadImage(mRIVMale1, info.user?.pic)
            ImageUtils.loadImage(mRIVMale2, info.lover_user?.pic)
            // The text view id comes from com.lihang.R, so the row layout must contain that
            // library's id.
            holder.setText(com.lihang.R.id.text, info.short_text)
            // A wish_count of 12 gives "12人祝福".
            holder.setText(R.id.count, java.lang.String.format("%d人祝福", info.wish_count))


            // Status 1 shows stage_str on a stage-specific background. Status 0 and 2 show
            // status_str on their own backgrounds. A null or any other status removes the tag.
            if (info.status != null && info.status == 1) {
                holder.getView<TextView>(R.id.loveStoryTag).visibility = View.VISIBLE
                holder.setText(R.id.loveStoryTag, info.stage_str)

                // 设置对应展示样式, 0：恋爱,1：约会,2：订婚,3：结婚

                if (info.stage != null && info.stage == 0) {
                    holder.getView<TextView>(R.id.loveStoryTag).setBackgroundResource(R.drawable.love_story_loveing)
                } else if (info.stage != null && info.stage == 1) {
                    holder.getView<TextView>(R.id.loveStoryTag).setBackgroundResource(R.drawable.love_story_yuehui)
                } else if (info.stage != null && info.stage == 2) {
                    holder.getView<TextView>(R.id.loveStoryTag).setBackgroundResource(R.drawable.love_story_dinghun)
                } else if (info.stage == 3) {
                    holder.getView<TextView>(R.id.loveStoryTag).setBackgroundResource(R.drawable.love_story_marryed)
                }
            } else if (info.status != null && info.status == 0) {
                holder.getView<TextView>(R.id.loveStoryTag).visibility = View.VISIBLE
                holder.setText(R.id.loveStoryTag, info.status_str)
                holder.getView<TextView>(R.id.loveStoryTag).setBackgroundResource(R.drawable.love_story_status_1)
            } else if (info.status != null && info.status == 2) {
                holder.getView<TextView>(R.id.loveStoryTag).visibility = View.VISIBLE
                holder.setText(R.id.loveStoryTag, info.status_str)
                holder.getView<TextView>(R.id.loveStoryTag).setBackgroundResource(R.drawable.love_story_status_2)
            } else {
                holder.getView<TextView>(R.id.loveStoryTag).visibility = View.GONE
            }
        }

    }
}
