/*
 * Box award data; every field defaults to an empty string, including number, so none is ever null.
 */
package com.welnotix.android.cloudapi.data

/**
 * 宝箱
 */
class SmallGameAward {
    var box_name: String = ""
    var box_img: String = ""
    var box_svga: String = ""
    var type: String = ""
    var name: String = ""
    var img_url: String = ""
    var desc: String = ""
    var number: String = ""
}
