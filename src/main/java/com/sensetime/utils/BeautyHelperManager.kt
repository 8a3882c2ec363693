/*
 * Process-wide holder for the effect engine and its filter helper: setEffectManager must run
 * first, since it builds filterHelper and loads saved beauty settings into BeautyDataHelper, and
 * release drops the engine.
 */
package com.sensetime.utils

import com.bytedance.labcv.core.effect.EffectManager
import com.google.gson.reflect.TypeToken
import com.welnotix.android.framework.control.observer.IssueKey
import com.welnotix.android.framework.control.observer.OnDataChangeObserver
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.sensetime.data.BeautyBaseData
import com.sensetime.utils.cache.BeautyDataHelper
import com.sensetime.utils.filter.ByteFilterCombinationImpl

object BeautyHelperManager : OnDataChangeObserver {
    // 字节渲染引擎
    private var manager: EffectManager? = null

    fun setEffectManager(newManager: EffectManager?) {
        manager = newManager
        // A null manager leaves the previous filterHelper in place, yet the saved configuration is
        // still reloaded.
        if (newManager != null) {
            filterHelper = ByteFilterCombinationImpl(newManager)
        }
        initConfig()
    }
    fun getEffectManager(): EffectManager? = manager

    var filterHelper: ByteFilterCombinationImpl? = null
        private set

    var level = 0
    var enabled = false
    val maxLevel = 3

    fun release() {
        manager?.c()
        manager = null
    }
    // 读取本地保存的美颜配置
    private fun initConfig() {
        // With no stored config nothing changes; otherwise the JSON is parsed as a list of
        // BeautyBaseData and replaces BeautyDataHelper's list.
        PropertiesUtils.getBeautyConfig()?.let {
            BeautyDataHelper.setBeautyDataList(
                JSONUtils.fromJson(
                    it,
                    object : TypeToken<List<BeautyBaseData?>>() {}.type
                ) as List<BeautyBaseData>?
            )
        }
    }

    override fun onDataChanged(issue: IssueKey?, data: Any?) {
    }
}
