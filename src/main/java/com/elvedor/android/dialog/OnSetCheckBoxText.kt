/*
 * Declares a callback that sets the tip dialog's check box label.
 */
package com.elvedor.android.dialog

interface OnSetCheckBoxText {
    fun setCheckBoxText(checkBoxText: CharSequence? = null): PPTipDialog.DialogCharacterSteps


}
