/*
 * An ItemType with view type 11 and optional text, which stays null until a caller sets it.
 */
package com.welnotix.android.utils

class FooterItem :
    ItemType {
    override fun getViewType(): Int {
        return 11
    }

    var text: String? = null
}
