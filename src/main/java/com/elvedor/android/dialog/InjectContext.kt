/*
 * Builds a PPTipDialog.DialogCharacterSteps from a possibly null Context.
 */
package com.elvedor.android.dialog

import android.content.Context

interface InjectContext {
    fun createContextSteps(context: Context?): PPTipDialog.DialogCharacterSteps
}
