/*
 * Kinds of web page, each carrying a display title string.
 */
package com.elvedor.android.bean

enum class H5Type(var title: String) {
    LOT_MATCHING("缘分速配"),
    DEFAULT("默认的"),
    PP_SOCIETY("推广员后台"),
    PP_LOVE_HOUSE("恋爱小屋"),
    PP_FIRST_PAY("首冲"),
    TITLE("带标题栏")
}
