/*
 * Marks a list item whose view type is 14.
 */
package com.welnotix.android.utils

class HeadItem : ItemType {
    override fun getViewType(): Int {
        return 14
    }
}
