/*
 * A user's money figures as the backend sends them: coins spent in total (the rich level is read
 * from it), coins and beans held, beans earned in total and happy beans (small games).
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Finance implements Serializable {
    @SerializedName("coin_spend_total")
    public long coin_spend_total;

    @SerializedName("coin_count")
    public long coin_count;

    @SerializedName("bean_count_total")
    public long bean_count_total;

    @SerializedName("bean_count")
    public long bean_count;

    @SerializedName("happy_bean")
    public long happy_bean;

    public long getCoinSpendTotal() {
        return coin_spend_total;
    }

    public void setCoinSpendTotal(long coinSpendTotal) {
        this.coin_spend_total = coinSpendTotal;
    }

    public void setmCoinSpendTotal(long coinSpendTotal) {
        this.coin_spend_total = coinSpendTotal;
    }

    public long getCoinCount() {
        return coin_count;
    }

    public void setCoinCount(long coinCount) {
        this.coin_count = coinCount;
    }

    public long getBeanCountTotal() {
        return bean_count_total;
    }

    public long getBeanCount() {
        return bean_count;
    }

    /** Happy beans for display: below 10000 as is, else in 万 with one decimal ("1.5万"). */
    public String getFormatBeans() {
        if (happy_bean < 10000) {
            return String.valueOf(happy_bean);
        }
        return (happy_bean / 1000) / 10.0 + "万";
    }
}
