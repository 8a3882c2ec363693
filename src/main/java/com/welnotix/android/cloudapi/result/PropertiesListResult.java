/*
 * A list reply of settings, where each Data pairs an _id with a content string. The public
 * constants are fixed String values that callers can use as ids when picking an entry. Both Data
 * values are raw strings, so any number, flag or JSON held in content has to be parsed by the
 * reader, and absent keys give null.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PropertiesListResult extends DataListResult<PropertiesListResult.Data> {
    public static final String PLAY_GAME = "play_game_h5";
    public static final String SHARE = "share";
    public static final String ZEGO_AV_CONFIG = "zegoAvConfig";
    public static final String SOCKET_IP = "socket_ip_v2";
    public static final String WEBVIEW_CACHE = "webviewCache";
    public static final String HOOK_STACK_SIZE = "hookStackSize";
    public static final String H5_GIFT_RECREATE_TIMES = "h5RecreateTimes";
    public static final String SVGA_RECYCLE = "svgaRecycle";
    public static final String OOMREPORT = "oomReport";
    public static final String NEW_API_URL = "pp_new_api_url";
    public static final String STRAIGHT_WAY_TO_PK = "straightWayToPK";
    public static final String DAGUAN_RECOMM_DISPLAY_FLAG = "daguan_recomm_display_flag";
    public static final String FIRST_RECHARGE_PRICE_LIST = "first_recharge_price_list";
    public static final String SECOND_RECHARGE_PRICE_LIST = "second_recharge_price_list";
    public static final String TELEPHONE_PREFIX_CODE = "telephone_prefix_code";

    private static final long serialVersionUID = 8735286694614411097L;

    /**
     * Has getters only, so an entry holds exactly what parsing gave it; its serialVersionUID is
     * fixed apart from the outer class's.
     */
    public static class Data implements Serializable {

        private static final long serialVersionUID = 6266060943443678302L;
        @SerializedName("_id")
        private String mId;
        @SerializedName("content")
        private String mContent;

        public String getId() {
            return mId;
        }

        public String getContent() {
            return mContent;
        }

    }

}
