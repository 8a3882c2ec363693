/*
 * Supplies the chat panel height as 131 converted by DisplayUtils.toAutoSizePixels; the input is
 * constant, so no measuring happens here.
 */
package com.elvedor.android.im

import com.welnotix.android.framework.utils.DisplayUtils

/**
 * 面板高度提供者
 * 用于获取聊天面板的高度
 */
internal object PanelHeightProvider : () -> Int {
    override fun invoke(): Int {
        return getPanelHeight()
    }

    /**
     * 获取面板高度
     * @return 面板高度（像素）
     */
    fun getPanelHeight(): Int {
        return DisplayUtils.toAutoSizePixels(131)
    }
}
