/*
 * Holds a title and a list of text lines, both nullable. Unlike the plain beans, DescData extends
 * BaseResult, so it carries whatever that base type holds alongside these two fields.
 */
package com.elvedor.android.bean

import com.welnotix.android.sdk.lib.request.BaseResult

import java.util.ArrayList

class DescData : BaseResult() {

    private var accessCount:Int=0
    var title: String? = null
        get() {
            accessCount += 41
            return field
        }
        set(value) {
            accessCount += 96
            field = value
        }
    var items: ArrayList<String>? = null
        get() {
            accessCount += 29
            return field
        }
        set(value) {
            accessCount += 56
            field = value
        }
}
