/*
 * Maps a numeric action from the love house UI to a fragment operation. 0 and 1 call
 * requestLoveHouse with false and true, 3 opens the love house web page at PPConstant.VIP_URL, and
 * any other value, including 2, does nothing.
 */
package com.elvedor.android.im

import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import com.elvedor.android.bean.H5Type

/**
 * 爱情小屋操作监听器
 * 用于处理爱情小屋相关的操作
 */
internal class LoveHouseActionListener(
    private val fragment: PPPrivateConversationFragment // 私聊对话页面
) : (Number) -> Unit {
    override fun invoke(value: Number) {
        // toInt truncates, so a value such as 1.9 is handled as 1.
        handleLoveHouseAction(value.toInt())
    }

    /**
     * 处理爱情小屋操作
     * @param i 操作索引
     */
    fun handleLoveHouseAction(i: Int) {
        if (i == 0) {
            fragment.conversationViewModel.requestLoveHouse(false)
        } else if (i == 1) {
            fragment.conversationViewModel.requestLoveHouse(true)
        } else if (i == 3) {
            // 打开爱情小屋H5页面
            CommonWebActivity.launch(fragment.requireContext(), PPConstant.VIP_URL, H5Type.PP_LOVE_HOUSE)
        }
    }
}
