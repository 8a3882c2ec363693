/*
 * Holds a nullable list of channel names and a login_protocol_type that defaults to 0, and
 * toString prints both.
 */
package com.welnotix.android.cloudapi.data

import java.util.ArrayList

class PPChannelConfigInfo {
    var channel_name: ArrayList<String>? = null
    var login_protocol_type: Int? = 0

    override fun toString(): String {
        return "PPChannelConfigInfo(channel_name=$channel_name, login_protocol_type=$login_protocol_type)"
    }
}
