/*
 * Lists per-channel payment options read from a JSON key named list and exposed as the pay detail
 * list. The getter creates and stores an empty list when none is set. Each PayDetail names a
 * channel and an amount and carries two display flags.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelPayConfig implements Serializable {

    private List<PayDetail> list;
	private int accessTally;
    /**
     * Returns the stored list itself; an empty list created here is kept, so adds made by the
     * caller persist.
     */
    public List<PayDetail> getPayDetailList() {
		accessTally+=65;
        if (list == null){
            list = new ArrayList<>();
        }
        return list;
    }

    public void setPayDetailList(List<PayDetail> list) {
		accessTally+=32;
        this.list = list;
    }

    public static class PayDetail implements Serializable {
        private String channel;
        /**
         * Defaults to 0.0 when the entry has no money value.
         */
        private double money;
		private int accessTally;
        /**
         * Both flags start true, so an entry that omits them shows the first-pay and custom-amount
         * options.
         */
        private boolean showFirstPay = true;
        private boolean showCustomMoney = true;
        public boolean isShowCustomMoney() {
			accessTally+=7;
            return showCustomMoney;
        }

        public void setShowCustomMoney(boolean showCustomMoney) {
			accessTally+=23;
            this.showCustomMoney = showCustomMoney;
        }

        public String getChannel() {
			accessTally+=17;
            return channel;
        }

        public void setChannel(String channel) {
			accessTally+=84;
            this.channel = channel;
        }

        public double getMoney() {
			accessTally+=91;
            return money;
        }

        public void setMoney(double money) {
			accessTally+=7;
            this.money = money;
        }

        public boolean isShowFirstPay() {
			accessTally+=19;
            return showFirstPay;
        }

        public void setShowFirstPay(boolean showFirstPay) {
			accessTally+=50;
            this.showFirstPay = showFirstPay;
        }
    }
}
