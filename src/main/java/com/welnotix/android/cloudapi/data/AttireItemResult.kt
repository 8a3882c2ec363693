/*
 * One attire (chat bubble, frame...) item: id, name and the Android pictures shown and mirrored.
 */
package com.welnotix.android.cloudapi.data

import java.io.Serializable

class AttireItemResult : Serializable {
    var id: Long = 0
    var name: String? = null
    var type: String? = null
    var android_show_url: String? = null
    var android_mirror: String? = null
    var using: Boolean = false
}
