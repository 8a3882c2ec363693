/*
 * A cover media entry with a numeric type, a url and a format, all nullable.
 */
package com.elvedor.android.bean

class LoveStoryCover {
    var type: Int? = null
    var url: String? = null
    var format: String? = null
}
