/*
 * Shows the signed-in user's level progress: the current and next level labels, a primary bar for
 * the experience already earned, and a secondary bar previewing the experience a pending gift
 * would add. Both onAttachedToWindow and showGiftProgress read the cached user info and go through
 * bindUserLevel, which fills the labels and the primary progress and returns the level info.
 * showGiftProgress uses that level info to compute the secondary progress. Visibility is only
 * decided on attach, so later calls never show or hide the view.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.cloudapi.result.GiftListResult.Gift
import com.welnotix.android.framework.modules.live.LiveModule
import com.welnotix.android.framework.utils.LevelUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.widget.live.LevelSpanUtils
import kotlinx.android.synthetic.main.room_gift_exp_view.view.*

class RoomGiftExpProgressBar : RelativeLayout {
    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        LayoutInflater.from(context).inflate(R.layout.room_gift_exp_view, this, true)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Both checks are needed because refreshUserLevel dereferences the cached result's data;
        // without either one the bar is hidden instead.
        if (UserUtils.isLoggedIn() && UserUtils.getUserInfoResult() != null) {
            visibility = View.VISIBLE
            refreshUserLevel()
        } else {
            visibility = View.GONE
        }
    }

    // Experience comes from total coins spent, and a missing finance record counts as 0. Progress
    // is scaled to the bar's max; for example, max 100, currentExp 30 and levelExp 120 give 3000 /
    // 120 = 25.
    private fun bindUserLevel(result: UserInfo): LevelUtils.UserLevelInfo {
        val finance = result.finance
        val levelInfo =
            LevelUtils.getLevelInfo(
                finance?.coinSpendTotal ?: 0L)
        progressBar.progress =
            ((progressBar.max * levelInfo.currentExp()).toFloat() / levelInfo.levelExp()).toInt()
        val currentLevel = levelInfo.level()
        LevelSpanUtils.showStarLevelText(context,tvCurrentLevel, currentLevel.toInt())
        // A level index at or past the end of LEVEL_TABLE means there is no higher level, so the
        // next label repeats the current level.
        if (levelInfo.levelIndex() < LevelUtils.LEVEL_TABLE.size) {
            LevelSpanUtils.showStarLevelText(context,tvNextLevel, currentLevel.toInt() + 1)
        } else {
            LevelSpanUtils.showStarLevelText(context,tvNextLevel, currentLevel.toInt())
        }
        return levelInfo
    }


    private fun refreshUserLevel() {
        if (UserUtils.isLoggedIn() && UserUtils.getUserInfoResult() != null) {
            var result = UserUtils.getUserInfoResult().data_2
            bindUserLevel(result)
        }
    }

    // The labels and primary progress are rebound on every call, so the preview always starts from
    // fresh user data.
    fun showGiftProgress(gift: Gift?, num: Long) {
        if (UserUtils.isLoggedIn() && UserUtils.getUserInfoResult() != null) {
            var result = UserUtils.getUserInfoResult().data_2
            val levelInfo = bindUserLevel(result)
            if (gift == null) {
                // A null gift clears the preview, leaving only the primary progress.
                progressBar.secondaryProgress = 0
            } else {
                // A free gift adds num experience and a paid gift adds num times its coin price.
                // For example, price 10 and num 5 add 50; with currentExp 30, levelExp 120 and max
                // 100 the secondary progress is 100 * 80 / 120 = 66.
                val totalCurrentExp =
                    if (LiveModule.isFreeGift(gift.id)) num else num * gift.getCoinPrice()
                progressBar.secondaryProgress =
                    ((progressBar.max * (levelInfo.currentExp() + totalCurrentExp))
                        .toFloat() / levelInfo.levelExp()).toInt()
            }
        }
    }

}
