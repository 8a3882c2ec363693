/*
 * Tab list holder with nullable PickStarInfo1 and PickStarInfo lists, plus pending_read_num as an
 * Int defaulting to 0.
 */
package com.elvedor.android.bean

class PPTabListUserInfo {
    var list: List<PickStarInfo1>? = null
    var items: List<PickStarInfo>? = null
    var pending_read_num=0
}
