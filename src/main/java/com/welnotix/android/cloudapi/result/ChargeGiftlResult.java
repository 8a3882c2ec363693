/*
 * Charge-gift listing. A "list" array holds GiftInfo groups, each with a key, two titles, a
 * level-up title and a list of GiftDetail entries with a description and an image URL. getGiftInfo
 * creates the top list lazily, so callers always get a non-null list.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChargeGiftlResult extends BaseResult implements Serializable {

    private static final long serialVersionUID = -8524900739379531369L;
    @SerializedName("list")
    private List<GiftInfo> giftInfo;

    public List<GiftInfo> getGiftInfo() {
        // The empty list is stored in the field. Items added to it therefore remain on later
        // calls, unlike the nested getGifts below.
        if (giftInfo == null) {
            giftInfo = new ArrayList<GiftInfo>();
        }
        return giftInfo;
    }

    public void setGiftInfo(List<GiftInfo> giftInfo) {
        this.giftInfo = giftInfo;
    }

    /**
     * Non-static inner class, so each instance is tied to an enclosing ChargeGiftlResult.
     */
    public class GiftInfo {
        @SerializedName("key")
        private String key;
        @SerializedName("h1Title")
        private String h1Title;
        @SerializedName("h2Title")
        private String h2Title;
        @SerializedName("gifts")
        private List<GiftDetail> gifts;
        @SerializedName("levelUpTitle")
        private String levelUpTitle;

        public String getLevelUpTitle() {
            return levelUpTitle;
        }

        public void setLevelUpTitle(String levelUpTitle) {
            this.levelUpTitle = levelUpTitle;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }

        public void setH1Title(String h1Title) {
            this.h1Title = h1Title;
        }

        public String getH1Title() {
            return h1Title;
        }

        public void setH2Title(String h2Title) {
            this.h2Title = h2Title;
        }

        public String getH2Title() {
            return h2Title;
        }

        public void setGifts(List<GiftDetail> gifts) {
            this.gifts = gifts;
        }

        public List<GiftDetail> getGifts() {
            // Unlike getGiftInfo, this can return null when "gifts" is absent.
            return gifts;
        }

    }

    public class GiftDetail {
        @SerializedName("desc")
        private String desc;
        /**
         * Read-only from code. There is no setter, so only parsing assigns it.
         */
        @SerializedName("giftUrl")
        private String giftUrl;

        public String getGiftUrl() {
            return giftUrl;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

    }

}
