/*
 * Chain step that registers an optional confirm callback receiving the checkbox state.
 */
package com.elvedor.android.dialog

interface OnConfirmListener {
    fun setConfirmListener(confirmListener: ((isCheck: Boolean) -> Unit)? = null): PPTipDialog.DialogCharacterSteps
}
