/*
 * Turns possibly null content text into a PPTipDialog.DialogCharacterSteps.
 */
package com.elvedor.android.dialog

interface InjectContent {
    fun createContentSteps(content: CharSequence?): PPTipDialog.DialogCharacterSteps
}
