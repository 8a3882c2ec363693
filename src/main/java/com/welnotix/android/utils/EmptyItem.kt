/*
 * An ItemType carrying no data whose view type is the constant 10.
 */
package com.welnotix.android.utils

class EmptyItem :
    ItemType {
    override fun getViewType(): Int {
        return 10
    }
}
