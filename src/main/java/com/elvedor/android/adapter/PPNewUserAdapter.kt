/*
 * Builds a multi-type user list whose row layout is chosen per item. The empty and family
 * providers are always registered. One of two user-row providers is added, picked by
 * listItemUiType, with 2 selecting the home list style. getItemType then sends each item to the
 * provider whose view type equals the item's listType.
 */
package com.elvedor.android.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.elvedor.android.bean.PPFRIENDTYPE
import com.elvedor.android.bean.PickStarInfo

class PPNewUserAdapter (val type:PPFRIENDTYPE,listItemUiType: Int) :
    BaseProviderMultiAdapter<Any>(), LoadMoreModule {

    init {
        addItemProvider(PPEmptyProvider() as BaseItemProvider<Any>)
        addItemProvider(PPHomeFamilyItemProvider() as BaseItemProvider<Any>)
        // List item 显示UI形式
        if (listItemUiType == 2) {
            addItemProvider(PPHomeUserListProvider(type) as BaseItemProvider<Any>)
        } else {
            addItemProvider(PPNewUserListProvider(type))
        }
    }

    override fun getItemType(data: List<Any>, position: Int): Int {
        // Every item must be a PickStarInfo, or the cast throws; a listType with no matching
        // provider cannot be rendered.
        return (data[position] as PickStarInfo).listType
    }

    /**
     * 列表默认的条目个数
     */
    fun getDefaultItemCount() = getDefItemCount()
}
