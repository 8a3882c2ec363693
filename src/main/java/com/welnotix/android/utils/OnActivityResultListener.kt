/*
 * Callback that forwards an activity result's request code, result code and optional Intent.
 */
package com.welnotix.android.utils

import android.content.Intent

interface OnActivityResultListener {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
