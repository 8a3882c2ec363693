/*
 * Click callback of the game entry views: a tapped game is reported by its game type. The
 * session list reports through onItemClick, which passes the type on to onGameClick.
 */
package com.elvedor.android.listener

interface GameItemClickListener {
    fun onGameClick(gameType: String)

    fun onItemClick(gameType: String) {
        onGameClick(gameType)
    }
}
