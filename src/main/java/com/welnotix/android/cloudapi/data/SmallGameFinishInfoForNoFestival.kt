/*
 * End-of-game data holding the players list, battle_today, and the winner and loser records, read
 * from JSON with SerializedName where key and field names differ.
 */
package com.welnotix.android.cloudapi.data

import com.google.gson.annotations.SerializedName

class SmallGameFinishInfoForNoFestival {
    var window_type: Int? = null
    var win: Boolean = false
    @SerializedName("players")
    var players: List<com.welnotix.android.cloudapi.data.SmallGameUserInfo>? = null

    @SerializedName("battle_today")
    var battle_today: com.welnotix.android.cloudapi.data.BattleToday? = null
    var multiple_game: Boolean = false
    var base: Int? = null
    var times: Int? = null
    var kursaalType: String? = null
    var inviteId: String? = null
    var win_user_info: com.welnotix.android.cloudapi.data.SmallGameUserInfo? = null
    var lose_user_info: com.welnotix.android.cloudapi.data.SmallGameUserInfo? = null
    /**
     * The JSON key competitive_finish_info fills competitiveFinishInfo; renaming either side
     * breaks the mapping.
     */
    @SerializedName("competitive_finish_info")
    var competitiveFinishInfo: CompetitiveFinishBO? = null

    /**
     * Integer codes 1, 2 and 3, kept as compile-time constants so callers can read them without an
     * instance.
     */
    companion object {
        const val MANY_MULTIPLE = 1

        const val DOUBLE_MULTIPLE = 2

        const val NORMAL_MULTIPLE = 3
    }
}
