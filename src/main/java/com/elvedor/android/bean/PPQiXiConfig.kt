/*
 * Open, mutable config holder whose fields all start null: a switch key, banner picture data with
 * size and format, a close_version map of string lists, an action string and a list of Int sex
 * values. getAppendUrl builds a link from url.
 */
package com.elvedor.android.bean

open class PPQiXiConfig {
    var index: Int? = null

    //<!-- 开关配置-->
    var activity_key:String? = null

    //<!--banner配置-->
    var pic: String? = null
    var width: Int? = null
    var height: Int? = null
    var desc: String? = null
    var url: String? = null
    var pic_format:String? = null
    var close_version:Map<String,List<String>>? = null

    //<!--触发的动作-->
    var action: String? = null

    //<!--匹配的性别设置-->
    var sex: List<Int>? = null

    /**
     * Returns url unchanged when it is null or empty. If url ends with key=, the value is appended
     * directly. Otherwise key=value is joined with & when url already contains ?, or with ? when
     * it does not. For example, url a?x=1 with key k and value v gives a?x=1&k=v. The value is
     * inserted as given, without encoding.
     */
    fun getAppendUrl(key: String, value: String): String? {
        val paramsStr = url
        return if (paramsStr.isNullOrEmpty()) {
            paramsStr
        } else if (paramsStr!!.endsWith("$key=")) { //链接以 key= 结尾时直接追加值
            paramsStr + value
        } else if (paramsStr.contains("?")) {
            "$paramsStr&$key=$value"
        } else {
            "$paramsStr?$key=$value"
        }
    }
}
