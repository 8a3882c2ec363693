/*
 * One history row, where every field is nullable except happy_bean, which defaults to zero.
 */
package com.welnotix.android.cloudapi.data

class GameHistoryItem {

    var id:String? = null

    var type:String? = null

    var session:String? = null

    var happy_bean:Long = 0

    var timestamp:Long? = null

    var img:String? = null

    var type_str:String? = null
}
