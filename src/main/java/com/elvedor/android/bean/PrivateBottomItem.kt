/*
 * Immutable data class whose generated equals and hashCode compare all four fields.
 */
package com.elvedor.android.bean

data class PrivateBottomItem(
    val tag: String,
    val drawableRes: Int,
    val text: String,
    val important: Boolean
)
