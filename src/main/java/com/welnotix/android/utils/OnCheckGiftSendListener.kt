/*
 * Callbacks reporting a gift send's count, its amount and a send check.
 */
package com.welnotix.android.utils

interface OnCheckGiftSendListener {
    fun onGiftSendCount(count: Int)
    fun onGiftSendAmount(amount: Double)
    fun onGiftSendCheck()
}
