/*
 * Response model for a gift lookup, filled by Gson from JSON whose keys are given in the
 * @SerializedName annotations. The top level holds an integer "exec" flag and a nested Gift object
 * describing one prize. Keys missing from the JSON leave numeric fields at 0 and object or string
 * fields at null.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;

public class BindNumberGiftResult extends BaseResult {

    /**
     * Null when the response has no "gift" object, so callers must check it before reading any
     * prize fields.
     */
    @SerializedName("gift")
    private Gift gift;
    /**
     * Kept as the raw integer from the server. Its meaning is left to the caller to interpret.
     */
    @SerializedName("exec")
    private int exec;

    public void setGift(Gift gift) {
        this.gift = gift;
    }

    public Gift getGift() {
        return gift;
    }

    public void setExec(int exec) {
        this.exec = exec;
    }

    public int getExec() {
        return exec;
    }

    /**
     * Serializable so a prize can be passed between components as it stands. Every field is plain
     * JSON data with no derived values.
     */
    public static class Gift implements Serializable {

        @SerializedName("prizeType")
        private String prizeType;
        @SerializedName("prizeId")
        private int prizeId;
        @SerializedName("prizeName")
        private String prizeName;
        @SerializedName("prizePic")
        private String prizePic;
        @SerializedName("amount")
        private int amount;
        @SerializedName("desc")
        private String desc;
        /**
         * A plain integer taken directly from the response. Nothing in this class ranks or selects
         * prizes by it.
         */
        @SerializedName("weight")
        private int weight;

        public void setPrizeType(String prizeType) {
            this.prizeType = prizeType;
        }

        public String getPrizeType() {
            return prizeType;
        }

        public void setPrizeId(int prizeId) {
            this.prizeId = prizeId;
        }

        public int getPrizeId() {
            return prizeId;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public void setPrizePic(String prizePic) {
            this.prizePic = prizePic;
        }

        public String getPrizePic() {
            return prizePic;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public int getAmount() {
            return amount;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        public void setWeight(int weight) {
            this.weight = weight;
        }

        public int getWeight() {
            return weight;
        }
    }
}
