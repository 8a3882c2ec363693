/*
 * Describes one family entry: identity, amber count, day, week and total prestige, level, tourist
 * visibility and room status.
 */
package com.elvedor.android.bean

import java.io.Serializable

class PPFamilyListItemInfo : Serializable {
    var id: String? = null
    var name: String? = null
    var avatar: String? = null
    var declaration: String? = null //宣言
    var autograph: String? = null//签名
    var amber_num: Int = 0//圈子当前琥珀数量
    /**
     * amber_num and amberNum are separate fields, and each defaults to 0 on its own.
     */
    var amberNum: Int=0
    var position: String? = null
    var today_prestige: Int = 0//白日声望
    var week_prestige: Int = 0//周声望
    var total_prestige: Int = 0//总
    var level: Int = 0//公会等级
    var allow_tourist: Boolean = false//游客是否可以看到此家族房间
    var room_status: String = "CLOSED"//对应的房间直播状态
    var index: Int? = null//排序
}
