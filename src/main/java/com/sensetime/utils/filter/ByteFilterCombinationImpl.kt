/*
 * Applies beauty, makeup and filter settings read from BeautyDataHelper to an EffectManager,
 * making each engine call inside a block passed to effectManager.a. It keeps its own list of
 * composer node keys, grown by addComposerNode and shrunk by removeComposerNode, and release
 * clears that list before releasing the engine through BeautyHelperManager. Every
 * Boolean-returning method returns true whatever happens.
 */
package com.sensetime.utils.filter

import android.util.Log
import com.bytedance.labcv.core.effect.EffectManager
import com.welnotix.android.sdk.lib.util.LogUtils
import com.sensetime.data.BeautyBaseData
import com.sensetime.utils.BeautyHelperManager
import com.sensetime.utils.cache.BeautyDataHelper

class ByteFilterCombinationImpl(
    var effectManager:EffectManager) : FilterCombinationInterface {

    val tag = "ByteFilter"
    //可设置的效果集合
    private val filterKeys = mutableListOf<String>()
    /**
     * Null or empty keys are ignored and duplicates skipped, so the list holds each key once in
     * first-added order.
     */
    private fun addFilterKey(filterKey: String?) {
        if (filterKey.isNullOrEmpty()) {
            return
        }
        if (!filterKeys.contains(filterKey)) {
            filterKeys.add(filterKey)
        }
    }
    fun applyCurrentBeauty() {
        val filterData = BeautyDataHelper.getEffectData()
        filterData?.let{applyEffectPath(it.path)}
    }
    /**美颜*/
    override fun applyBeauty() {
        LogUtils.d(tag, "设置美颜参数")
        // The !! throws if BeautyDataHelper returns no list; each entry's node is registered
        // before its intensity is written to each of its keys.
        val beautyDataList =BeautyDataHelper.getBeautyDataList(true)!!
        for (i in beautyDataList) {
            addComposerNode(i.composerNode?.a())
            this@ByteFilterCombinationImpl.applyBeautyData(i)
        }
    }
    /**美妆*/
    override fun applyMakeup() {
        LogUtils.d(tag, "设置美妆参数")
        val filterData =BeautyDataHelper.getMakeupData()
        if (filterData != null) {
            addComposerNode(filterData.path)
            this@ByteFilterCombinationImpl.applyBeautyData(BeautyDataHelper.getMakeupData())
        }
    }

    override fun reset() {
    }

    /**
     * Makeup is not part of applyAll, so it has to be applied with a separate applyMakeup call.
     */
    override fun applyAll() {
        applyBeauty()
        applyFilter()
    }
    override fun applyFilter() {
        LogUtils.d(tag, "设置滤镜参数")
        val filterData = BeautyDataHelper.getFilterData()
        filterData?.let {
            // The path is set first and the intensity second; with no filter data neither call
            // happens.
            setFilter(it.path)
            updateFilterIntensity(it.intensity)
        }
    }

    override fun release() {
        filterKeys.clear()
        BeautyHelperManager.release()
    }

    override fun addComposerNode(filterKey: String?): Boolean {
        effectManager.a {
            addFilterKey(filterKey)
            // The whole key list is sent each time rather than just the new key: adding "x", then
            // "y", then "x" again sends [x], then [x, y], then [x, y].
            effectManager.a(filterKeys.toTypedArray())
        }
        return true
    }

    override fun removeComposerNode(filterKey: String?) {
        effectManager.a {
            filterKeys.remove(filterKey)
            // Only the removed key is passed here, unlike addComposerNode, which passes the full
            // list.
            effectManager.c(arrayOf(filterKey))
        }
    }
    override fun updateComposerNode(nodePath: String?, tag: String?, value: Float): Boolean  {
        effectManager.a {
            effectManager.a(nodePath, tag, value)
        }
        return true
    }

    override fun applyBeautyData(parentModel: BeautyBaseData?): Boolean  {
        effectManager.a {
            // A null model or composerNode sends nothing; otherwise every key in keyArray gets the
            // same parentModel.intensity.
            parentModel?.composerNode?.let{ model ->
                model.keyArray.forEach { tag ->
                    effectManager.a(model.a(), tag, parentModel.intensity)
                }
            }
        }
        return true
    }
    override fun applyEffectPath(nodePath: String?): Boolean {
        effectManager.a{
            effectManager.c(nodePath)
        }
        return true
    }
    /**滤镜路径设置*/
    override fun setFilter(nodePath: String?): Boolean {
        effectManager.a{
            effectManager.a(nodePath)
            Log.i("xxbbcc","setFilter="+nodePath)
        }
        return true
    }

    override fun updateFilterIntensity(filterIntensity: Float): Boolean {
        effectManager.a{
            effectManager.a(filterIntensity)
            Log.i("xxbbcc","updateFilterIntensity="+filterIntensity)
        }
        return true
    }

    override fun setClose(close: Boolean) {

    }

    override fun setUseByteModel(useBytModel: Boolean) {

    }
}
