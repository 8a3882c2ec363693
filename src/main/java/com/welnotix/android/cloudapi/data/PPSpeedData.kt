/*
 * Carries a nullable list of SpeedUser entries, which is null when absent.
 */
package com.welnotix.android.cloudapi.data

data class PPSpeedData(
    var list: List<SpeedUser>?
)
