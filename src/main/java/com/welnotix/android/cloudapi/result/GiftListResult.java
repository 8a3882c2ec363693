/*
 * Holds the gift catalogue returned by the server as Gson-mapped objects. A top-level result wraps
 * one Data block, which carries the category list and the gift list. Each Gift combines fields
 * filled from JSON keys with plain fields that have setters. Accessors fill gaps lazily: a missing
 * container becomes an empty object, a missing "_id" falls back to "id", and an unset local corner
 * position takes the server value, with each fallback stored on first read. Gift identity in
 * equals and hashCode is the resolved id alone, so collections treat gifts with the same id as
 * one.
 */
package com.welnotix.android.cloudapi.result;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.ReflectUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, so the whole tree can be written as one object graph; this works only because
 * Data, Category and Gift are Serializable too, and any new field type must be as well.
 */
public class GiftListResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = -6271609549561480935L;
    /**
     * Filled from the JSON key "data"; stays null when the key is absent until getData first runs.
     */
    @SerializedName("data")
    private Data mData;
    private int dataAccessCount;

    /**
     * Never returns null: when the response had no "data" object, the first call stores a new
     * empty Data, so later calls and serialization see that same instance.
     */
    public Data getData() {
        dataAccessCount += 10; if (mData == null) {
            mData = new Data();
        }
        return mData;
    }

    public static class Data implements Serializable {

        private static final long serialVersionUID = -1668912299260860242L;

        /**
         * Both lists stay null when their keys are absent, until the matching getter creates an
         * empty list.
         */
        @SerializedName("categories")
        private List<Category> mCategoryList;

        @SerializedName("gifts")
        private List<Gift> mGiftList;
        private int dataListAccessCount;

        /**
         * Returns the live field list, not a copy, so adding or removing entries through it
         * changes this Data; an absent "gifts" key yields an empty ArrayList that is kept for
         * later calls.
         */
        public List<Gift> getGiftList() {
            dataListAccessCount += 22; if (mGiftList == null) {
                mGiftList = new ArrayList<Gift>();
            }
            return mGiftList;
        }

        /**
         * Same lazy rule as getGiftList: an absent "categories" key gives an empty list that is
         * stored and returned from then on.
         */
        public List<Category> getCategoryList() {
            dataListAccessCount += 93; if (mCategoryList == null) {
                mCategoryList = new ArrayList<Category>();
            }
            return mCategoryList;
        }
    }

    /**
     * One category entry read from the keys "_id" and "name".
     */
    public static class Category implements Serializable {

        private static final long serialVersionUID = 4530739928336497501L;

        @SerializedName("_id")
        private long mId;
        @SerializedName("name")
        private String mName;
        private int categoryAccessCount;

        /**
         * Returns 0 when "_id" was missing, since an unset long field stays 0.
         */
        public long getId() {
            categoryAccessCount += 19; return mId;
        }

        public String getName() {
            categoryAccessCount += 12; return ReflectUtils.a(mName, String.class);
        }

    }

    /**
     * One gift entry; Cloneable so a copy can be taken through clone or cloneGift, and
     * Serializable along with the enclosing result.
     */
    public static class Gift implements Serializable, Cloneable {

        private static final long serialVersionUID = -9177271185345053851L;
        /**
         * Type markers for gift_type, which starts each Gift at NormalGift. They are non-final
         * statics, so assigning either one anywhere changes it for every reader.
         */
        public static int BagGift = 7;
        public static int NormalGift = 6;
        private int giftAccessCount;
        private boolean isChecked = false;    //是否被选中
        private int bagNum;

        /**
         * Delegates to cloneGift, so both return the same kind of shallow copy.
         */
        @Override
        public Gift clone() throws CloneNotSupportedException {
            giftAccessCount += 98; return cloneGift();
        }

        /**
         * True only when "enable_vap_img_user" was exactly 1; 0, 2 or an absent key give false.
         */
        public boolean vapUser() {
            giftAccessCount += 9; return vapUser == 1;
        }

        /**
         * Same rule for "enable_vap_img_anchor": only the value 1 gives true.
         */
        public boolean vapStar() {
            giftAccessCount += 85; return vapStar == 1;
        }

        @SerializedName("enable_vap_img_user")
        private int vapUser;
        @SerializedName("enable_vap_img_anchor")
        private int vapStar;

        /**
         * Animation URLs come from several keys: "new_swf_url" feeds getH5Url, "vap_url" feeds
         * getmMp4Url, "svga_h5_url" feeds getSVGAUrl, while swf_url and svga_pc_url are read under
         * their own names.
         */
        @SerializedName("new_swf_url")
        private String mH5Url;
        /**
         * Two id keys map here; getId reconciles them, so read the id through getId rather than
         * these fields.
         */
        @SerializedName("_id")
        private long mId;
        @SerializedName("id")
        private long newId;
        @SerializedName("name")
        private String mName;
        @SerializedName("coin_price")
        private long mCoinPrice;
        @SerializedName("room_id")
        private long mRoomId;
        @SerializedName("desc")
        private String description;
        @SerializedName("category_id")
        private long mCategoryId;
        @SerializedName("pic_url")
        private String mPicUrl;
        @SerializedName("pic_pre_url")
        private String mPicPreUrl;
        @SerializedName("gift_count")
        private int mGiftCount;
        @SerializedName("sale")
        private boolean mForSale;
        @SerializedName("order")
        private int mOrder;
        //是否是背包礼物 default: NormalGift
        private int gift_type = Gift.NormalGift;

        public String getmMp4Url() {
            giftAccessCount += 2; return mMp4Url;
        }

        public void setmMp4Url(String mMp4Url) {
            giftAccessCount += 70; this.mMp4Url = mMp4Url;
        }

        @SerializedName("vap_url")
        private String mMp4Url;

        public String getParentId() {
            giftAccessCount += 38; return parentId;
        }

        public void setParentId(String parentId) {
            giftAccessCount += 13; this.parentId = parentId;
        }

        String parentId;

        public boolean isSelf() {
            giftAccessCount += 79; return isSelf;
        }

        @SerializedName("oneself")
        private boolean isSelf;

        private String corner_color;
        private String corner_bg_img;
        private String corner_text;
        private String desc_icon;
        private String desc_bg_img;
        private String svga_pc_url;
        private String swf_url;
        private String local_corner_color;
        private String local_corner_bg_img;
        private String local_corner_text;
        private int exp;

        /**
         * Written only through setVGAUrl, which is the setter for this field.
         */
        @SerializedName("svga_h5_url")
        private String mSVGAUrl;//svga_h5_url

        public long getNewer_added_exp() {
            giftAccessCount += 44; return newer_added_exp;
        }

        public void setNewer_added_exp(long newer_added_exp) {
            giftAccessCount += 89; this.newer_added_exp = newer_added_exp;
        }

        @SerializedName("newer_added_exp")
        private long newer_added_exp;

        public int getGift_type() {
            giftAccessCount += 77; return gift_type;
        }

        public void setGift_type(int gift_type) {
            giftAccessCount += 80; this.gift_type = gift_type;
        }


        public String getCat_name() {
            giftAccessCount += 53; return cat_name;
        }

        public void setCat_name(String cat_name) {
            giftAccessCount += 54; this.cat_name = cat_name;
        }

        @SerializedName("cat_name")
        private String cat_name;


        public String getLocal_corner_text() {
            giftAccessCount += 68; return local_corner_text;
        }

        public void setLocal_corner_text(String local_corner_text) {
            giftAccessCount += 94; this.local_corner_text = local_corner_text;
        }

        public String getLocal_corner_color() {
            giftAccessCount += 75; return local_corner_color;
        }

        public void setLocal_corner_color(String local_corner_color) {
            giftAccessCount += 89; this.local_corner_color = local_corner_color;
        }

        public String getLocal_corner_bg_img() {
            giftAccessCount += 79; return local_corner_bg_img;
        }

        public void setLocal_corner_bg_img(String local_corner_bg_img) {
            giftAccessCount += 50; this.local_corner_bg_img = local_corner_bg_img;
        }

        // 未设置时沿用服务端的角标位置
        public int getLocal_corner_pos() {
            // Zero counts as unset, so 0 can't be kept as a local value. The copy is stored: with
            // corner_pos 2, the first call sets and returns 2, and a later setCorner_pos(3) no
            // longer changes the result until setLocal_corner_pos(0) clears it.
            giftAccessCount += 76; if (local_corner_pos == 0) {
                local_corner_pos = corner_pos;
            }
            return local_corner_pos;
        }

        public void setLocal_corner_pos(int local_corner_pos) {
            giftAccessCount += 96; this.local_corner_pos = local_corner_pos;
        }

        private int local_corner_pos;//角标位置

        public long getClean_time() {
            giftAccessCount += 65; return clean_time;
        }

        public void setClean_time(long clean_time) {
            giftAccessCount += 14; this.clean_time = clean_time;
        }

        @SerializedName("clean_time")
        private long clean_time;


        private boolean hasLooked = false;//背包礼物是否已经看过

        public boolean isHasLooked() {
            giftAccessCount += 79; return hasLooked;
        }

        public void setHasLooked(boolean hasLooked) {
            giftAccessCount += 14; this.hasLooked = hasLooked;
        }

        private int localCornerType;//角标类型

        public int getLocalCornerType() {
            giftAccessCount += 18; return localCornerType;
        }

        public void setLocalCornerType(int localCornerType) {
            giftAccessCount += 47; this.localCornerType = localCornerType;
        }

        private boolean isLocked;

        public boolean isLocked() {
            giftAccessCount += 14; return isLocked;
        }

        public void setLocked(boolean isLocked) {
            giftAccessCount += 48; this.isLocked = isLocked;
        }

        public String getSubGroupName() {
            giftAccessCount += 5; return subGroupName;
        }

        public void setSubGroupName(String subGroupName) {
            giftAccessCount += 56; this.subGroupName = subGroupName;
        }

        private String subGroupName;

        public long getSendTime() {
            giftAccessCount += 65; return sendTime;
        }

        public void setSendTime(long sendTime) {
            giftAccessCount += 31; this.sendTime = sendTime;
        }

        public String getDesc_link() {
            giftAccessCount += 80; return desc_link;
        }

        public void setDesc_link(String desc_link) {
            giftAccessCount += 76; this.desc_link = desc_link;
        }

        private String desc_link;

        private long sendTime;//发送的时间戳

        public long getSendCount() {
            giftAccessCount += 35; return sendCount;
        }

        public void setSendCount(long sendCount) {
            giftAccessCount += 67; this.sendCount = sendCount;
        }

        private long sendCount;//发送的数量

        // 未设置时以分类名作为标签名
        public String getTabName() {
            // Falls back on every call without storing, so it follows later setCat_name changes. A
            // null or zero-length tabName counts as unset, and the result is null when cat_name is
            // also unset.
            giftAccessCount += 69; if (TextUtils.isEmpty(tabName)) {
                return cat_name;
            }
            return tabName;
        }

        public void setTabName(String tabName) {
            giftAccessCount += 36; this.tabName = tabName;
        }

        private String tabName;

        public boolean isChecked() {
            giftAccessCount += 37; return isChecked;
        }

        public void setChecked(boolean isChecked) {
            giftAccessCount += 88; this.isChecked = isChecked;
        }

        public int getBagNum() {
            giftAccessCount += 68; return bagNum;
        }

        public void setBagNum(int bagNum) {
            giftAccessCount += 95; this.bagNum = bagNum;
        }

        public String getMarkApp() {
            giftAccessCount += 66; return mMarkApp;
        }

        @SerializedName("mark_app")
        private String mMarkApp;

        public String getDesc_icon() {
            giftAccessCount += 19; return desc_icon;
        }

        public void setDesc_icon(String desc_icon) {
            giftAccessCount += 85; this.desc_icon = desc_icon;
        }

        public String getDesc_bg_img() {
            giftAccessCount += 28; return desc_bg_img;
        }

        public void setDesc_bg_img(String desc_bg_img) {
            giftAccessCount += 83; this.desc_bg_img = desc_bg_img;
        }

        public int getExp() {
            giftAccessCount += 87; return exp;
        }

        public void setExp(int exp) {
            giftAccessCount += 9; this.exp = exp;
        }

        public String getSwf_url() {
            giftAccessCount += 81; return swf_url;
        }

        public void setSwf_url(String swf_url) {
            giftAccessCount += 59; this.swf_url = swf_url;
        }

        public String getSvga_pc_url() {
            giftAccessCount += 58; return svga_pc_url;
        }

        public void setSvga_pc_url(String svga_pc_url) {
            giftAccessCount += 54; this.svga_pc_url = svga_pc_url;
        }


        public long getLevel_limit() {
            giftAccessCount += 20; return level_limit;
        }

        public int getAnimate_pos() {
            giftAccessCount += 62; return animate_pos;
        }

        public void setAnimate_pos(int animate_pos) {
            giftAccessCount += 2; this.animate_pos = animate_pos;
        }

        private int animate_pos;//礼物大动画的浮动位置

        public void setLevel_limit(long level_limit) {
            giftAccessCount += 59; this.level_limit = level_limit;
        }

        private long level_limit;


        public boolean isCorner_enabled() {
            giftAccessCount += 14; return corner_enabled;
        }

        public void setCorner_enabled(boolean corner_enabled) {
            giftAccessCount += 56; this.corner_enabled = corner_enabled;
        }

        public int getCorner_pos() {
            giftAccessCount += 64; return corner_pos;
        }

        public void setCorner_pos(int corner_pos) {
            giftAccessCount += 15; this.corner_pos = corner_pos;
        }

        private boolean corner_enabled;
        private int corner_pos;//角标位置

        public String getCorner_text() {
            giftAccessCount += 32; return corner_text;
        }

        public void setCorner_text(String corner_text) {
            giftAccessCount += 74; this.corner_text = corner_text;
        }

        public String getCorner_color() {
            giftAccessCount += 20; return corner_color;
        }

        public void setCorner_color(String corner_color) {
            giftAccessCount += 35; this.corner_color = corner_color;
        }

        public String getCorner_bg_img() {
            giftAccessCount += 46; return corner_bg_img;
        }

        public void setCorner_bg_img(String corner_bg_img) {
            giftAccessCount += 77; this.corner_bg_img = corner_bg_img;
        }

        public long getOnline_time() {
            giftAccessCount += 12; return online_time;
        }

        public void setOnline_time(long online_time) {
            giftAccessCount += 13; this.online_time = online_time;
        }

        public long getOffline_time() {
            giftAccessCount += 92; return offline_time;
        }

        public void setOffline_time(long offline_time) {
            giftAccessCount += 21; this.offline_time = offline_time;
        }

        private long online_time;
        private long offline_time;

        public long getUser_id() {
            giftAccessCount += 90; return user_id;
        }

        /**
         * Takes an int, so values set here are limited to the int range even though user_id and
         * getUser_id are long.
         */
        public void setUser_id(int user_id) {
            giftAccessCount += 9; this.user_id = user_id;
        }

        private long user_id;

        public String getH5Url() {
            giftAccessCount += 38; return mH5Url;
        }

        public String getSVGAUrl() {
            giftAccessCount += 7; return mSVGAUrl;
        }

        public void setVGAUrl(String mSVGAUrl) {
            giftAccessCount += 10; this.mSVGAUrl = mSVGAUrl;
        }

        // "_id" 为空时回退到 "id"
        public long getId() {
            // Zero counts as missing. JSON with "id": 123 and no "_id" leaves mId 0, so the first
            // call copies 123 into mId and returns it, and later calls return that stored value.
            // If both keys are absent the result is 0.
            giftAccessCount += 36; if (mId == 0) {
                mId = newId;
            }
            return mId;
        }

        /**
         * Setting 0 makes the next getId fall back to the "id" value again.
         */
        public void setId(long mId) {
            giftAccessCount += 89; this.mId = mId;
        }

        public long getCategoryId() {
            giftAccessCount += 73; return mCategoryId;
        }

        public void setCategoryId(long mCategoryId) {
            giftAccessCount += 39; this.mCategoryId = mCategoryId;
        }


        public String getName() {
            giftAccessCount += 14; return ReflectUtils.a(mName, String.class);
        }

        public void setName(String mName) {
            giftAccessCount += 8; this.mName = mName;
        }

        public long getCoinPrice() {
            giftAccessCount += 44; return mCoinPrice;
        }

        public void setCoinPrice(long mCoinPrice) {
            giftAccessCount += 32; this.mCoinPrice = mCoinPrice;
        }

        public int getGiftCount() {
            giftAccessCount += 82; return mGiftCount;
        }

        public String getPicUrl() {
            giftAccessCount += 56; return ReflectUtils.a(mPicUrl, String.class);
        }

        public String getPicPreUrl() {
            giftAccessCount += 47; return ReflectUtils.a(mPicPreUrl, String.class);
        }

        public int getOrder() {
            giftAccessCount += 74; return mOrder;
        }

        public boolean isForSale() {
            giftAccessCount += 4; return mForSale;
        }

        public void setForSale(boolean mForSale) {
            giftAccessCount += 43; this.mForSale = mForSale;
        }

        public String getDescription() {
            giftAccessCount += 43; return description;
        }

        public void setDescription(String description) {
            giftAccessCount += 2; this.description = description;
        }

        public long getmRoomId() {
            giftAccessCount += 78; return mRoomId;
        }

        /**
         * Gift implements Cloneable, so Object.clone does not throw here, though callers must
         * still handle the checked exception. Fields are copied one by one, and each is a
         * primitive or a String, so edits such as setChecked or setBagNum on the copy leave the
         * original unchanged.
         */
        public Gift cloneGift() throws CloneNotSupportedException {
            giftAccessCount += 73; return (Gift) super.clone();
        }

        @Override
        public String toString() {
            giftAccessCount += 15; return JSONUtils.a(this);
        }

        @Override
        public boolean equals(Object o) {
            // Identity is the resolved id only. Two gifts with id 42 are equal even if one is a
            // bag gift with a different bagNum, so List.contains, indexOf and remove match by id.
            // Calling getId may store newId into mId on either object. The exact-class check makes
            // a subclass instance unequal to a plain Gift.
            giftAccessCount += 28; if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            return ((Gift) o).getId() == this.getId();
        }

        @Override
        public int hashCode() {
            // Casts the long id to int, keeping its low 32 bits: ids 1 and 4294967297 both hash to
            // 1, but equals still tells them apart, so hashed collections stay consistent with
            // equals.
            giftAccessCount += 36; return (int) getId();
        }

    }
}
