/*
 * Result of a card play, parsed by Gson: a "data" object with cost, award, ratio, time, rose
 * count, room id and the playing user. The nested User adds two derived reads. getNickName
 * conditionally unescapes the stored nickname, and getVipType maps the integer vip code onto the
 * VipType enum. Everything else is returned exactly as parsed.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

public class CardWinResult extends BaseResult implements Serializable {
    private static final long serialVersionUID = -6915701868106208300L;
    /**
     * Null if the response has no "data" key.
     */
    @SerializedName("data")
    private Data mData;

    public Data getData() {
        return mData;
    }

    public static class Data implements Serializable {
        private static final long serialVersionUID = 3160907300081276567L;
        @SerializedName("cost")
        private int mCost;
        @SerializedName("award_coin")
        private int mAwardCoins;
        @SerializedName("ratio")
        private int ratio;
        /**
         * Read from the short key "t" as a long.
         */
        @SerializedName("t")
        private long mTime;
        @SerializedName("rose_count")
        private int mRoseCount;
        @SerializedName("room_id")
        private long mRoomId;
        @SerializedName("user")
        private User mUser;

        public int getCost() {
            return mCost;
        }

        public int getAwardCoins() {
            return mAwardCoins;
        }

        public int getRatio() {
            return ratio;
        }
        
        public long getRoomId() {
            return mRoomId;
        }

        public long getTime() {
            return mTime;
        }

        public User getUser() {
            return mUser;
        }

        public int getRoseCount() {
            return mRoseCount;
        }

        public static class User implements Serializable {
            private static final long serialVersionUID = -6873353777023584931L;
            @SerializedName("_id")
            private long mId;
            @SerializedName("vip")
            private int mVip;
            @SerializedName("nick_name")
            private String mNickName;
            @SerializedName("finance")
            private Finance mFinance;

            public long getId() {
                return mId;
            }

            public String getNickName() {
                // Unescapes only when a ';' appears after the first character. "ab;c" has it at
                // index 2 and is passed to StringUtils.unescape, while ";abc" (index 0) and "abc"
                // (-1) are returned unchanged. mNickName must be non-null here, because indexOf is
                // called on it directly.
                if(mNickName.indexOf(";") > 0){
                    return StringUtils.unescape(mNickName);
                }
                return mNickName;
            }

            public Finance getFinance() {
                return mFinance;
            }

            public VipType getVipType() {
                // Scans the enum in declaration order and returns the first constant whose value
                // equals mVip.
                for (VipType vipType : VipType.values()) {
                    if (vipType.getValue() == mVip) {
                        return vipType;
                    }
                }
                // An unknown or missing vip code, 0 by default, ends up as NONE unless a constant
                // with that value matched first.
                return VipType.NONE;
            }
        }
    }
}
