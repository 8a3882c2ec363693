/*
 * Reads the SmAntiFraud key settings from cached properties and starts the SmAntiFraud SDK with
 * them. getKeyConfig turns the JSON stored under shumei_key_config into a ShumeiKeyConfig,
 * returning null when the entry is missing or empty. initShumei acts only in the process named
 * com.valmenix.yuanquan. It starts the SDK only when app id, organization, ainfo key and public key
 * are all present; otherwise it logs an error.
 */
package com.welnotix.android.utils

import android.app.Application
import com.google.gson.reflect.TypeToken
import com.ishumei.smantifraud.SmAntiFraud
import com.welnotix.android.framework.base.BaseApplication
import com.welnotix.android.framework.storage.cache.Cache
import com.welnotix.android.sdk.lib.util.EnvironmentUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.welnotix.android.sdk.lib.util.LogUtils
import com.elvedor.android.base.SmAntiFraudImpl
import com.elvedor.android.bean.ShumeiKeyConfig
import java.util.HashSet

object ShumeiConfigUtils {

    fun getKeyConfig() : ShumeiKeyConfig?{
        val shumeiKeyConfigStr = Cache.getProperties()?.get("shumei_key_config")
        val shumeiKeyConfig : ShumeiKeyConfig?
        if (shumeiKeyConfigStr == null) {
            shumeiKeyConfig = null
        } else if (shumeiKeyConfigStr.isEmpty()) {
            shumeiKeyConfig = null
        } else {
            // The anonymous TypeToken subclass captures the ShumeiKeyConfig type for
            // JSONUtils.fromJson.
            val jsonType = object : TypeToken<ShumeiKeyConfig>() {}.type
            shumeiKeyConfig = JSONUtils.fromJson(shumeiKeyConfigStr, jsonType) as ShumeiKeyConfig?
        }
        return shumeiKeyConfig
    }


    /**
     * 初始化数美SDK
     */
    @JvmStatic
    fun initShumei(context: Application) {
        LogUtils.logInfo("SmAnti", "initShuMeiFromFlint()")
        // 只在主进程进行初始化
        if ("com.valmenix.yuanquan" == com.welnotix.android.Application.getProcessName(context)) {
            val config: ShumeiKeyConfig? = getKeyConfig()
            // A null config fails the first check through the safe call, so a missing or empty
            // cache entry ends in the error log below.
            if (config?.app_id != null && config.shumei_orga != null && config.shumei_ainfo!= null && config.shumei_public_key!= null) {
                SmAntiFraud.registerServerIdCallback(SmAntiFraudImpl())
                val option = SmAntiFraud.SmOption()
                option.organization = config.shumei_orga
                option.appId = config.app_id
                option.publicKey = config.shumei_public_key
                option.ainfoKey = config.shumei_ainfo
                val notCollects: MutableSet<String> =  HashSet()
                notCollects.add("mac")
                notCollects.add("net")
                option.notCollect = notCollects
                option.channel = EnvironmentUtils.Config.getChannel()
                SmAntiFraud.create(context, option)
                // BaseApplication.deviceId receives the same organization value given to the
                // option.
                BaseApplication.deviceId = config.shumei_orga
                LogUtils.logInfo("SmAnti", "organization_id = " + option.organization)
                LogUtils.logInfo("SmAnti", "appId = " + option.appId)
            } else {
                LogUtils.logError("SmAnti", "shumeiConfig get errror")
            }
        }
    }
}
