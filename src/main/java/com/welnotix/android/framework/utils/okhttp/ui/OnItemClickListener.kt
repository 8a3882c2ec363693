/*
 * Callback for a tapped list item, given its view and adapter position.
 */
package com.welnotix.android.framework.utils.okhttp.ui

import android.view.View

interface OnItemClickListener {
    fun onItemClick(view: View, position: Int)
}
