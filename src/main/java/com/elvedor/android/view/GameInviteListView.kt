/*
 * Shows a picker of four game items (billiards, five-in-a-row, chess, two-player landlord) inside
 * an inflated layout and tracks which one is chosen. Each click handler clears the selected state
 * of the other three items, stores the game code in selectGameType and reports it to the optional
 * OnSelectItemListener, all between instrumentation enter/exit calls and followed by an analytics
 * click event. showGame works differently: it narrows the view to a single item by hiding the rest
 * and marking that one selected, without touching selectGameType or calling the listener. Views
 * are reached through synthetic accessors of layout_game_list, so the layout must be inflated
 * before init runs.
 */
package com.elvedor.android.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.ImageUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.elvedor.android.bean.FunnyGameBean
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import kotlinx.android.synthetic.main.layout_game_list.*

@NBSInstrumented
class GameInviteListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    // Inflating with attachToRoot set to true adds the layout's children to this ConstraintLayout,
    // and this initializer runs before the init block, so the synthetic view references used there
    // already exist.
    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.layout_game_list, this, true)
    private var itemListener: OnSelectItemListener? = null

    // Game code of the last clicked item; it holds TWO_LANDLORD_LITE until a click handler changes it, and
    // showGame never updates it.
    var selectGameType: String = "TWO_LANDLORD_LITE"

    // Receives the game code string of the clicked item, the same value just written to
    // selectGameType.
    interface OnSelectItemListener {
        fun onItemSelected(gameType: String)
    }

    init {
        // The two-player landlord item starts out selected while the other three do not.
        twoLandlordLite.isSelected = true

        // Each picture comes from FunnyGameBean.getGamePic, keyed by the same code that the
        // matching click handler reports.
        ImageUtils.loadImage(imageTableTennis, FunnyGameBean.getGamePic("BILLIARDS"))
        ImageUtils.loadImage(imageGobang, FunnyGameBean.getGamePic("FIVE_IN_A_ROW"))
        ImageUtils.loadImage(imageChess, FunnyGameBean.getGamePic("CHESS"))
        ImageUtils.loadImage(imageTwoLandlordLite, FunnyGameBean.getGamePic("TWO_LANDLORD_LITE"))

        // Each item routes to its own handler, and the lambdas only forward the clicked view.
        flGobang.setOnClickListener { onGobangClicked(it) }
        flTableTennis.setOnClickListener { onTableTennisClicked(it) }
        flChess.setOnClickListener { onChessClicked(it) }
        twoLandlordLite.setOnClickListener { onTwoLandlordLiteClicked(it) }
    }

    // Registering a listener also clears the initial selection on the two-player landlord item, so
    // no item looks selected until a click or a showGame call. Passing null is accepted and stops
    // click notifications, because every handler calls the listener through a safe call.
    fun setOnSelectItemListener(listener: OnSelectItemListener?) {
        itemListener = listener
        twoLandlordLite.isSelected = false
    }

    // All four handlers follow one pattern: reset the other items so exactly one stays selected,
    // record and report the code, then close the instrumentation action before sending the
    // analytics click event.
    private fun onGobangClicked(clickedView: View) {
        NBSActionInstrumentation.onClickEventEnter(clickedView)
        flTableTennis.isSelected = false
        flGobang.isSelected = true
        flChess.isSelected = false
        twoLandlordLite.isSelected = false
        selectGameType = "FIVE_IN_A_ROW"
        // The listener runs after selectGameType is written, so it can read the new value back
        // from this view.
        itemListener?.onItemSelected("FIVE_IN_A_ROW")
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(clickedView as View?)
    }

    private fun onTableTennisClicked(clickedView: View) {
        NBSActionInstrumentation.onClickEventEnter(clickedView)
        flTableTennis.isSelected = true
        flGobang.isSelected = false
        flChess.isSelected = false
        twoLandlordLite.isSelected = false
        selectGameType = "BILLIARDS"
        itemListener?.onItemSelected("BILLIARDS")
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(clickedView as View?)
    }

    private fun onChessClicked(clickedView: View) {
        NBSActionInstrumentation.onClickEventEnter(clickedView)
        flTableTennis.isSelected = false
        flGobang.isSelected = false
        flChess.isSelected = true
        twoLandlordLite.isSelected = false
        selectGameType = "CHESS"
        itemListener?.onItemSelected("CHESS")
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(clickedView as View?)
    }

    private fun onTwoLandlordLiteClicked(clickedView: View) {
        NBSActionInstrumentation.onClickEventEnter(clickedView)
        flTableTennis.isSelected = false
        flGobang.isSelected = false
        flChess.isSelected = false
        twoLandlordLite.isSelected = true
        selectGameType = "TWO_LANDLORD_LITE"
        itemListener?.onItemSelected("TWO_LANDLORD_LITE")
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(clickedView as View?)
    }

    // Shows only the item for gameCode and marks it selected. Null or unknown codes match no
    // branch and leave visibility and selection unchanged. Selected state on the hidden items is
    // not reset here.
    fun showGame(gameCode: String?) {
        when (gameCode) {
            "FIVE_IN_A_ROW" -> {
                flTableTennis.visibility = View.GONE
                flGobang.visibility = View.VISIBLE
                flChess.visibility = View.GONE
                twoLandlordLite.visibility = View.GONE
                flGobang.isSelected = true
            }
            "THREE_LANDLORD_LITE" -> {
                // The three-player game reuses the two-player item with its own title and picture
                flTableTennis.visibility = View.GONE
                flGobang.visibility = View.GONE
                flChess.visibility = View.GONE
                twoLandlordLite.visibility = View.VISIBLE
                twoLandlordLite.isSelected = true
                textTwoLandlordLiteTitle.text = "经典斗地主"
                // Loads the three-player picture over the one set in init.
                ImageUtils.loadImage(imageTwoLandlordLite, FunnyGameBean.getGamePic("THREE_LANDLORD_LITE"))
            }
            "CHESS" -> {
                flTableTennis.visibility = View.GONE
                flGobang.visibility = View.GONE
                flChess.visibility = View.VISIBLE
                twoLandlordLite.visibility = View.GONE
                flChess.isSelected = true
            }
            "BILLIARDS" -> {
                flTableTennis.visibility = View.VISIBLE
                flGobang.visibility = View.GONE
                flChess.visibility = View.GONE
                twoLandlordLite.visibility = View.GONE
                flTableTennis.isSelected = true
            }
            "TWO_LANDLORD_LITE" -> {
                flTableTennis.visibility = View.GONE
                flGobang.visibility = View.GONE
                flChess.visibility = View.GONE
                twoLandlordLite.visibility = View.VISIBLE
                twoLandlordLite.isSelected = true
            }
        }
    }
}
