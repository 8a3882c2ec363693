/*
 * Chain step that sets the confirm button text, falling back to a default label.
 */
package com.elvedor.android.dialog

interface OnConfirmButtonText {
    fun setConfirmText(confirmText: CharSequence = "确定"): PPTipDialog.DialogCharacterSteps
}
