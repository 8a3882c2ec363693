/*
 * Step of the tip-dialog builder: whether the close button shows.
 */
package com.elvedor.android.dialog

interface OnShowCloseBtn {
    fun setShowCloseButton(isShow: Boolean = false): PPTipDialog.DialogCharacterSteps
}
