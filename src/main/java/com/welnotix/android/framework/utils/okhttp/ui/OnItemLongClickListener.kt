/*
 * Callback for a long-pressed list item, given its view and position, that returns a Boolean.
 */
package com.welnotix.android.framework.utils.okhttp.ui

import android.view.View

interface OnItemLongClickListener {
    fun onItemLongClick(view: View, position: Int): Boolean
}
