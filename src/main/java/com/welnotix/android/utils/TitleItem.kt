/*
 * An ItemType whose getViewType always returns 12, carrying an optional title.
 */
package com.welnotix.android.utils

class TitleItem : ItemType {
    var title: String? = null

    override fun getViewType(): Int {
        return 12
    }

}
