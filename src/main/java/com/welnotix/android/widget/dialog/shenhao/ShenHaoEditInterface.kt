/*
 * Declares the type, maximum length and title an editor supplies.
 */
package com.welnotix.android.widget.dialog.shenhao

interface ShenHaoEditInterface {
    fun getType(): String
    fun getMaxLength(): Int
    fun getTitle(): String
}
