/*
 * Chain step that registers an optional cancel callback receiving the checkbox state.
 */
package com.elvedor.android.dialog

interface OnCancelListener {
    fun setCancelListener(cancelListener: ((isCheck: Boolean) -> Unit)? = null): PPTipDialog.DialogCharacterSteps
}
