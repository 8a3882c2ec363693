/*
 * Reports the fixed item type 13 through ItemType.
 */
package com.welnotix.android.utils

class BagGiftItem: ItemType {
    override fun getType(): Int {
        return 13
    }
}
