/*
 * A chainable builder for one custom analytics event. The constructors set a JSONObject, the put,
 * putDate, addVersionParam and addUserId calls add keys, and track2 adds package name, channel and
 * client type before sending the object under the given event name. Values are written into the
 * held object itself, so any caller holding that object sees the changes.
 */
package com.welnotix.android.framework.support.sensors;

import com.welnotix.android.framework.base.BaseApplication;
import com.welnotix.android.framework.utils.UserUtils;
import com.welnotix.android.sdk.lib.util.DateUtils;
import com.welnotix.android.sdk.lib.util.EnvironmentUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 神策埋点 帮助类,相当于一个入口
 */
public class SensorsReportHelper {

    /**
     * Null only when the second constructor is given null. put would then throw
     * NullPointerException, while track2 returns early.
     */
    private JSONObject properties = null;

    public SensorsReportHelper() throws Exception {
        properties = new JSONObject();
    }

    /**
     * Keeps the caller's object itself, so later puts also change the caller's JSONObject.
     */
    public SensorsReportHelper(JSONObject properties) throws Exception {
        this.properties = properties;
    }

    public SensorsReportHelper addVersionParam() throws JSONException {
        this.put(SensorsConfig.VERSION, EnvironmentUtils.GeneralParameters.getVersion());
        return this;
    }

    public SensorsReportHelper addUserId() throws JSONException {
        this.put("user_memeid", UserUtils.getUserId());
        return this;
    }

    /**
     * 用户自定义事件
     *
     * @param eventName 事件名
     */
    public void track2(String eventName) throws Exception {

        // A blank event name also sends nothing and adds none of the fixed keys.
        if (properties == null || StringUtils.isEmpty(eventName)) return;
        // The fixed keys are written last, so they replace any values the caller put under the
        // same names.
        this.put("packageName", EnvironmentUtils.getPackageName());
        this.put("channel", EnvironmentUtils.Config.getChannel());
        this.put("client_type", "Android");
        SensorsDataAPI.sharedInstance(BaseApplication.getApplication()).track(eventName, properties);
    }


    public SensorsReportHelper put(String key, Object value) throws JSONException {

        properties.put(key, value);
        return this;
    }

    public SensorsReportHelper putDate(String key) throws JSONException {

        // Stores the current time as text under key, formatted by DateUtils.formatNow(7).
        properties.put(key, DateUtils.formatNow(7));
        return this;
    }

    public JSONObject getProperties() {
        return properties;
    }
}
