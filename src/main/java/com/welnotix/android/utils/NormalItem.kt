/*
 * Supplies view type 6 through the ItemType contract.
 */
package com.welnotix.android.utils

class NormalItem : ItemType {
    override fun getViewType(): Int {
        return 6
    }
}
