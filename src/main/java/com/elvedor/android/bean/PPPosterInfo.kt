/*
 * Poster payload holding avatar and pic strings plus a raw ByteArray marker, all null until
 * assigned.
 */
package com.elvedor.android.bean

/**
 * desc: 海报数据
 */
class PPPosterInfo {
    var avatar: String? = null
    var pic: String? = null
    var marker: ByteArray? = null
}
