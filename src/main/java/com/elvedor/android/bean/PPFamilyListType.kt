/*
 * Pairs each ranking type with a title and an index from 0 to 2.
 */
package com.elvedor.android.bean

/**排行榜类型*/
enum class PPFamilyListType(var title: String, var index: Int) {
    DEFAULT("附近", 0),
    DAY("日榜", 1),
    WEEK("周榜", 2);
}
