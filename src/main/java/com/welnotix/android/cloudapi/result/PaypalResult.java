/*
 * A reply whose Data holds the string values a PayPal payment post needs. DataResult supplies the
 * outer wrapping, and Data only stores the strings read from the keys named in its annotations.
 * The setters let callers change any value before it is used.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Data is final and Serializable but declares no serialVersionUID of its own, so Java derives one
 * from its structure, and any change to its fields alters that id.
 */
@SuppressWarnings("serial")
public class PaypalResult extends DataResult<PaypalResult.Data> {
    private static final long serialVersionUID = 6442588482848254876L;

    public static final class Data implements Serializable {
        @SerializedName("action")
        private String action;               //请求地址
        @SerializedName("business")
        private String business;             //商家账号
        @SerializedName("notify_url")
        private String notify_url;           //回调地址
        @SerializedName("custom")
        private String custom;               //自定义字段
        @SerializedName("invoice")
        private String invoice;              //订单号

        public String getInvoice() {
            return invoice;
        }

        public void setInvoice(String invoice) {
            this.invoice = invoice;
        }

        public String getCustom() {
            return custom;
        }

        public void setCustom(String custom) {
            this.custom = custom;
        }

        public String getNotify_url() {
            return notify_url;
        }

        public void setNotify_url(String notify_url) {
            this.notify_url = notify_url;
        }

        public String getBusiness() {
            return business;
        }

        public void setBusiness(String business) {
            this.business = business;
        }

        public String getAction() {
            return action;
        }

        public void setAction(String action) {
            this.action = action;
        }
    }

}
