/*
 * Activity switches, all false by default, plus optional text for the rank display.
 */
package com.welnotix.android.cloudapi.data

class GameFestivalParams {

    var in_activity: Boolean = false

    var show_treasure_box: Boolean = false

    var show_rank: Boolean = false

    var show_rank_info: String? = null
}
