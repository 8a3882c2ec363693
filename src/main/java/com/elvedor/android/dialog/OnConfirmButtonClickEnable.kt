/*
 * Chain step that sets whether the confirm button accepts clicks; the default argument disables
 * it.
 */
package com.elvedor.android.dialog

interface OnConfirmButtonClickEnable {
    fun setConfirmButtonEnable(enable: Boolean = false): PPTipDialog.DialogCharacterSteps
}
