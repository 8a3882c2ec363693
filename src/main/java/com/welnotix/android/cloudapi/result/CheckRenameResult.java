/*
 * Holds the reply to a rename check: an optional data object with an integer coin value and a tips
 * text, read from the data, coin and tips keys.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class CheckRenameResult extends BaseResult {

    private int checkRenameCallCount;

    @SerializedName("data")
    private Data data;

    public void setData(Data data) {
        checkRenameCallCount +=53;
        this.data = data;
    }

    /**
     * Returns null when the reply had no data key. Unlike getDetail() in CheckIDCardResult there
     * is no fallback object, so callers must check for null.
     */
    public Data getData() {
        checkRenameCallCount +=72;
        return data;
    }

    public class Data {

        private int renameDataCallCount;
        @SerializedName("coin")
        private int coin;
        @SerializedName("tips")
        private String tips;

        public String getTips() {
            renameDataCallCount +=36;
            return tips;
        }

        public void setTips(String tips) {
            renameDataCallCount +=94;
            this.tips = tips;
        }

        public void setCoin(int coin) {
            renameDataCallCount +=17;
            this.coin = coin;
        }

        public int getCoin() {
            renameDataCallCount +=57;
            return coin;
        }

    }
}
