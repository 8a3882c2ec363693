/*
 * Runs when the chat input panel switches. It always scrolls the conversation to the bottom. When
 * the new panel is bound to the emoji trigger view, it also records a click event tagged with the
 * fragment's target id.
 */
package com.elvedor.android.im

import com.effective.android.panel.view.panel.IPanelView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.sensors.SensorsAutoTrackUtils

/**
 * 面板视图切换监听器
 * 用于处理面板切换事件
 */
internal class PanelViewSwitchListener(
    private val fragment: PPPrivateConversationFragment // 私聊对话页面
) : (IPanelView?) -> Unit {
    override fun invoke(panelView: IPanelView?) {
        onPanelViewSwitched(panelView)
    }

    /**
     * 面板视图切换后的处理
     * @param panelView 面板视图对象
     */
    fun onPanelViewSwitched(panelView: IPanelView?) {
        fragment.scrollToBottom()
        // A null panel only scrolls.
        if (panelView != null && panelView.bindingTriggerViewId == R.id.ivEmoji) {
            SensorsAutoTrackUtils.getInstance().trackClickWithProperty(null, "Af007b005", fragment.targetId)
        }
    }
}
