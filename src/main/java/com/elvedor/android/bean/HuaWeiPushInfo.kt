/*
 * Holds a push payload as raw rc and appData strings.
 */
package com.elvedor.android.bean

class HuaWeiPushInfo {
    var rc: String? = null
    var appData: String?=null
}
