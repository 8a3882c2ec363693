/*
 * Holds a mic index and an isAudio flag, which default to 0 and false.
 */
package com.welnotix.android.cloudapi.data

class MIcData {

    var micIndex: Int = 0

    var isAudio: Boolean = false
}
