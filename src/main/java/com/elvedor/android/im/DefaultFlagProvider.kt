/*
 * Supplies a constant false from both invoke and getDefaultFlag, and PanelHeightMeasurerConfig
 * passes this object as a function.
 */
package com.elvedor.android.im

/**
 * 默认标志提供者
 * 用于获取默认标志值
 */
internal object DefaultFlagProvider : () -> Boolean {
    override fun invoke(): Boolean {
        return false
    }

    /**
     * 获取默认标志
     * @return 默认标志值（false）
     */
    fun getDefaultFlag(): Boolean {
        return false
    }
}
