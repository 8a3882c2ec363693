/*
 * Chain step that sets the checkbox state, unchecked when called without an argument.
 */
package com.elvedor.android.dialog

interface OnCheckBoxIsCheck {

    fun setCheckBoxIsCheck(isCheck: Boolean = false): PPTipDialog.DialogCharacterSteps
}
