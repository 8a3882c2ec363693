/*
 * Chain step that takes a gravity value for the content text and returns the next step.
 */
package com.elvedor.android.dialog

interface OnContentGravity {
    fun setContentGravity(contentGravity: Int): PPTipDialog.DialogCharacterSteps
}
