/*
 * Binds love-story blessing comments into a list that can load more pages. Each row shows the
 * commenter's avatar thumbnail, nickname, comment text, formatted time, level and sex/age badge.
 * The diff callback set at construction decides which rows change when a new list is submitted.
 * Registering the avatar as a child click view lets the host receive avatar taps through the
 * adapter's child click listener.
 */
package com.elvedor.android.adapter

import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.sdk.lib.util.TimeUtils
import com.elvedor.android.bean.LoveStoryComment
import com.elvedor.android.view.SexAgeTextView

/**
 * 爱情故事祝福列表适配器
 */
class LoveStoryWishListAdapter :
    BaseQuickAdapter<LoveStoryComment, BaseViewHolder>(R.layout.pp_item_love_story_comment),
    LoadMoreModule {

    init {
        // Rows are matched by comment id. Contents always compare as different, so every matched
        // row is rebound whenever a new list is diffed.
        setDiffCallback(object : DiffUtil.ItemCallback<LoveStoryComment>() {
            override fun areItemsTheSame(oldItem: LoveStoryComment, newItem: LoveStoryComment): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: LoveStoryComment, newItem: LoveStoryComment): Boolean {
                return false
            }
        })

        // 注册头像的子控件点击事件
        addChildClickViewIds(R.id.itemAvatar)
    }

    override fun convert(holder: BaseViewHolder, item: LoveStoryComment) {
        bindComment(holder, item)
    }

    /**
     * 绑定数据
     */
    protected fun bindComment(holder: BaseViewHolder, comment: LoveStoryComment) {
        
        val avatar = holder.getView<ImageView>(R.id.itemAvatar)
        val user = comment.user
        
        // The placeholder drawable fills the avatar while the small thumbnail of the user's
        // picture loads.
        ImageUtils.loadWithPlaceholder(
            avatar,
            ImageUtils.withSmallThumbnail(user?.pic),
            R.drawable.pp_list_pic_placeholder_8dp
        )
        
        // 设置昵称
        holder.setText(R.id.itemName, user?.nickname)
        
        // 设置评论内容
        holder.setText(R.id.comment, comment.text)
        
        // 设置评论时间
        comment.timestamp?.toLong()?.let { timestamp ->
            holder.setText(R.id.timeTv, TimeUtils.formatTimestamp(comment.timestamp!!))
        } ?: holder.setText(R.id.timeTv, "")

        holder.setText(R.id.levelYear, comment.user?.level?.toString())

        // Sex and age are passed as nullable values, and both are null when the comment has no
        // user.
        val vSexAge = holder.getView<SexAgeTextView>(R.id.sexAge)
        vSexAge.setSex(user?.sex)
        vSexAge.setAge(user?.age)

    }

}
