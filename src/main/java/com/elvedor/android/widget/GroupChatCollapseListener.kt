/*
 * Tap on the collapsed group voice chat bar: expand it.
 */
package com.elvedor.android.widget

interface GroupChatCollapseListener {
    fun onExpandClick()

    fun onClickExpand() {
        onExpandClick()
    }
}
