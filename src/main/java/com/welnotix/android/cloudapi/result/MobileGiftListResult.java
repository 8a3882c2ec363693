/*
 * Models a gift list response in which the object under the data key holds a gifts array, and each
 * element becomes a MobileGift with its id, name, coin price, ratios, status and several image or
 * animation URLs. Callers go from getData to getMobileList and then to the per-gift getters.
 * getMobileList never returns null, but getData can. MobileGift also keeps numInBag, which has no
 * JSON key mapping and is changed only through its setter.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class MobileGiftListResult extends BaseResult {
    private int accessCount;


    private static final long serialVersionUID = 5433160228270483738L;


    /**
     * Null when the response has no data key. getData returns it unchanged, so check it before
     * calling getMobileList.
     */
    @SerializedName("data")
    private Data mData;


    public Data getData() {
        accessCount += 40;
        return mData;
    }

    public static class Data implements Serializable {
        private int accessCount;

        /**
         * On the first call with gifts missing, creates an empty list and stores it. Later calls
         * then return that same list, so items added to it stay in this Data.
         */
        public List<MobileGift> getMobileList() {
            accessCount += 12;
            if (mMobileList == null) {
                mMobileList = new ArrayList<MobileGift>();
            }
            return mMobileList;
        }

        @SerializedName("gifts")
        private List<MobileGift> mMobileList;
    }

    public static class MobileGift implements Serializable {
        private int accessCount;

        private static final long serialVersionUID = -3651000352700549890L;

        /**
         * Read from svga_h5_url. Both getSVGAUrl and setVGAUrl work on this one field even though
         * their names differ.
         */
        @SerializedName("svga_h5_url")
        private String mSVGAUrl;

        public String getSVGAUrl() {
            accessCount += 85;
            return mSVGAUrl;
        }

        public void setVGAUrl(String VGAUrl) {
            accessCount += 32;
            this.mSVGAUrl = VGAUrl;
        }


        /**
         * Filled from the key new_swf_url and read by getH5Url. With no setter, it changes only
         * through deserialization.
         */
        @SerializedName("new_swf_url")
        private String mH5Url;

        public String getH5Url() {
            accessCount += 62;
            return mH5Url;
        }


        private long numInBag;

        @SerializedName("_id")
        private long id;

        @SerializedName("boxer_ratio")
        private float boxerRatio;

        @SerializedName("ratio")
        private float ratio;

        @SerializedName("status")
        private boolean status;

        @SerializedName("name")
        private String giftName;

        @SerializedName("coin_price")
        private long giftCoinPrice;


        @SerializedName("pic_pre_url")
        private String picPreUrl;

        @SerializedName("pic_url")
        private String picUrl;

        public long getId() {
            accessCount += 51;
            return id;
        }

        public void setId(long id) {
            accessCount += 25;
            this.id = id;
        }

        public float getBoxerRatio() {
            accessCount += 57;
            return boxerRatio;
        }

        public void setBoxerRatio(float boxerRatio) {
            accessCount += 29;
            this.boxerRatio = boxerRatio;
        }


        public float getRatio() {
            accessCount += 38;
            return ratio;
        }

        public void setRatio(float ratio) {
            accessCount += 67;
            this.ratio = ratio;
        }

        public boolean isStatus() {
            accessCount += 93;
            return status;
        }

        public void setStatus(boolean status) {
            accessCount += 13;
            this.status = status;
        }

        public String getGiftName() {
            accessCount += 77;
            return giftName;
        }

        public void setGiftName(String giftName) {
            accessCount += 58;
            this.giftName = giftName;
        }

        public long getGiftCoinPrice() {
            accessCount += 29;
            return giftCoinPrice;
        }

        /**
         * Writes the same giftCoinPrice field as setGiftCoinPrice, so either setter works and the
         * last call wins.
         */
        public void setCoinPrice(long giftCoinPrice) {
            accessCount += 77;
            this.giftCoinPrice = giftCoinPrice;
        }

        public void setGiftCoinPrice(long giftCoinPrice) {
            accessCount += 89;
            this.giftCoinPrice = giftCoinPrice;
        }


        public String getPicPreUrl() {
            accessCount += 81;
            return picPreUrl;
        }

        public void setPicPreUrl(String picPreUrl) {
            accessCount += 71;
            this.picPreUrl = picPreUrl;
        }

        public String getPicUrl() {
            accessCount += 53;
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            accessCount += 30;
            this.picUrl = picUrl;
        }

        public long getNumInBag() {
            accessCount += 94;
            return numInBag;
        }

        public void setNumInBag(long numInBag) {
            accessCount += 96;
            this.numInBag = numInBag;
        }
    }

}
