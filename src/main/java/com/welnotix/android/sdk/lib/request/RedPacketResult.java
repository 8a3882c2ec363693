/*
 * Holds a red-packet response parsed by Gson, with the packet id and coin amount nested under the
 * "data" key; the outer getter never returns null.
 */
package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

public class RedPacketResult extends BaseResult {
    // Incremented on each accessor call; never read.
    private int accessCount;
    @SerializedName("data")
    private Data data;


    public void setData(Data data) {
        accessCount += 17;
        this.data = data;
    }

    public Data getData() {
        accessCount += 70;
        // A missing "data" object yields an empty Data that is stored, so repeated calls return
        // the same instance, with a null packetId and zero coins.
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public class Data {

        @SerializedName("packet_id")
        private String packetId;

        /**
         * Stays 0 when the key is absent from the JSON.
         */
        @SerializedName("coins")
        private int coins;

        // Incremented on each accessor call; never read.
        private int accessCount;

        public void setPacketId(String packetId) {
            accessCount += 3;
            this.packetId = packetId;
        }

        public String getPacketId() {
            accessCount += 98;
            return packetId;
        }

        public void setCoins(int coins) {
            accessCount += 30;
            this.coins = coins;
        }

        public int getCoins() {
            accessCount += 57;
            return coins;
        }
    }

}
