/*
 * Configures a PanelHeightMeasurerBuilder by handing it the three provider objects. Each provider
 * can be passed directly because it implements a Kotlin function type.
 */
package com.elvedor.android.im

import com.effective.android.panel.interfaces.PanelHeightMeasurerBuilder

/**
 * 面板高度测量器配置
 * 用于配置聊天面板的高度测量参数
 */
internal object PanelHeightMeasurerConfig : Function1<PanelHeightMeasurerBuilder, Unit> {
    override fun invoke(builder: PanelHeightMeasurerBuilder) {
        configurePanelHeight(builder)
    }

    /**
     * 配置面板高度
     * @param builder 面板高度测量构建器
     */
    fun configurePanelHeight(builder: PanelHeightMeasurerBuilder) {
        // The height provider goes to a, the view id provider to b and the flag provider to c.
        // Each of these calls takes a function of the matching return type.
        builder.a(PanelHeightProvider)
        builder.b(FunnyGameViewIdProvider)
        builder.c(DefaultFlagProvider)
    }
}
