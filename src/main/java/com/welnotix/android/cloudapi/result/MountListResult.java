/*
 * The mounts (entry cars) catalogue: the ones on sale and the ones no longer sold, each with id,
 * name, picture and price.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MountListResult extends BaseResult {
    /**
     * "data" holds the mounts on sale and "no_sale" the ones no longer sold, and the two lists are
     * parsed independently of each other.
     */
    @SerializedName("data")
    private List<MountItem> dataList;

    @SerializedName("no_sale")
    private List<MountItem> noSaleDataList;

    /**
     * Both list getters swap a missing list for an empty, stored ArrayList, so an answer carrying
     * only one of the two keys still gives two usable, non-null lists.
     */
    public List<MountItem> getDataList() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    public List<MountItem> getNoSaleDataList() {
        if (noSaleDataList == null) {
            noSaleDataList = new ArrayList<>();
        }
        return noSaleDataList;
    }

    /**
     * Only getters exist, so an item cannot be changed after Gson fills it. Keys absent from the
     * answer leave the strings null and the numbers 0.
     */
    public static class MountItem implements Serializable {
        @SerializedName("_id")
        private long id;
        @SerializedName("name")
        private String name;
        @SerializedName("pic_url")
        private String picUrl;
        @SerializedName("price")
        private long price;
        @SerializedName("enter_info")
        private String enterInfo;
        @SerializedName("h5_url")
        private String h5Url;
        /**
         * The JSON key is "mp4_url", and the getter keeps the field's prefix as getmMp4Url.
         */
        @SerializedName("mp4_url")
        private String mMp4Url;
        @SerializedName("svga_url")
        private String svgaUrl;
        /**
         * vap_user and vap_star are kept as raw ints, and no value is checked or converted here.
         */
        @SerializedName("vap_user")
        private int vapUser;
        @SerializedName("vap_star")
        private int vapStar;

        public String getEnterInfo() {
            return enterInfo;
        }

        public String getH5Url() {
            return h5Url;
        }

        public String getmMp4Url() {
            return mMp4Url;
        }

        public String getSVGAUrl() {
            return svgaUrl;
        }

        public int getVapUser() {
            return vapUser;
        }

        public int getVapStar() {
            return vapStar;
        }

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPicUrl() {
            return picUrl;
        }

        /**
         * Price is a whole number (long), and no unit conversion is done here.
         */
        public long getPrice() {
            return price;
        }
    }
}
