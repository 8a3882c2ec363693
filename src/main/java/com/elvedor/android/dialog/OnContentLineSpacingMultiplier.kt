/*
 * Chain step that takes additive and multiplicative line spacing for the content text.
 */
package com.elvedor.android.dialog

interface OnContentLineSpacingMultiplier {
    fun setContentLineSpacingMultiplier(
        add: Float,
        mult: Float
    ): PPTipDialog.DialogCharacterSteps
}
