/*
 * Builds a multi-type list of PickStarInfo in which each row's provider is chosen by the item's
 * listType. An empty provider and an anchor card provider (view type 0) are registered, and the
 * friend type is kept for that provider and for callers.
 */
package com.elvedor.android.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.elvedor.android.bean.PPFRIENDTYPE
import com.elvedor.android.bean.PickStarInfo

class PPAnchorAdapter(private val friendType: PPFRIENDTYPE) :
    BaseProviderMultiAdapter<PickStarInfo>(), LoadMoreModule {
    init {
        addItemProvider(PPEmptyProvider())
        addItemProvider(PPAnchorProvider(friendType))
    }

    fun getFriendType(): PPFRIENDTYPE {
        return friendType
    }

    override fun getItemType(data: List<PickStarInfo>, position: Int): Int {
        return data.get(position).listType
    }
}
