/*
 * Holds a description and image link for a red packet, both nullable.
 */
package com.welnotix.android.cloudapi.data

class CsGetRedPacketData {
    var desc: String? = null
    var img: String? = null
}
