/*
 * Feeds user cards to a multi-type list with load-more support. Every row reports type 2 and is
 * drawn by the provider registered at construction. This adapter's own convert overrides fill in
 * the picture, name, location and follow badge, and payload binds refresh only the follow badge.
 */
package com.elvedor.android.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.utils.ImageUtils
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.elvedor.android.bean.PickStarInfo

class PPUserAdapter : BaseProviderMultiAdapter<PickStarInfo>(null), LoadMoreModule {

    init {
        addItemProvider(PPOnLineProvider() as BaseItemProvider<PickStarInfo>)
    }

    override fun convert(holder: BaseViewHolder, item: PickStarInfo) {
        convertItem(holder, item)
    }

    override fun convert(holder: BaseViewHolder, item: PickStarInfo, payloads: List<Any>) {
        convertPayloads(holder, item, payloads)
    }

    /**
     * Every position reports 2 whatever the data is, so all rows share one layout type.
     */
    override fun getItemType(data: List<PickStarInfo>, position: Int): Int = 2

    protected fun convertItem(holder: BaseViewHolder, item: PickStarInfo) {
        super.convert(holder, item)
        ImageUtils.loadWithPlaceholder(holder.getView<ImageView>(R.id.img_bg),
                ImageUtils.withMediumThumbnail(item.pic),
                R.drawable.pp_recommend_list_pic_placeholder)
        // A null or empty location is replaced by a fixed text.
        val address = if (TextUtils.isEmpty(item.location)) "保密" else item.location
        holder.setText(R.id.mTvUserName, item.nickname)
        holder.setText(R.id.mTVLocation, address)
        holder.setGone(R.id.mTVAttention, !item.follow)
    }

    protected fun convertPayloads(holder: BaseViewHolder, item: PickStarInfo, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        payloads.forEach {
            // Each payload is cast to String, so a payload of any other type throws, and strings
            // that match no key are ignored.
            when (it as String){
                IssueKey.PP_ISSUE_ATTENTION_USER.name -> {
                    holder.setGone(R.id.mTVAttention,!item.follow)
                }
            }
        }
    }

}
