/*
 * Declares the type, maximum length and title an editor supplies.
 */
package com.welnotix.android.widget.dialog.shenhao

interface ShenHaoEditInterface {
    val type: String
    val maxLength: Int
    val title: String
}
