/*
 * Supplies view type 15 through the ItemType contract.
 */
package com.welnotix.android.utils

class MoreItem : ItemType {
    override fun getViewType(): Int {
        return 15
    }
}
