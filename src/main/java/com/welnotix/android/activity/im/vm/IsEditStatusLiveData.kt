/*
 * Whether the open chat is in multi-select (edit) mode. One shared value for the process: rows
 * that arrive while it is true are shown in edit state as well.
 */
package com.welnotix.android.activity.im.vm

import androidx.lifecycle.MutableLiveData

private val editStatus = MutableLiveData(false)

@Suppress("FunctionName")
fun IsEditStatusLiveData(): MutableLiveData<Boolean> = editStatus
