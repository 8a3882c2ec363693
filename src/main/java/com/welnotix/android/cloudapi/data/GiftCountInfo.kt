/*
 * Gift count choices of the gift count picker: a count with its wording; EDIT_COUNT marks the
 * "custom" row, CLEAR_COUNT the "send all" row.
 */
package com.welnotix.android.cloudapi.data

object GiftCountInfo {
    const val EDIT_COUNT = -1
    const val CLEAR_COUNT = -2

    data class Data(var count: Int, var desc: String)
}
