/*
 * User cover with a required url and an optional, later-set type.
 */
package com.elvedor.android.bean

class UserCoverInfo(
    var url: String
) {
    var type: String? = null
}
