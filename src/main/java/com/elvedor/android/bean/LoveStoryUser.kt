/*
 * Profile fields for one party in a story, all of them nullable. The class implements
 * Serializable, so instances can pass through Java serialization.
 */
package com.elvedor.android.bean

import java.io.Serializable

class LoveStoryUser : Serializable {

    var user_id: Long? = null
    var nickname: String? = null
    var pic: String? = null
    var sex: Int? = null
    var age: Int? = null
    var level: Int? = null
}
