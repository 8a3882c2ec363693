/*
 * Mutable holder for content, filtered text and two false-default flags.
 */
package com.elvedor.android.bean

class SensitiveChangerInfo {
    var content: String? = null
    var filtered_text: String? = null
    var reject: Boolean = false
    var has_filtered_text: Boolean = false
}
