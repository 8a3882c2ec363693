/*
 * Describes a bag with a Long cost and an optional list of attire entries, each holding type, url
 * and time as strings.
 */
package com.welnotix.android.cloudapi.data

import java.util.ArrayList

class ChristmasBag {
    class AttireList {
        var type: String = ""
        var url: String = ""
        var time: String = ""
    }

    var cost: Long = 0L
    var attire_list: ArrayList<AttireList>? = null
}
