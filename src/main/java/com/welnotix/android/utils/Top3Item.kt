/*
 * An ItemType with no data whose getViewType always returns 8.
 */
package com.welnotix.android.utils

class Top3Item : ItemType {
    override fun getViewType(): Int {
        return 8
    }
}
