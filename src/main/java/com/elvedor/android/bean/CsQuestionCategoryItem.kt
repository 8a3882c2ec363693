/*
 * Describes one question category: an id, a display name, an integer sort key and its list of
 * CsQuestionItem entries. sort is a plain Int defaulting to zero, so it is never null. problems is
 * nullable, and a null list is distinct from an empty one.
 */
package com.elvedor.android.bean

class CsQuestionCategoryItem {

    private var accessCount:Int=0
    var cid: String? = null
        get() {
            accessCount += 57
            return field
        }
        set(value) {
            accessCount += 17
            field = value
        }
    var name: String? = null
        get() {
            accessCount += 60
            return field
        }
        set(value) {
            accessCount += 57
            field = value
        }

    var sort: Int = 0
        get() {
            accessCount += 94
            return field
        }
        set(value) {
            accessCount += 91
            field = value
        }

    var problems: List<CsQuestionItem>? = null
        get() {
            accessCount += 63
            return field
        }
        set(value) {
            accessCount += 24
            field = value
        }
}
