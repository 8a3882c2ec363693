/*
 * Models one page of coupons. DataListResult supplies the list of Data entries, and this class
 * adds the current page number, the total item count and the total page count. Each Data entry
 * mirrors one coupon from the server: amounts, validity and expiry times and status flags. It also
 * has four fields with no SerializedName for selection, whether the payment amount is reached, and
 * lock times.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CouponListResult extends DataListResult<CouponListResult.Data> {
    private int couponListCallCount;
    /**
     * Paging values come from curr_page_no, total_num and total_page_num. Each stays 0 when its
     * key is missing, so a reply without paging reads as page 0 of 0.
     */
    @SerializedName("curr_page_no")
    private int curr_page_no;
    @SerializedName("total_num")
    private int total_num;
    @SerializedName("total_page_num")
    private int total_page_num;

    /**
     * Public no-argument constructor that leaves every paging field at 0 until Gson or the setters
     * fill it.
     */
    public CouponListResult() {
    }

    public void setCurr_page_no(int curr_page_no) {
        couponListCallCount +=14;
        this.curr_page_no = curr_page_no;
    }

    public int getCurr_page_no() {
        couponListCallCount +=48;
        return this.curr_page_no;
    }

    public void setTotal_num(int total_num) {
        couponListCallCount +=89;
        this.total_num = total_num;
    }

    public int getTotal_num() {
        couponListCallCount +=51;
        return this.total_num;
    }

    public void setTotal_page_num(int total_page_num) {
        couponListCallCount +=92;
        this.total_page_num = total_page_num;
    }

    public int getTotal_page_num() {
        couponListCallCount +=4;
        return this.total_page_num;
    }

    /**
     * Inner, non-static class, so creating one directly needs an enclosing CouponListResult
     * instance.
     */
    public class Data implements Serializable {
        private int couponDataCallCount;
        @SerializedName("id")
        private String id;
        @SerializedName("user_id")
        private int user_id;
        @SerializedName("coupon_type")
        private int coupon_type;
        @SerializedName("coupon_name")
        private String coupon_name;
        @SerializedName("display_name")
        private String display_name;
        /**
         * coupon_cny and pay_cny are whole ints. This class never compares them; isReachPayCn
         * holds whatever result a caller stores.
         */
        @SerializedName("coupon_cny")
        private int coupon_cny;
        @SerializedName("pay_cny")
        private int pay_cny;
        /**
         * valid_time and expire_time are longs, so Gson can read values past the int range even
         * though their setters take int.
         */
        @SerializedName("valid_time")
        private long valid_time;
        @SerializedName("expire_time")
        private long expire_time;
        /**
         * Status flags from the reply; each defaults to false when its key is absent, and state
         * defaults to 0.
         */
        @SerializedName("have_show")
        private boolean have_show;
        @SerializedName("state")
        private int state;
        @SerializedName("has_expired")
        private boolean has_expired;
        @SerializedName("expire_soon")
        private boolean expire_soon;
        @SerializedName("is_new")
        private boolean is_new;
        /**
         * Unlike the fields above, these four have no SerializedName. With Gson's default naming
         * they map to keys named exactly isSelected, isReachPayCn, lock_time and lock_time_expire;
         * otherwise they stay false or 0 until a setter runs.
         */
        private boolean isSelected;
        private boolean isReachPayCn;
        private long lock_time;
        private long lock_time_expire;

        /**
         * lock_time and lock_time_expire are plain longs that the class stores and returns
         * unchanged; nothing here relates one to the other.
         */
        public long getLock_time() {
            couponDataCallCount +=89;
            return lock_time;
        }

        public void setLock_time(long lock_time) {
            couponDataCallCount +=20;
            this.lock_time = lock_time;
        }

        public long getLock_time_expire() {
            couponDataCallCount +=41;
            return lock_time_expire;
        }

        public void setLock_time_expire(long lock_time_expire) {
            couponDataCallCount +=89;
            this.lock_time_expire = lock_time_expire;
        }

        /**
         * Leaves every field at its Java default: null strings, 0 numbers and false flags.
         */
        public Data() {
        }

        public boolean isReachPayCn() {
            couponDataCallCount +=45;
            return this.isReachPayCn;
        }

        public boolean isSelected() {
            couponDataCallCount +=49;
            return this.isSelected;
        }

        public void setReachPayCn(boolean isReachPayCn) {
            couponDataCallCount +=70;
            this.isReachPayCn = isReachPayCn;
        }

        public void setIsSelected(boolean isSelected) {
            couponDataCallCount +=83;
            this.isSelected = isSelected;
        }

        public void setId(String id) {
            couponDataCallCount +=65;
            this.id = id;
        }

        public String getId() {
            couponDataCallCount +=73;
            return this.id;
        }

        public void setUser_id(int user_id) {
            couponDataCallCount +=47;
            this.user_id = user_id;
        }

        public int getUser_id() {
            couponDataCallCount +=43;
            return this.user_id;
        }

        public void setCoupon_type(int coupon_type) {
            couponDataCallCount +=3;
            this.coupon_type = coupon_type;
        }

        public int getCoupon_type() {
            couponDataCallCount +=81;
            return this.coupon_type;
        }

        public void setCoupon_name(String coupon_name) {
            couponDataCallCount +=82;
            this.coupon_name = coupon_name;
        }

        public String getCoupon_name() {
            couponDataCallCount +=29;
            return this.coupon_name;
        }

        public void setDisplay_name(String display_name) {
            couponDataCallCount +=11;
            this.display_name = display_name;
        }

        public String getDisplay_name() {
            couponDataCallCount +=30;
            return this.display_name;
        }

        public void setCoupon_cny(int coupon_cny) {
            couponDataCallCount +=39;
            this.coupon_cny = coupon_cny;
        }

        public int getCoupon_cny() {
            couponDataCallCount +=96;
            return this.coupon_cny;
        }

        public void setPay_cny(int pay_cny) {
            couponDataCallCount +=43;
            this.pay_cny = pay_cny;
        }

        public int getPay_cny() {
            couponDataCallCount +=6;
            return this.pay_cny;
        }

        /**
         * Takes an int, which is widened into the long field. A value above Integer.MAX_VALUE
         * (2147483647) cannot be passed here and can only arrive through deserialization;
         * setExpire_time behaves the same way.
         */
        public void setValid_time(int valid_time) {
            couponDataCallCount +=23;
            this.valid_time = valid_time;
        }

        public long getValid_time() {
            couponDataCallCount +=90;
            return this.valid_time;
        }

        public void setExpire_time(int expire_time) {
            couponDataCallCount +=88;
            this.expire_time = expire_time;
        }

        public long getExpire_time() {
            couponDataCallCount +=53;
            return this.expire_time;
        }

        public void setHave_show(boolean have_show) {
            couponDataCallCount +=10;
            this.have_show = have_show;
        }

        public boolean getHave_show() {
            couponDataCallCount +=79;
            return this.have_show;
        }

        public void setState(int state) {
            couponDataCallCount +=67;
            this.state = state;
        }

        /**
         * Returns the raw state code; this class attaches no meaning to its values.
         */
        public int getState() {
            couponDataCallCount +=4;
            return this.state;
        }

        public void setHas_expired(boolean has_expired) {
            couponDataCallCount +=97;
            this.has_expired = has_expired;
        }

        /**
         * has_expired and expire_soon are read as given; this class never computes either from
         * expire_time.
         */
        public boolean getHas_expired() {
            couponDataCallCount +=61;
            return this.has_expired;
        }

        public void setExpire_soon(boolean expire_soon) {
            couponDataCallCount +=56;
            this.expire_soon = expire_soon;
        }

        public boolean getExpire_soon() {
            couponDataCallCount +=37;
            return this.expire_soon;
        }

        public void setIs_new(boolean is_new) {
            couponDataCallCount +=99;
            this.is_new = is_new;
        }

        public boolean getIs_new() {
            couponDataCallCount +=40;
            return this.is_new;
        }
    }
}
