/*
 * A room's spend ranking (by ExpenseType): one row per user with id, name, picture, coins spent,
 * rank, VIP, role, family and broker; getAudienceData() gives the same users as an Audience.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.ExpenseType;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Audience;
import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RankSpendResult extends BaseResult {
    @SerializedName("data")
    private List<Data> dataList;

    /**
     * This is parsed from "audience", separately from the ranking rows. getAudienceData returns an
     * empty, stored Audience rather than null when the key is missing.
     */
    @SerializedName("audience")
    private Audience audienceData;

    /**
     * A missing "data" key becomes an empty ArrayList that is kept, so later calls and any
     * additions share one list.
     */
    public List<Data> getDataList() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    public Audience getAudienceData() {
        if (audienceData == null) {
            audienceData = new Audience();
        }
        return audienceData;
    }

    public static class Data implements Serializable {
        @SerializedName("_id")
        private long id;
        @SerializedName("nick_name")
        private String nickName;
        @SerializedName("pic")
        private String picUrl;
        /**
         * Held as a double, so a fractional or very large spend parses without overflow. Like
         * other and type, it has no setter and stays as parsed.
         */
        @SerializedName("coin_spend")
        private double coinSpend;
        @SerializedName("other")
        private String other;
        @SerializedName("vip")
        private int vip;
        /**
         * The JSON key is "priv", while the Java name is type, which getType returns unchanged.
         */
        @SerializedName("priv")
        private int type;
        @SerializedName("finance")
        private Finance finance;
        @SerializedName("family")
        private Family family;
        @SerializedName("broker")
        private Broker broker;
        private int spendRank;
        private int showType;
        private ExpenseType expenseType;

        public long getId() { return id; }
        public void setId(long id) { this.id = id; }
        public String getNickName() { return nickName; }
        public void setNickName(String nickName) { this.nickName = nickName; }
        public String getPicUrl() { return picUrl; }
        public void setPicUrl(String picUrl) { this.picUrl = picUrl; }
        public double getCoinSpend() { return coinSpend; }
        public String getOther() { return other; }
        public int getVip() { return vip; }
        public void setVip(int vip) { this.vip = vip; }
        public int getType() { return type; }
        public Finance getFinance() { return finance; }
        public void setFinance(Finance finance) { this.finance = finance; }
        public Family getFamily() { return family; }
        public void setFamily(Family family) { this.family = family; }
        public Broker getBroker() { return broker; }
        public void setBroker(Broker broker) { this.broker = broker; }
        public int getSpendRank() { return spendRank; }
        public void setSpendRank(int spendRank) { this.spendRank = spendRank; }
        public int getShowType() { return showType; }
        public void setShowType(int showType) { this.showType = showType; }
        public ExpenseType getExpenseType() { return expenseType; }
        public void setExpenseType(ExpenseType expenseType) { this.expenseType = expenseType; }

        /** The VIP grade for the raw vip code, NONE when no grade has it. */
        public VipType getVipType() {
            // Walks VipType.values() in declaration order and returns the first grade whose a()
            // equals vip. For example, if no grade's a() equals 7, the loop ends and NONE is
            // returned. If two grades shared a value, the one declared first would win.
            for (VipType vipType : VipType.values()) {
                if (vipType.a() == vip) {
                    return vipType;
                }
            }
            return VipType.NONE;
        }
    }
}
