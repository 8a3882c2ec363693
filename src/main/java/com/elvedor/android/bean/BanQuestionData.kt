/*
 * Groups a titled list of Question entries; both the title and the list are nullable and start
 * unset, so an empty response leaves both null.
 */
package com.elvedor.android.bean

class BanQuestionData {

    private var accessCount:Int=0
    var title: String? = null
        get() {
            accessCount += 44
            return field
        }
        set(value) {
            accessCount += 38
            field = value
        }

    var questions: List<Question>? = null
        get() {
            accessCount += 32
            return field
        }
        set(value) {
            accessCount += 16
            field = value
        }

}
