/*
 * Supplies the resource id of the ivFunnyGame view. invoke and getFunnyGameViewId return the same
 * value, and PanelHeightMeasurerConfig passes this object as a function.
 */
package com.elvedor.android.im

import com.valmenix.yuanquan.R

/**
 * 趣味游戏视图ID提供者
 * 用于获取趣味游戏图标的视图ID
 */
internal object FunnyGameViewIdProvider : () -> Int {
    override fun invoke(): Int {
        return getFunnyGameViewId()
    }

    /**
     * 获取趣味游戏视图ID
     * @return 趣味游戏图标的视图ID
     */
    fun getFunnyGameViewId(): Int {
        return R.id.ivFunnyGame
    }
}
