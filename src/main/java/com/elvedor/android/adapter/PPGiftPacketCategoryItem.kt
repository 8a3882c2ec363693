/*
 * One gift-dialog category tab; the category adapter flips selected in place.
 */
package com.elvedor.android.adapter

data class PPGiftPacketCategoryItem(
    val categoryId: Int,
    val categoryName: String,
    var selected: Boolean
)
