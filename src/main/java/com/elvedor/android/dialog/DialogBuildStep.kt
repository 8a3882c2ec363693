/*
 * Declares a single step that returns the finished PPTipDialog.
 */
package com.elvedor.android.dialog

interface DialogBuildStep {

    fun build(): PPTipDialog
}
