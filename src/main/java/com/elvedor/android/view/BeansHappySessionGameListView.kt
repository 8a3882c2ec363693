/*
 * A ConstraintLayout panel lists game entries. THREE_LANDLORD_LITE always gets the fixed flOne
 * slot, and four more slots are filled, in a fixed priority order, with whichever of four other
 * game types the caller's list contains. Each entry is built in code, added to its FrameLayout
 * slot to fill it, and on click passes its type string to clickListener through clickDelay.
 * setEntryConditions only writes text into views that findViewById can find at the time of the
 * call, so it uses null-safe calls.
 */
package com.elvedor.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.utils.clickDelay
import com.elvedor.android.listener.GameItemClickListener

class BeansHappySessionGameListView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    private val rootView: View =
        LayoutInflater.from(context).inflate(R.layout.layout_beans_session_list, this, true)

    /**
     * The listener is read when a click happens, so it may be assigned before or after showGames.
     */
    var clickListener: GameItemClickListener? = null
    /**
     * Slots in fill order: the slot at index i gets the (i+1)th type from gameTypes that appears
     * in the list.
     */
    private val gameSlots: Array<FrameLayout> = arrayOf(
        findViewById(R.id.flTwo),
        findViewById(R.id.flThree),
        findViewById(R.id.flFour),
        findViewById(R.id.flFive)
    )
    /**
     * This array sets the fill priority and matches gameSlots in length, so currentSlotIndex stays
     * in range even when all four types are present.
     */
    private val gameTypes = arrayOf("TWO_LANDLORD_LITE", "BILLIARDS", "FIVE_IN_A_ROW", "CHESS")

    init {
        setBackgroundResource(R.drawable.bg_game_center_game_list)
    }

    fun showGames(
        games: List<String>,
    ) {

        // This type sits outside the slot sequence: it always goes into flOne and makes the hot
        // tag visible.
        if (games.contains("THREE_LANDLORD_LITE")) {
            val flOne = findViewById<FrameLayout>(R.id.flOne)
            addGameView(flOne, "THREE_LANDLORD_LITE")
            val imageOneHotTag = findViewById<ImageView>(R.id.imageOneHotTag)
            imageOneHotTag.visibility = View.VISIBLE
        }

        // 已有的游戏按顺序依次放入空位
        var currentSlotIndex = 0
        // For example, games = [CHESS, BILLIARDS] puts BILLIARDS in flTwo and CHESS in flThree,
        // because gameTypes order decides placement and the list order does not. Types found in
        // neither place are ignored.
        for (type in gameTypes) {
            if (type in games) {
                val targetSlot = gameSlots[currentSlotIndex]
                addGameView(targetSlot, type)
                currentSlotIndex++
            }
        }

        val flFour = findViewById<FrameLayout>(R.id.flFour)
        val flFive = findViewById<FrameLayout>(R.id.flFive)

        // The two last slots are hidden only when both are empty. In the example above both become
        // GONE, but with three of the four types present, an empty flFive stays visible.
        if (flFour.childCount == 0 && flFive.childCount == 0) {
            flFour.visibility = View.GONE
            flFive.visibility = View.GONE
        }
    }

    /**
     * two goes to the LandLordTwo text view and three to the LandLordThree one; a view that is not
     * found is skipped.
     */
    fun setEntryConditions(
        two: String,
        three: String,
    ) {
        val textEntryConditionLandLordThree =
            findViewById<TextView>(R.id.textEntryConditionLandLordThree)
        textEntryConditionLandLordThree?.text = three
        val textEntryConditionLandLordTwo =
            findViewById<TextView>(R.id.textEntryConditionLandLordTwo)
        textEntryConditionLandLordTwo?.text = two
    }

    /**
     * Both landlord types inflate an item layout into a wrapper container, so the whole wrapper is
     * the click target, while the other types are a single image; an unknown type adds nothing.
     */
    private fun addGameView(slot: ViewGroup, type: String) {
        when (type) {
            "TWO_LANDLORD_LITE" -> {
                val layout = ConstraintLayout(context)
                LayoutInflater.from(context).inflate(R.layout.item_happy_game_two_landlord, layout, true)
                slot.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                layout.clickDelay {
                    clickListener?.onItemClick("TWO_LANDLORD_LITE")
                }
            }

            "THREE_LANDLORD_LITE" -> {
                // The wrapper's vertical orientation, centering and background are set here in
                // code, not in the item layout.
                val layout = LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    gravity = Gravity.CENTER_HORIZONTAL
                    setBackgroundResource(R.drawable.bg_game_landlord_three)
                }
                LayoutInflater.from(context).inflate(R.layout.item_happy_game_three_landlord, layout, true)
                slot.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                layout.clickDelay {
                    clickListener?.onItemClick("THREE_LANDLORD_LITE")
                }
            }

            "BILLIARDS" -> addBilliardsView(slot)

            "FIVE_IN_A_ROW" -> addGobangView(slot)

            "CHESS" -> addChessView(slot)
        }
    }

    /**
     * Like the gobang and billiards builders, this adds one image that fills the slot and reports
     * its fixed type string on click.
     */
    private fun addChessView(slot: ViewGroup) {
        val imageView = LabelImageView(context).apply {
            setImageResource(R.drawable.ic_chess_happy_beans)
            contentDescription = context.getString(R.string.happy_beans_game_chess)
        }
        slot.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.clickDelay {
            clickListener?.onItemClick("CHESS")
        }
    }

    private fun addGobangView(slot: ViewGroup) {
        val imageView = LabelImageView(context).apply {
            setImageResource(R.drawable.ic_gobang_happy_beans)
            contentDescription = context.getString(R.string.happy_beans_game_gobang)
        }
        slot.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.clickDelay {
            clickListener?.onItemClick("FIVE_IN_A_ROW")
        }
    }

    private fun addBilliardsView(slot: ViewGroup) {
        val imageView = LabelImageView(context).apply {
            setImageResource(R.drawable.ic_billiards_happy_beans)
            contentDescription = context.getString(R.string.happy_beans_game_billiards)
        }
        slot.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView.clickDelay {
            clickListener?.onItemClick("BILLIARDS")
        }
    }

    val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Same caching as elsewhere: hits are stored by id, and misses are retried on each call.
     */
    fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById<View?>(viewId)
            if (view != null) {
                viewCache[viewId] = view
            }
        }
        return view
    }

    /**
     * Clears stored references, so later lookups go back to findViewById.
     */
    fun clearViewCache() {
        viewCache.clear()
    }
}
