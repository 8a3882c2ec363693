/*
 * Holds a single exist flag, which stays false unless it is set.
 */
package com.welnotix.android.cloudapi.data

class CsRedPacketData {
    var exist:Boolean = false
}
