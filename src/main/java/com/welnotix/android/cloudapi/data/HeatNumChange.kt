/*
 * Data class holding a heat value, an optional type and the change_value amount. Equality compares
 * all three.
 */
package com.welnotix.android.cloudapi.data

data class HeatNumChange(

    var heat: Long,
    var type: String?,
    var change_value: Long
)
