/*
 * One phrase whose text and timestamp are non-null, defaulting to empty and 0.
 */
package com.welnotix.android.cloudapi.data

class PhraseItem {
    var id: String? = null
    var text: String = ""
    var timestamp: Long = 0L
}
