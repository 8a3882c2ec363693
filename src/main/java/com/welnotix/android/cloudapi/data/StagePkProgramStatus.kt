/*
 * Holds a stage status snapshot; all five constructor properties are non-null and required.
 */
package com.welnotix.android.cloudapi.data

data class StagePkProgramStatus(
    var type :String,
    var show_id: Int,
    var stage: Int,
    var uid: Int,
    var remain: Long
)
