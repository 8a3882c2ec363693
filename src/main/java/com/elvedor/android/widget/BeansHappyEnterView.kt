/*
 * Shows a vertical strip of game entry images built from a list of game ids, of which only
 * "SHUI_HU" and "SMASH_EGG" are recognized. showGames places the recognized games into the first
 * and second image slots and gives each image a delayed click that reports a "_GAME"-suffixed id
 * to clickListener. The listener is read only when a click happens, so it can be set before or
 * after showGames.
 */
package com.elvedor.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.TypefaceUtils
import com.welnotix.android.utils.clickDelay
import com.elvedor.android.listener.GameItemClickListener
import kotlinx.android.synthetic.main.layout_beans_happy_enter.view.*

/**
 * Entry view for the SHUI_HU and SMASH_EGG games.
 */
class BeansHappyEnterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val rootView: View

    var clickListener: GameItemClickListener? = null

    init {
        // Inflates with attachToRoot true, so the synthetic view references used below resolve
        // against this view's own children.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_beans_happy_enter, this, true)
        orientation = VERTICAL
        
        // Initialize title font and text
        textHiPlayTitle.typeface = TypefaceUtils.getJiangxiZhuokaiFont()
        textHiPlayTitle.text = "豆豆嗨玩场"
        
    }

    fun showGames(gameList: List<String>) {
        // Only the SHUI_HU and SMASH_EGG games have an entry here.
        var showShuiHu = false
        var showSmashEgg = false
        
        // Unrecognized ids are ignored, and a duplicate id only sets the same flag again.
        gameList.forEach { game ->
            when (game) {
                "SHUI_HU" -> showShuiHu = true
                "SMASH_EGG" -> showSmashEgg = true
            }
        }
        
        // Handle visibility
        if (!showShuiHu && !showSmashEgg) {
            // An empty list, or one with neither recognized id, hides the whole view.
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        imageTwo.visibility = if (showShuiHu && showSmashEgg) View.VISIBLE else View.GONE
        
        // Handle image views based on available games
        if (showShuiHu) {
            imageOne.setImageResource(R.drawable.bg_game_center_game_shuihu)
            imageOne.clickDelay { clickListener?.onGameClick("SHUI_HU_GAME") }
            
            if (showSmashEgg) {
                imageTwo.setImageResource(R.drawable.bg_game_center_game_zadan)
                imageTwo.clickDelay { clickListener?.onGameClick("SMASH_EGG_GAME") }
            }
        } else if (showSmashEgg) {
            imageOne.setImageResource(R.drawable.bg_game_center_game_zadan)
            imageOne.clickDelay { clickListener?.onGameClick("SMASH_EGG_GAME") }
        }
    }
}
