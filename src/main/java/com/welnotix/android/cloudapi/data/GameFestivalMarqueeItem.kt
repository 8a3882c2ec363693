/*
 * One marquee entry: display text plus a jump type and page, all nullable.
 */
package com.welnotix.android.cloudapi.data

class GameFestivalMarqueeItem {

    var text: String? = null

    var jump_type: String? = null

    var page: String? = null
}
