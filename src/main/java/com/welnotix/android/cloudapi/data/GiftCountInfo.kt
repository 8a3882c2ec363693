/*
 * Gift count choices of the gift count picker (configured under the gift_count_info property): a
 * count with its wording; EDIT_COUNT marks the "custom" row, CLEAR_COUNT the "send all" row. Without
 * a configuration the usual counts, "send all" and "custom" are offered.
 */
package com.welnotix.android.cloudapi.data

class GiftCountInfo {

    var list: MutableList<Data> = mutableListOf(
        Data(1, "一心一意"), Data(10, "十全十美"), Data(66, "六六大顺"), Data(99, "天长地久"),
        Data(520, "我爱你"), Data(1314, "一生一世"), Data(CLEAR_COUNT, "全部"), Data(EDIT_COUNT, "自定义")
    )

    companion object {
        const val EDIT_COUNT = -1L
        const val CLEAR_COUNT = -2L
    }

    data class Data(var count: Long, var desc: String)
}
