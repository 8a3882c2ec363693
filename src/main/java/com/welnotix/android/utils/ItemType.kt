/*
 * A list item that names its row type; items give it as getType or getViewType (each defaults to the other).
 */
package com.welnotix.android.utils

interface ItemType {
    fun getType(): Int = getViewType()

    fun getViewType(): Int = getType()
}
