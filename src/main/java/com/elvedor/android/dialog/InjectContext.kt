/*
 * Builds a PPTipDialog.DialogCharacterSteps from a possibly null Context.
 */
package com.elvedor.android.dialog

import android.content.Context

interface InjectContext {
    fun createContextSteps(context: Context?): PPTipDialog.DialogCharacterSteps

    // The names the screens call for the same step.
    fun setContext(context: Context?): PPTipDialog.DialogCharacterSteps = createContextSteps(context)
    fun context(context: Context?): PPTipDialog.DialogCharacterSteps = createContextSteps(context)
    fun addHost(context: Context?): PPTipDialog.DialogCharacterSteps = createContextSteps(context)
}
