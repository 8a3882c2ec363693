/*
 * Three nullable lists: review mode codes, pick audio integers and limited function names.
 */
package com.welnotix.android.cloudapi.data

class ReviewModeData {
    // 审核模式列表
    var audit_modes: List<Int>? = null
    var pick_audio_list: List<Int>? = null
    var limited_funcs: List<String>? = null
}
