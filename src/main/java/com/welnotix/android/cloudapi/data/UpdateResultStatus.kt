/*
 * Mutable status update; finish stays false unless set, and both lists start null.
 */
package com.welnotix.android.cloudapi.data

class UpdateResultStatus {
    var player_statuses: List<PlayerStatuses>? = null
    var finish: Boolean = false
    var next_game_players: List<Int>? = null
}
