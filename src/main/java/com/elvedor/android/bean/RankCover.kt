/*
 * Cover media for a ranking entry; every field may be null.
 */
package com.elvedor.android.bean

data class RankCover(
    val type: Int?,
    val url: String?,
    val format: String?,
)
