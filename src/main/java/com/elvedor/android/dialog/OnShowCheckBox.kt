/*
 * Declares a callback that toggles the tip dialog's check box.
 */
package com.elvedor.android.dialog

interface OnShowCheckBox {
    fun isShowCheckBox(showCheckBox: Boolean = false): PPTipDialog.DialogCharacterSteps
}
