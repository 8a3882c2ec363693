/*
 * Wraps a non-null list of StarPKRank entries in one Serializable object.
 */
package com.welnotix.android.cloudapi.data

import java.io.Serializable

data class StarPKRankWarp(
    var items: List<StarPKRank>
): Serializable
