/*
 * Wraps one Program in show_info, which must be non-null.
 */
package com.welnotix.android.cloudapi.data

data class ProgramInfo(
    var show_info: Program
)
