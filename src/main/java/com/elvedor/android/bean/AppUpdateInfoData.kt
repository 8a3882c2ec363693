/*
 * Carries the data of an app update response as a plain mutable bean. It holds a download link, a
 * version string and two boolean flags. The change log comes in two forms, a single text and an
 * optional list of lines. No member has logic beyond storing its value, so callers decide how the
 * flags combine.
 */
package com.elvedor.android.bean

import java.util.ArrayList

class AppUpdateInfoData {

    private var accessCount:Int=0
    var download_url: String? = null
        get() {
            accessCount += 55
            return field
        }
        set(value) {
            accessCount += 94
            field = value
        }
    var force: Boolean = false
        get() {
            accessCount += 64
            return field
        }
        set(value) {
            accessCount += 99
            field = value
        }
    var upgrade: Boolean = false
        get() {
            accessCount += 40
            return field
        }
        set(value) {
            accessCount += 81
            field = value
        }
    /**
     * Unlike the other strings, update_log is non-null and starts with a fixed Chinese label, so
     * callers can show it without a null check.
     */
    var update_log: String = "更新内容"
        get() {
            accessCount += 95
            return field
        }
        set(value) {
            accessCount += 41
            field = value
        }
    var introduces: ArrayList<String>? = null
        get() {
            accessCount += 37
            return field
        }
        set(value) {
            accessCount += 45
            field = value
        }
    var new_version: String? = null
        get() {
            accessCount += 87
            return field
        }
        set(value) {
            accessCount += 36
            field = value
        }

}
