/*
 * Holds a list of users returned by a request, each entry carrying an id, nickname, avatar and a
 * Finance record, plus a selection flag kept on the client side. No field has @SerializedName, so
 * JSON keys must match the field names exactly (items, uid, nickname, avatar, finance).
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

/**
 * 用户结果对象
 */
public class UserListResult extends BaseResult {
    /**
     * Null when the response has no items key; getItems does not substitute an empty list.
     */
    private List<UserData> items;

    public List<UserData> getItems() {
        return items;
    }

    public void setItems(List<UserData> items) {
        this.items = items;
    }

    public static class UserData {
        private String uid;
        private String nickname;
        private String avatar;
        private Finance finance;
        /**
         * Starts false for every parsed entry unless the payload happens to contain an isSlected
         * key; it is changed through setSlected.
         */
        private boolean isSlected;  //app特有字段，非接口字段

        public boolean isSlected() {
            return isSlected;
        }

        public void setSlected(boolean slected) {
            isSlected = slected;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public Finance getFinance() {
            return finance;
        }

        public void setFinance(Finance finance) {
            this.finance = finance;
        }

        /**
         * Reads the coin_spend_total key by field name; an absent key leaves it 0.
         */
        public static class FinanceBean {

            private int coin_spend_total;

            public int getCoin_spend_total() {
                return coin_spend_total;
            }

            public void setCoin_spend_total(int coin_spend_total) {
                this.coin_spend_total = coin_spend_total;
            }
        }
    }
}
