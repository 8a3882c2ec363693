/*
 * Exposes showing the limited-time gift bag as a no-argument function, which calls
 * passiveShow(true, false) on the shared LimitTimeGiftBagHelper instance.
 */
package com.elvedor.android.im

import com.elvedor.android.helper.LimitTimeGiftBagHelper

/**
 * 显示限时礼包操作类
 * 用于在私聊对话页面显示限时礼包
 */
internal object ShowLimitTimeGiftBagAction : () -> Unit {
    override fun invoke() {
        showLimitTimeGiftBag()
    }

    /**
     * 显示限时礼包
     */
    fun showLimitTimeGiftBag() {
        LimitTimeGiftBagHelper.instance.passiveShow(true, false)
    }
}
