/*
 * The user's charm: level and value, and what the next level needs.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

class CharmInfoResult : BaseResult() {
    var data: CharmInfo? = null

    class CharmInfo {
        var level: Int = 0
        var charm: Long = 0
        var next_level_charm: Long = 0
    }
}
