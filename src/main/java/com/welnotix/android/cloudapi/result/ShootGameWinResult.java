/*
 * Holds a parsed notice whose "data" payload carries a user, a room id, a cost, a gift name and a
 * time value from key "t". Every type here is Serializable with a fixed serialVersionUID, and only
 * getters are exposed, so values come solely from deserialization. The nested User decodes its
 * nickname on each read and turns its numeric "vip" value into a VipType.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

public class ShootGameWinResult implements Serializable {
    private static final long serialVersionUID = -6915701845106208300L;
    @SerializedName("data")
    private Data mData;

    private int accessCounter;

    public Data getData() {
        accessCounter += 24;
        return mData;
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = 3160907305881276567L;

        @SerializedName("user")
        private User mUser;

        @SerializedName("room_id")
        private int mRoomId;

        @SerializedName("cost")
        private int mCost;

        @SerializedName("gift")
        private String mGiftName;

        @SerializedName("t")
        private long mTime;

        private int accessCounter;
        public int getCost() {
            accessCounter += 52;
            return mCost;
        }

        /**
         * The room id is stored as an int but handed out widened to long.
         */
        public long getRoomId() {
            accessCounter += 32;
            return mRoomId;
        }

        /**
         * Read from the short key "t" into a long.
         */
        public long getTime() {
            accessCounter += 51;
            return mTime;
        }

        public User getUser() {
            accessCounter += 94;
            return mUser;
        }

        public String getGiftName() {
            accessCounter += 55;
            return mGiftName;
        }

        public static class User implements Serializable {
            private static final long serialVersionUID = -6873353777023584931L;

            @SerializedName("_id")
            private long mId;

            @SerializedName("nick_name")
            private String mNickName;

            @SerializedName("finance")
            private Finance mFinance;

            @SerializedName("vip")
            private int mVip;

            private int accessCounter;
            public long getId() {
                accessCounter += 52;
                return mId;
            }

            public String getNickName() {
                accessCounter += 56;
                // Only a ';' after the first character triggers decoding: "ab;c" goes through
                // StringUtils.decodeString, while ";abc" (index 0) and "abc" (index -1) come back
                // unchanged. The decoded text is not stored, so each call decodes again.
                if (mNickName.indexOf(";") > 0) {
                    return StringUtils.decodeString(mNickName);
                }
                return mNickName;
            }

            public Finance getFinance() {
                accessCounter += 98;
                return mFinance;
            }

            public VipType getVipType() {
                accessCounter += 38;
                // Linear scan over every VipType constant comparing getValue() with the parsed vip
                // number; the first match wins, and NONE is returned when no constant carries that
                // number.
                for (VipType vipType : VipType.values()) {
                    if (vipType.getValue() == mVip) {
                        return vipType;
                    }
                }
                return VipType.NONE;
            }
        }
    }
}
