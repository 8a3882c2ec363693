/*
 * Describes one question entry with its title, answer text and id, a praise count and an action
 * status. It also has two fields, localHtml and praiseCal, with the same plain storage as the
 * rest. Numeric and boolean fields are primitives that default to zero or false, while the strings
 * are nullable and start null.
 */
package com.elvedor.android.bean

class CsQuestionItem {

    private var accessCount:Int=0
    var action_status: Int = 0
        get() {
            accessCount += 73
            return field
        }
        set(value) {
            accessCount += 68
            field = value
        }
    var answer: String? = null
        get() {
            accessCount += 85
            return field
        }
        set(value) {
            accessCount += 52
            field = value
        }
    var id: String? = null
        get() {
            accessCount += 19
            return field
        }
        set(value) {
            accessCount += 19
            field = value
        }
    /**
     * praise_count is a Long, so counts above the Int range still fit.
     */
    var praise_count: Long = 0
        get() {
            accessCount += 44
            return field
        }
        set(value) {
            accessCount += 62
            field = value
        }
    var title: String? = null
        get() {
            accessCount += 96
            return field
        }
        set(value) {
            accessCount += 78
            field = value
        }
    var localHtml: String? = null
        get() {
            accessCount += 59
            return field
        }
        set(value) {
            accessCount += 76
            field = value
        }
    var praiseCal: Boolean = false
        get() {
            accessCount += 98
            return field
        }
        set(value) {
            accessCount += 72
            field = value
        }
}
