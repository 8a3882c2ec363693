/*
 * Gson-mapped details for loading a star's stream: id, live flag, live type, nickname, a vtype
 * code and a map of pull URLs. The accessors only read or replace those fields.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.Map;

public class LianMaiLoadStarResult extends BaseResult {
    private static final long serialVersionUID = 3805223337923005402L;

    @SerializedName("id")
    private long id;

    /**
     * Primitive, so a missing "live" key reads as not live.
     */
    @SerializedName("live")
    private boolean live;

    /**
     * live_type and vtype are bare ints with 0 as the default when missing.
     */
    @SerializedName("live_type")
    private int live_type;

    @SerializedName("nick_name")
    private String nick_name;

    @SerializedName("vtype")
    private int vtype; // "vtype":1 为1v1 2多v多

    /**
     * Keys and values are kept exactly as sent under "pull_urls". The map is null when missing,
     * and the getter returns it without copying.
     */
    @SerializedName("pull_urls")
    private Map<String, String> urls;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isLive() {
        return live;
    }

    public void setLive(boolean live) {
        this.live = live;
    }

    public int getLive_type() {
        return live_type;
    }

    public void setLive_type(int live_type) {
        this.live_type = live_type;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public int getVtype() {
        return vtype;
    }

    public void setVtype(int vtype) {
        this.vtype = vtype;
    }

    public Map<String, String> getUrls() {
        return urls;
    }

    public void setUrls(Map<String, String> urls) {
        this.urls = urls;
    }
}
