/*
 * Serializable container for a recommendation page, holding id strings, label entries, inserted
 * family items and PickStarInfo items, with every list nullable.
 */
package com.elvedor.android.bean

import java.io.Serializable

/**
 * 描述: 推荐明星实体类
 */
class PPPickStarItemInfo : Serializable {
    var recommend_ids: List<String>? = null
    var user_label_map: List<PPAnchorTagsInfo>? = null
    var room_insert: List<PPFamilyListItemInfo>? = null
    var items: MutableList<PickStarInfo>? = null
}
