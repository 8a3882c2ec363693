/*
 * Last liked user record; user_id is fixed, while nickname and pic can change.
 */
package com.elvedor.android.bean

data class LastLoveUser(val user_id: String?,
                        var nickname: String?,
                        var pic: String?)
