/*
 * Turns possibly null title text into a PPTipDialog.DialogCharacterSteps.
 */
package com.elvedor.android.dialog

interface InjectTitle {
    fun createTitleSteps(title: CharSequence?): PPTipDialog.DialogCharacterSteps
}
