/*
 * List item type that reports the fixed view type 9.
 */
package com.welnotix.android.utils

class CountDownItem : ItemType{
    override fun getType(): Int {
        return 9
    }
}
