/*
 * Zego settings kept in the app's shared preferences: the app id and key, the Zego user, test
 * mode, the video quality level and the capture/filter/render/codec switches ZegoApiManager reads.
 */
package com.welnotix.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.welnotix.android.framework.base.BaseApplication;

public class ZegoPreference {
    private static final String NAME = "zego_preference";
    private static volatile ZegoPreference instance;
    /** Prefix of the replies to the zego command messages. */
    public final String prefix = "[zego] ";
    private final SharedPreferences sp;

    private ZegoPreference(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static ZegoPreference getInstance() {
        if (instance == null) {
            synchronized (ZegoPreference.class) {
                if (instance == null) instance = new ZegoPreference(BaseApplication.getApplication());
            }
        }
        return instance;
    }


    public long getAppId() { return sp.getLong("app_id", 0L); }
    public void setAppId(long appId) { sp.edit().putLong("app_id", appId).apply(); }

    public byte[] getAppKey() {
        String key = sp.getString("app_key", null);
        return key == null ? null : Base64.decode(key, Base64.NO_WRAP);
    }
    public void setAppKey(byte[] appKey) {
        sp.edit().putString("app_key", appKey == null ? null : Base64.encodeToString(appKey, Base64.NO_WRAP)).apply();
    }

    public String getUserId() { return sp.getString("user_id", ""); }
    public void setUserId(String userId) { sp.edit().putString("user_id", userId).apply(); }
    public String getUserName() { return sp.getString("user_name", ""); }
    public void setUserName(String userName) { sp.edit().putString("user_name", userName).apply(); }
    /** The id the app runs Zego under: the app id and the Zego user. */
    public String getZegoId() { return getAppId() + "_" + getUserId(); }

    /** The current network type, as the stream reports carry it. */
    public String getNetworkType() {
        return String.valueOf(com.welnotix.android.sdk.lib.util.EnvironmentUtils.GeneralParameters.getNetworkType());
    }

    public void setTestMode(boolean test) { sp.edit().putBoolean("test_mode", test).apply(); }
    public boolean getTestMode(boolean def) { return sp.getBoolean("test_mode", def); }
    public int getVideoQuality(int def) { return sp.getInt("video_quality", def); }

    public boolean getUseYuvRender(boolean def) { return sp.getBoolean("use_yuv_render", def); }
    public boolean getUseFu(boolean def) { return sp.getBoolean("use_fu", def); }
    /** The beauty filter (ZegoOutFilterFactory) is what the beauty panels drive; nothing stores it off, so it is on. */
    public boolean getUseFilter(boolean def) { return sp.getBoolean("use_filter", true); }
    public boolean getAuxFlag(boolean def) { return sp.getBoolean("aux_flag", def); }
    public void setVideoFlag(boolean flag) { sp.edit().putBoolean("video_flag", flag).apply(); }
    public void setRenderFlag(boolean flag) { sp.edit().putBoolean("render_flag", flag).apply(); }
    public void setCaptureFlag(boolean flag) { sp.edit().putBoolean("capture_flag", flag).apply(); }

    public boolean getHardwareEncode(boolean def) { return sp.getBoolean("hardware_encode", def); }
    public void setHardwareEncode(boolean flag) { sp.edit().putBoolean("hardware_encode", flag).apply(); }
    public boolean getHardwareDecode(boolean def) { return sp.getBoolean("hardware_decode", def); }
    public void setHardwareDecode(boolean flag) { sp.edit().putBoolean("hardware_decode", flag).apply(); }
    public boolean getRateControl(boolean def) { return sp.getBoolean("rate_control", def); }
    public void setRateControl(boolean flag) { sp.edit().putBoolean("rate_control", flag).apply(); }
}
