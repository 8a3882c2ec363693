/*
 * Wraps a room's voice and live-type settings, which are read from the response's data object into
 * the nested Data record.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class RoomInfoResult extends BaseResult {

    /**
     * A fixed serial version keeps serialized instances readable while the field set stays the
     * same.
     */
    private static final long serialVersionUID = -1559431422033876585L;

    /**
     * Returns null when the response had no data key. Unlike the list results, this getter creates
     * no default.
     */
    public Data getmData() {
        return mData;
    }

    public void setmData(Data mData) {
        this.mData = mData;
    }

    @SerializedName("data")
    private Data mData;

    public static class Data implements Serializable{

    public boolean isVoice_live() {
        return voice_live;
    }

    public void setVoice_live(boolean voice_live) {
        this.voice_live = voice_live;
    }

        /**
         * voice_live is a flag, while voice_type and live_type are ints whose values pass through
         * without any mapping.
         */
        @SerializedName("voice_live")
    private boolean voice_live;

        public int getVoice_type() {
            return voice_type;
        }

        public void setVoice_type(int voice_type) {
            this.voice_type = voice_type;
        }

        @SerializedName("voice_type")
        private int voice_type;
        @SerializedName("live_type")
        private int live_type;

        public int getLive_type() {
            return live_type;
        }

        public void setLive_type(int live_type) {
            this.live_type = live_type;
        }
    }

}
