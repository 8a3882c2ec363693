/*
 * A ranking entry pairing an id with an optional RankCover.
 */
package com.elvedor.android.bean

data class RankItem(
    val id: String?,
    val cover: RankCover?,
)
