/*
 * Step of the tip-dialog builder: the close button's click callback, handed the check box state.
 */
package com.elvedor.android.dialog

interface OnCloseBtnListener {
    fun setCloseListener(listener: ((isChecked: Boolean) -> Unit)? = null): PPTipDialog.DialogCharacterSteps
}
