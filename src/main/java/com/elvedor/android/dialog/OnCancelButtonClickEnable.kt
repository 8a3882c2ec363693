/*
 * Chain step that sets whether the cancel button accepts clicks; calling it with no argument
 * disables clicks.
 */
package com.elvedor.android.dialog

interface OnCancelButtonClickEnable {
    fun setCancelButtonClickEnable(enable: Boolean = false): PPTipDialog.DialogCharacterSteps
}
