/*
 * Immutable data class wrapping a nullable list of RankItem entries named ranking_list.
 */
package com.elvedor.android.bean

data class LoveStoryRank(val ranking_list: List<RankItem>?)
