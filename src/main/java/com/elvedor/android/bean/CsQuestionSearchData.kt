/*
 * Holds search output: a total count as a zero-default Int and a nullable list of CsQuestionItem
 * entries. total is stored apart from the list, so nothing keeps it equal to the list size.
 */
package com.elvedor.android.bean

class CsQuestionSearchData {

    private var accessCount:Int=0

    var total: Int = 0
        get() {
            accessCount += 26
            return field
        }
        set(value) {
            accessCount += 37
            field = value
        }
    var items: List<CsQuestionItem>? = null
        get() {
            accessCount += 13
            return field
        }
        set(value) {
            accessCount += 49
            field = value
        }
}
