/*
 * One media file attached to a feed post: url, a numeric type, a format string and a position.
 * Each value is nullable and sits behind a plain getter and setter, even though the class extends
 * BaseResult.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

/**
 * 动态文件
 */
class PPDynamicFile : BaseResult() {

    /**
     * url : url
     * type : 1
     * format : png
     * position : 1
     */

    @JvmField var url: String? = null
    @JvmField var type: Int? = null
    @JvmField var format: String? = null
    @JvmField var position: Int? = null

    fun getUrl(): String? {
        return url
    }

    fun setUrl(url: String?) {
        this.url = url
    }

    fun getType(): Int? {
        return type
    }

    fun setType(type: Int?) {
        this.type = type
    }

    fun getFormat(): String? {
        return format
    }

    fun setFormat(format: String?) {
        this.format = format
    }

    /**
     * Returns null when position was never set, so ordering by it needs a default.
     */
    fun getPosition(): Int? {
        return position
    }

    fun setPosition(position: Int?) {
        this.position = position
    }
}
