/*
 * Shows the logged-in user's level, a progress bar toward the next level and a caption, and can
 * preview how far a chosen gift would move that bar. Level data come from LevelUtils and are based
 * on the user's total coin spend. updateLevelInfo draws the current state and returns that info.
 * showGiftExpPreview redraws the current state and then lays the gift's experience over it as
 * secondary progress. On attach the view hides itself unless a user is logged in and a user info
 * result exists; otherwise it refreshes.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.cloudapi.result.GiftListResult
import com.welnotix.android.framework.utils.LevelUtils
import com.welnotix.android.framework.utils.UserUtils
import com.welnotix.android.sdk.lib.util.StringUtils
import com.welnotix.android.utils.coloredSpannable
import com.welnotix.android.utils.gradientSpannable
import com.welnotix.android.widget.common.span.LinearGradientFontSpan

import kotlinx.android.synthetic.main.room_multiple_gift_exp_progress.view.*

/**
 * 房间礼物面板--等级经验进度条
 */
class RoomMultipleGiftExpProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    init {
        LayoutInflater.from(context).inflate(R.layout.room_multiple_gift_exp_progress, this, true)
    }


    // Visibility is decided again on every attach, so a view that is reattached after logout
    // becomes GONE.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!UserUtils.isLoggedIn() || UserUtils.getUserInfoResult() == null){
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        refreshFromUser()

    }

    // Computes level info from coin spend, using 0 when finance is missing, and sets the primary
    // bar to the fraction of the level reached. It picks one of three captions: a start prompt at
    // level 0 with no progress, the experience still needed when below the top level, or the
    // top-level text. It returns the info so callers reuse the same level numbers.
    private fun updateLevelInfo(userInfo: UserInfo): LevelUtils.UserLevelInfo {
        val levelInfo = LevelUtils.getUserLevelInfo(userInfo.getFinance()?.getCoinSpendTotal() ?: 0L)
        // Multiplies before dividing so the fraction does not collapse to 0. With max 100, current
        // 30 and next 120, 100*30/120 gives progress 25.
        val exp = ((progressBar.max * levelInfo.getCurrentExp()).toFloat() / levelInfo.getNextLevelExp()).toInt()
        progressBar.progress = exp
        val level = levelInfo.getLevel().toInt()
        if (exp == 0 && level == 0) {
            tvExpNum.setText(
                coloredSpannable(
                    "送礼开启等级之旅~",
                    "#80ffffff"
                )
            )
        } else if (levelInfo.getLevel() < LevelUtils.USER_LEVEL_EXPS.size - 1) {
            // Any level below the last index of USER_LEVEL_EXPS still has a next level, so the gap
            // (next minus current) is shown.
            tvExpNum.setText(
                coloredSpannable(
                    "距离升级差 ${levelInfo.getNextLevelExp() - levelInfo.getCurrentExp()}经验值",
                    "#80ffffff"
                )
            )
        } else {
            tvExpNum.setText(
                coloredSpannable(
                    "最高等级无上荣耀～",
                    "#80ff133f"
                )
            )
        }
        tvCurrentLevel.setText(coloredSpannable("LV.${levelInfo.getLevel()}", "#80ffffff"))
        return levelInfo
    }


    private fun refreshFromUser() {
        if (UserUtils.isLoggedIn() && UserUtils.getUserInfoResult() != null){
            val userInfo = UserUtils.getUserInfoResult()!!.getData_2()
            updateLevelInfo(userInfo)
        }

    }

    /**
     * 根据所选礼物预先计算并展示送出后的经验值变化
     * @param gift 赠送的礼物信息，为空时清除预览进度
     * @param num 赠送数量，不大于0时不展示
     */
    fun showGiftExpPreview(gift: GiftListResult.Gift?, exp: Long, num: Int) {
        if (!UserUtils.isLoggedIn() ||UserUtils.getUserInfoResult()==null) {

        } else {
            val userInfo = UserUtils.getUserInfoResult()!!.getData_2()
            val info = updateLevelInfo(userInfo)
            // The bar and caption are already redrawn at this point; a null gift only clears the
            // preview overlay.
            if (gift == null) {
                progressBar.secondaryProgress = 0
                return
            }
            if (num<=0){
                progressBar.secondaryProgress = 0
                return
            }
            // Experience per gift: a gift with no coin price adds its newcomer bonus to its base
            // experience while UserUtils.isWithinOneDay holds, and a priced gift uses only its
            // base. The result is scaled by exp and by num. For example, base 10, bonus 5, exp 1
            // and num 3 give 45.
            val addExp = (if (gift.getCoinPrice() <= 0L) {
                var allNewerAddedExp: Long = gift.getExp().toLong()
                if (UserUtils.isWithinOneDay()) {
                    allNewerAddedExp += gift.getNewer_added_exp()
                }
                allNewerAddedExp
            } else {
                gift.getExp().toLong()
            }) * exp * num
            // Secondary progress marks where the bar would stand after sending, on the same scale
            // as the primary. Reaching max means the preview crosses into the next level.
            val secondProgress = ((progressBar.max * (info.getCurrentExp() + addExp)).toFloat() / info.getNextLevelExp()).toInt()
            progressBar.secondaryProgress = secondProgress

            if (secondProgress >= progressBar.max) {
                if (info.getLevel() < LevelUtils.USER_LEVEL_EXPS.size - 1) {
                    // The target level is recomputed from total coin spend plus addExp, and
                    // LevelUtils.getLevelByCoin treats the added experience as coin spend.
                    val level = LevelUtils.getLevelByCoin(((userInfo.getFinance()?.getCoinSpendTotal() ?: 0L) + addExp))
                    tvExpNum.setText(
                        gradientSpannable(
                            "+${StringUtils.formatNumber(addExp)}升至  LV.$level",
                            "#80ff133f",
                            "#80ff133f",
                            LinearGradientFontSpan.MODE_HEIGHT
                        )
                    )
                } else {
                    tvExpNum.setText(
                        coloredSpannable(
                            "最高等级无上荣耀～",
                            "#80ff133f"
                        )
                    )
                }
            } else {
                tvExpNum.setText(
                    coloredSpannable(
                        "+${StringUtils.formatNumber(addExp)}",
                        "#80ff133f"
                    )
                )
            }
        }
    }
}
