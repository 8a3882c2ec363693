/*
 * Enum of four constants, each carrying a desc label. Because desc is a var on a singleton
 * constant, reassigning it changes the label for every user of that constant.
 */
package com.elvedor.android.bean

enum class MAINROM(var desc: String) {
    PICK_INVITE("邀请连麦"),
    webView("页面跳转"),
    INTO_HOVEL("跳转真爱小屋"),
    imPage("消息列表页")
}
