/*
 * Task description with a numeric condition, an optional award and optional follow-up text.
 */
package com.welnotix.android.cloudapi.data

class WinFinishTask {
    var id: String = ""
    var type: String = ""
    var desc: String = ""
    var condition: Int = 0
    var award: SmallGameAward? = null
    var next_text: String? = null
}
