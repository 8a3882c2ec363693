/*
 * Today's head-to-head tally of two small-game players: games played and each side's score.
 */
package com.welnotix.android.cloudapi.data

class BattleToday {
    var games: Int = 0
    var score1: Int = 0
    var score2: Int = 0
}
