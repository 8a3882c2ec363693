/*
 * Step of the tip-dialog builder: the close button's text.
 */
package com.elvedor.android.dialog

interface OnSetCloseBtnText {
    fun setCloseBtnText(text: CharSequence?): PPTipDialog.DialogCharacterSteps
}
