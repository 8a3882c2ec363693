/*
 * User cover with a required url and an optional, later-set type.
 */
package com.elvedor.android.bean

import java.io.Serializable

class UserCoverInfo(
    var url: String
) : Serializable {
    var type: String? = null
}
