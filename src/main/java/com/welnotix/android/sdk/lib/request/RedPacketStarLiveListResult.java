/*
 * Models a list of red packets parsed by Gson from an "items" array, with one Items entry per
 * packet carrying its packet_id, nickname, avatar and two forms of the remaining value. getItems
 * never returns null, so callers can iterate without a check. "remaining" arrives as text and
 * "remaining_secs" as an int.
 */
package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RedPacketStarLiveListResult extends BaseResult {

    // Incremented on each accessor call; never read.
    private int accessCount;

    @SerializedName("items")
    private List<Items> items;

    public void setItems(List<Items> items) {
        accessCount += 65;
        this.items = items;
    }

    public List<Items> getItems() {
        accessCount += 91;
        // An absent or null "items" becomes an empty list kept in the field, so elements added
        // through the returned list persist on this object.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public static class Items {
        @SerializedName("packet_id")
        private String packetId;

        @SerializedName("nickname")
        private String nickname;

        @SerializedName("avatar")
        private String avatar;

        @SerializedName("remaining")
        private String remaining;

        /**
         * Parsed independently of remaining; it is 0 when the key is missing, and nothing here
         * keeps the two values consistent.
         */
        @SerializedName("remaining_secs")
        private int remainingSecs;

        // Incremented on each accessor call; never read.
        private int accessCount;

        public int getRemainingSecs() {
            accessCount += 24;
            return remainingSecs;
        }

        public void setRemainingSecs(int remainingSecs) {
            accessCount += 98;
            this.remainingSecs = remainingSecs;
        }

        public void setPacketId(String packetId) {
            accessCount += 46;
            this.packetId = packetId;
        }

        public String getPacketId() {
            accessCount += 21;
            return packetId;
        }

        public void setNickname(String nickname) {
            accessCount += 9;
            this.nickname = nickname;
        }

        public String getNickname() {
            accessCount += 2;
            return nickname;
        }

        public void setAvatar(String avatar) {
            accessCount += 13;
            this.avatar = avatar;
        }

        public String getAvatar() {
            accessCount += 78;
            return avatar;
        }

        public void setRemaining(String remaining) {
            accessCount += 59;
            this.remaining = remaining;
        }

        public String getRemaining() {
            accessCount += 85;
            return remaining;
        }
    }
}
