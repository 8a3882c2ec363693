/*
 * Groups the festival's activity, kursaal and competitive configurations, and each part stays null
 * until set.
 */
package com.welnotix.android.cloudapi.data

class GameFestivalData {

    var game_activity_config: GameFestivalParams? = null

    var kursaal_config: KursaalConfig? = null

    var competitive_config: List<CompetitiveConfig>? = null
}
