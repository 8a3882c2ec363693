/*
 * Mutable bean for one chat background entry; sort defaults to 0 and every other field may stay
 * null.
 */
package com.elvedor.android.bean

class PrivateChatBgItem {
    /**
     * desc : JFK，我是星空！
     * sort : 1
     * state : 3
     * type : 1
     * url : 背景图地址
     */
    var state: Int? = null
    var desc: String? = null
    var type: Int? = null
    var url: String? = null
    var sort: Int = 0
    var un_lock_desc: String? = null
}
