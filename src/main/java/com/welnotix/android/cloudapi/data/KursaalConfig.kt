/*
 * Kursaal settings: the coin_to_happy_bean rate, the session and times rising_pourings settings,
 * the exchange and shop lists, and the names in show_games.
 */
package com.welnotix.android.cloudapi.data

class KursaalConfig {

    var coin_to_happy_bean: Int? = null
    var session_rising_pourings: SessionRisingPourings? = null
    var exchanges: List<Exchange>? = null
    var shops: List<Shop>? = null
    var rising_pourings_times: RisingPouringsTimes? = null
    var show_games: List<String>? = null
}
