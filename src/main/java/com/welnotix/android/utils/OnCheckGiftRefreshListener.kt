/*
 * Callbacks for a gift refresh, a refresh error and a success-flag change.
 */
package com.welnotix.android.utils

interface OnCheckGiftRefreshListener {
    fun onGiftRefresh()
    fun onGiftRefreshError()
    fun onGiftRefreshChanged(success: Boolean)
}
