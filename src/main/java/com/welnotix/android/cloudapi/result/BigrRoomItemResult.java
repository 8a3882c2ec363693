/*
 * A tycoon ("shenhao") room's seat list: each PosBean is one seat with its holder, state and stream.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class BigrRoomItemResult extends BaseResult {
    @SerializedName("data")
    private List<PosBean> data;

    /** The room's own name and signature (edited from ShenHaoRoomNameDialog). */
    public String name;
    public String signature;

    public List<PosBean> getDataList() {
        if (data == null) {
            data = new ArrayList<>();
        }
        return data;
    }

    public static class PosBean {
        public int pos;
        public long uid;
        public int status;
        public String nickname = "";
        public String pic = "";
        public PullUrl pull_url = new PullUrl();
        public RoomStarResult.StarFamily family;
        /** 1: video seat, 2: voice seat */
        public int type;

        public boolean isVideo() {
            return type == 1;
        }

        public boolean isVoice() {
            return type == 2;
        }
    }

    /** The seat's stream addresses. */
    public static class PullUrl {
        public String rtmp_url = "";
        public String flv_url = "";
    }
}
