/*
 * Chain step that sets the cancel button text, falling back to a default label.
 */
package com.elvedor.android.dialog

interface OnCancelButtonText {
    fun setCancelText(cancelText: CharSequence = "取消"): PPTipDialog.DialogCharacterSteps
}
