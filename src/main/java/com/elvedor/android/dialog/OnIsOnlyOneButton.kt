/*
 * Declares a callback that switches the tip dialog to a single button.
 */
package com.elvedor.android.dialog

interface OnIsOnlyOneButton {
    fun isOnlyShowOneButton(onlyOnlyButton: Boolean = false): PPTipDialog.DialogCharacterSteps

}
