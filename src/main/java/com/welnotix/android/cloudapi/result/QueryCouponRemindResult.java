/*
 * Holds a list of coupon Data records that Gson fills through DataListResult, and uses needShow to
 * decide whether any record still has its have_show flag unset. Each Data maps snake_case JSON
 * keys one to one onto same-named fields with plain accessors. needShow only reads the list, so
 * its answer stays the same until the list or a have_show value changes, for example after
 * setHave_show(true) is called on every item.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class QueryCouponRemindResult extends DataListResult<QueryCouponRemindResult.Data>{

    /**
     * 是否需要显示（因为这里只做显示标记，不删除。所以如果已经显示过一次，就不显示了）
     */
    public boolean needShow(){
        // A null or empty list means there is nothing to show, so this returns false before the
        // loop touches the list.
        if(getDataList() == null || getDataList().isEmpty()){
            return  false;
        }
        // Returns on the first item whose have_show is false; for flags [true, false, true] the
        // second item yields true, while [true, true] falls through to false.
        for(Data coupon : getDataList()){
            if(!coupon.isHave_show()){
                return  true;
            }
        }
        return false;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing QueryCouponRemindResult.
     */
    public class Data implements Serializable {
        @SerializedName("display_name")
        private String display_name;
        @SerializedName("coupon_name")
        private String coupon_name;
        @SerializedName("coupon_type")
        private int coupon_type;
        @SerializedName("have_show")
        private boolean have_show;
        @SerializedName("id")
        private String id;
        @SerializedName("user_id")
        private int user_id;
        @SerializedName("coupon_cny")
        private int coupon_cny;
        @SerializedName("pay_cny")
        private int pay_cny;
        /**
         * valid_time and expire_time are long fields, while their setters take int values that
         * Java widens on assignment.
         */
        @SerializedName("valid_time")
        private long valid_time;
        @SerializedName("expire_time")
        private long expire_time;

        public boolean isHave_show() {
            return have_show;
        }

        public void setHave_show(boolean have_show) {
            this.have_show = have_show;
        }

        public void setId(String id) {
            this.id = id;
        }
        public String getId() {
            return id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setCoupon_type(int coupon_type) {
            this.coupon_type = coupon_type;
        }

        public int getCoupon_type() {
            return coupon_type;
        }

        public void setCoupon_name(String coupon_name) {
            this.coupon_name = coupon_name;
        }

        public String getCoupon_name() {
            return coupon_name;
        }

        public void setDisplay_name(String display_name) {
            this.display_name = display_name;
        }

        public String getDisplay_name() {
            return display_name;
        }

        public void setCoupon_cny(int coupon_cny) {
            this.coupon_cny = coupon_cny;
        }

        public int getCoupon_cny() {
            return coupon_cny;
        }

        public void setPay_cny(int pay_cny) {
            this.pay_cny = pay_cny;
        }

        public int getPay_cny() {
            return pay_cny;
        }
        public void setValid_time(int valid_time) {
            this.valid_time = valid_time;
        }

        public long getValid_time() {
            return valid_time;
        }
        public void setExpire_time(int expire_time) {
            this.expire_time = expire_time;
        }

        public long getExpire_time() {
            return expire_time;
        }
    }
}
