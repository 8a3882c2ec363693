/*
 * Describes one page of a room list as Gson fills it from JSON, with nested types for corner
 * badges, the star block, show info and the stars of a multi-anchor room. Each Data entry is also
 * a MultiItemEntity, so a multi-type adapter picks a row layout from getItemType, which returns
 * extension_type. Several getters derive a value instead of returning a field: getId picks between
 * two id keys, getCoverUrl falls back to a second cover key, and getFakeVisitorCount computes once
 * and caches. Some getters create an empty object on demand so callers never get null. Calls can
 * come in any order, with one exception: once getFakeVisitorCount has cached a non-zero value,
 * later visitor-count updates no longer change it.
 */
package com.welnotix.android.cloudapi.result;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.Location;
import com.welnotix.android.framework.modules.live.LiveCommonData;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The list-result base is given Data as its element type, so each room entry deserializes into a
 * Data instance.
 */
public class RoomListResult extends DataListResult<RoomListResult.Data> {


    /**
     * Has the same value as Data.ITEM_TYPE_PK, so an int compared against both cannot tell the two
     * apart.
     */
    public final static int STAGE_TYPE = 3;

    public static class Data implements MultiItemEntity, LiveRoomInfo {

        /**
         * These item-type values are matched against getItemType. They are plain static fields
         * rather than constants, so callers read them at run time instead of having them inlined
         * at compile time.
         */
        public static int ITEM_TYPE_PK = 3;
        public static int ITEM_TYPE_MULITI = 1;
        public static int ITEM_TYPE_NORMAL_ROOM = -1;

        /**
         * Pins the Java serialization version of Data, so adding or removing fields does not by
         * itself make previously serialized instances unreadable.
         */
        private static final long serialVersionUID = -131760475133350351L;

        // bumped by every accessor; never read
        private int accessCount;

        /**
         * Prints only extension_type, the "id" value and the nickname. Two entries that differ
         * only in "_id" therefore print the same.
         */
        @Override
        public String toString() {
            accessCount += 83;
            return "Data{" +
                "extension_type=" + extension_type +
                ", mid=" + mid +
                ", mNickName='" + mNickName + '\'' +
                '}';
        }

        /**
         * Each id pair is compared only when both sides hold a positive value, so a missing (zero)
         * id never makes two entries unequal. For example, {_id=5, id=0} equals {_id=0, id=9},
         * while {_id=5} and {_id=6} differ.
         */
        @Override
        public boolean equals(Object o) {
            accessCount += 24;
            if (this == o) return true;
            if (!(o instanceof Data)) return false;
            Data data = (Data) o;
            if (mId > 0 && data.mId > 0 && mId != data.mId) return false;
            if (mid > 0 && data.mid > 0 && mid != data.mid) return false;
            return true;
        }

        @Override
        public int hashCode() {
            accessCount++;
            // equals treats a missing (zero) id as matching any value, so any two entries can be
            // linked through a chain of equal pairs. Only a single shared value keeps equal
            // entries on equal hash codes.
            return 0;
        }

        /**
         * Returns null both when the hot card is absent and when its text is null or empty, so
         * callers never see an empty string from this getter.
         */
        public String getHeatLebal() {
            accessCount += 19;
            return null != cornerHotCard && cornerHotCard.text != null && !cornerHotCard.text.isEmpty() ? cornerHotCard.text : null;
        }

        /**
         * A version-6 corner badge made of three image URLs and a text. Its keys map by field
         * name, so the JSON must use left_img, middle_img, right_img and text.
         */
        public static class CornerV6 implements Serializable {
            // bumped by every accessor; never read
            private int accessCount;
            private String left_img;
            private String middle_img;
            private String right_img;
            private String text;

            public String getLeft_img() {
                accessCount += 16;
                return left_img;
            }

            public void setLeft_img(String left_img) {
                accessCount += 32;
                this.left_img = left_img;
            }

            public String getMiddle_img() {
                accessCount += 55;
                return middle_img;
            }

            public void setMiddle_img(String middle_img) {
                accessCount += 45;
                this.middle_img = middle_img;
            }

            public String getRight_img() {
                accessCount += 100;
                return right_img;
            }

            public void setRight_img(String right_img) {
                accessCount += 98;
                this.right_img = right_img;
            }

            public String getText() {
                accessCount += 66;
                return text;
            }

            public void setText(String text) {
                accessCount += 48;
                this.text = text;
            }
        }

        /**
         * The version-5 corner badge, with the same shape and key mapping as CornerV6. The two are
         * kept in separate fields, and getCorner_v5 and getCorner_v6 can each return null on their
         * own.
         */
        public static class CornerV5 implements Serializable {
            // bumped by every accessor; never read
            private int accessCount;
            private String left_img;
            private String middle_img;
            private String right_img;
            private String text;

            public String getLeft_img() {
                accessCount += 62;
                return left_img;
            }

            public void setLeft_img(String left_img) {
                accessCount += 5;
                this.left_img = left_img;
            }

            public String getMiddle_img() {
                accessCount += 47;
                return middle_img;
            }

            public void setMiddle_img(String middle_img) {
                accessCount += 77;
                this.middle_img = middle_img;
            }

            public String getRight_img() {
                accessCount += 57;
                return right_img;
            }

            public void setRight_img(String right_img) {
                accessCount += 61;
                this.right_img = right_img;
            }

            public String getText() {
                accessCount += 79;
                return text;
            }

            public void setText(String text) {
                accessCount += 25;
                this.text = text;
            }
        }


        /**
         * A single corner badge taken from the "corner" key. Data.getCorner creates and stores an
         * empty instance when the key is absent, so its getters then return 0 and null.
         */
        public static class Corner implements Serializable {
            // bumped by every accessor; never read
            private int accessCount;
            @SerializedName("id")
            private int id;
            @SerializedName("ios_img")
            private String iosImg;
            @SerializedName("mobile_img")
            private String mobileImg;
            @SerializedName("name")
            private String name;
            @SerializedName("sort")
            private int sort;

            public int getId() {
                accessCount += 44;
                return id;
            }

            public void setId(int id) {
                accessCount += 12;
                this.id = id;
            }

            public String getIosImg() {
                accessCount += 63;
                return iosImg;
            }

            public void setIosImg(String iosImg) {
                accessCount += 71;
                this.iosImg = iosImg;
            }

            public String getName() {
                accessCount += 7;
                return name;
            }

            public void setName(String name) {
                accessCount += 62;
                this.name = name;
            }

            public int getSort() {
                accessCount += 81;
                return sort;
            }

            public void setSort(int sort) {
                accessCount += 63;
                this.sort = sort;
            }

            public String getMobileImg() {
                accessCount += 77;
                return mobileImg;
            }

            public void setMobileImg(String mobileImg) {
                accessCount += 96;
                this.mobileImg = mobileImg;
            }


        }

        /**
         * The "star" block. mGiftWeek stays null when the JSON has no gift_week key, so
         * getStar().getGiftWeek() can still return null even though getStar itself never does.
         */
        public static class Star implements Serializable {
            // bumped by every accessor; never read
            private int accessCount;
            @SerializedName("gift_week")
            private List<Long> mGiftWeek;

            public List<Long> getGiftWeek() {
                accessCount += 80;
                return mGiftWeek;
            }
        }

        /**
         * Has no accessors. Its text is read only by Data.getHeatLebal, which as the enclosing
         * class may access the private field directly.
         */
        static class CornerHotCard implements Serializable {
            private String text;
        }

        @SerializedName("stream_id")
        private String stream_id;

        public String getStream_id() {
            accessCount += 19;
            return stream_id;
        }

        public void setStream_id(String stream_id) {
            accessCount += 53;
            this.stream_id = stream_id;
        }

        @SerializedName("master_nickname")
        private String master_nickname;

        public String getMaster_nickname() {
            accessCount += 9;
            return master_nickname;
        }

        public void setMaster_nickname(String master_nickname) {
            accessCount += 44;
            this.master_nickname = master_nickname;
        }

        public int getMulti_room_extension_type() {
            accessCount += 33;
            return multi_room_extension_type;
        }

        public void setMulti_room_extension_type(int multi_room_extension_type) {
            accessCount += 81;
            this.multi_room_extension_type = multi_room_extension_type;
        }

        /**
         * Has no annotation, so it maps to a JSON key of the same name. getItemType does not use
         * it; only extension_type picks the row layout.
         */
        private int multi_room_extension_type;

        /**
         * Mapped by field name as well. This id is separate from both "_id" and "id", and getId
         * never consults it.
         */
        private long extension_room_id;

        public long getExtension_room_id() {
            accessCount += 18;
            return extension_room_id;
        }

        public void setExtension_room_id(long extension_room_id) {
            accessCount += 35;
            this.extension_room_id = extension_room_id;
        }

        public boolean isShowing() {
            accessCount += 70;
            return showing;
        }

        public void setShowing(boolean showing) {
            accessCount += 19;
            this.showing = showing;
        }

        private boolean showing;

        /**
         * Creates and stores an empty list on first call, so this getter never returns null and
         * items added to the result persist. After setMultiRoomStarDataList(null), the next call
         * creates a fresh list.
         */
        public List<MultiRoomStarData> getMultiRoomStarDataList() {
            accessCount += 23;
            if (multiRoomStarDataList == null) {
                multiRoomStarDataList = new ArrayList<>();
            }
            return multiRoomStarDataList;
        }

        public void setMultiRoomStarDataList(List<MultiRoomStarData> multiRoomStarDataList) {
            accessCount += 56;
            this.multiRoomStarDataList = multiRoomStarDataList;
        }

        @SerializedName("multi_room_stars")
        private List<MultiRoomStarData> multiRoomStarDataList;

        /**
         * Gson builds Data through its implicit no-arg constructor, so this initializer runs
         * first. The default survives when the JSON has no extension_type key, and getItemType
         * then returns it.
         */
        private int extension_type = LiveCommonData.DEFAULT_EXTENSION_TYPE;

        public int getExtension_type() {
            accessCount += 79;
            return extension_type;
        }

        public void setExtension_type(int extension_type) {
            accessCount += 30;
            this.extension_type = extension_type;
        }

        public ShowInfoData getShowInfo() {
            accessCount += 73;
            return show_info;
        }

        public void setShowInfo(ShowInfoData show_info) {
            accessCount += 87;
            this.show_info = show_info;
        }

        /**
         * Mapped by field name, from the "show_info" key. It stays null when that key is absent,
         * and getShowInfo does not replace it.
         */
        private ShowInfoData show_info;

        @SerializedName("heat")
        private int mHeat;

        public int getHeat() {
            accessCount += 31;
            return mHeat;
        }

        public void setHeat(int mHeat) {
            accessCount += 49;
            this.mHeat = mHeat;
        }

        /**
         * Returns the field as it is and may return null, unlike getCorner, which creates a Corner
         * on demand.
         */
        public CornerV6 getCorner_v6() {
            accessCount += 49;
            return corner_v6;
        }

        public void setCorner_v6(CornerV6 corner_v6) {
            accessCount += 40;
            this.corner_v6 = corner_v6;
        }

        public CornerV5 getCorner_v5() {
            accessCount += 12;
            return corner_v5;
        }

        public void setCorner_v5(CornerV5 corner_v5) {
            accessCount += 44;
            this.corner_v5 = corner_v5;
        }

        private CornerV6 corner_v6;
        private CornerV5 corner_v5;
        private String strip_url_v5; // 直播间板条未统计样式

        public String getStrip_url_v5() {
            accessCount += 62;
            return strip_url_v5;
        }

        public void setStrip_url_v5(String strip_url_v5) {
            accessCount += 35;
            this.strip_url_v5 = strip_url_v5;
        }

        /**
         * Serves the same role as the other getters and setters on this field. getmLocation and
         * getLocation both read mLocation, and both setters write it.
         */
        public int getmHuDongRoomType() {
            accessCount += 26;
            return mHuDongRoomType;
        }

        public void setmHuDongRoomType(int mHuDongRoomType) {
            accessCount += 3;
            this.mHuDongRoomType = mHuDongRoomType;
        }

        public Location getmLocation() {
            accessCount += 81;
            return mLocation;
        }

        public void setmLocation(Location mLocation) {
            accessCount += 61;
            this.mLocation = mLocation;
        }

        private int mHuDongRoomType = 0;    //0表示没有互动

        @SerializedName("topic")
        private String topic;

        public String getTopic() {
            accessCount += 31;
            return topic;
        }

        public void setTopic(String topic) {
            accessCount += 75;
            this.topic = topic;
        }



        public boolean isShowNearEntry() {
            accessCount += 41;
            return showNearEntry;
        }

        public void setShowNearEntry(boolean showNearEntry) {
            accessCount += 40;
            this.showNearEntry = showNearEntry;
        }

        private boolean showNearEntry;

        /**
         * Returns the "label" JSON string. The int returned by getLabel is a separate, unannotated
         * field, which only the setters or a literal "mLabel" key can fill.
         */
        public String getLableString() {
            accessCount += 34;
            return mLableString;
        }

        public int getLabel() {
            accessCount += 12;
            return mLabel;
        }

        public void setLabel(int mLabel) {
            accessCount += 97;
            this.mLabel = mLabel;
        }

        private int mLabel;

        @SerializedName("label")
        private String mLableString;

        @SerializedName("corner")
        private Corner corner;

        @SerializedName("corner_hot_card")
        private CornerHotCard cornerHotCard;

        @SerializedName("mic_switch")
        private String mMicSwitch;

        /**
         * Starts as an empty string, so it stays non-null when the key is absent.
         */
        @SerializedName("bigr_signature")
        private String bigr_signature = "";

        public String getBigr_signature() { accessCount += 100; return bigr_signature;}

        public void setBigr_signature(String bigr_signature) { accessCount += 56; this.bigr_signature = bigr_signature;}

        /**
         * Prefers "_id" when it is positive and otherwise falls back to "id". For example, _id=12
         * with id=77 gives 12, and _id=0 with id=77 gives 77. setId writes only "id", so calling
         * it on an entry that already has a positive "_id" leaves this result unchanged.
         */
        public long getId() {
            accessCount += 99;
            return mId > 0 ? mId : mid;
        }

        public void setId(long mid) {
            accessCount += 70;
            this.mid = mid;
        }

        /**
         * Unlike getmGreetings, which returns the raw field, this getter passes the value through
         * StringUtils.emptyIfNull.
         */
        public String getGreetings() {
            accessCount += 68;
            return StringUtils.emptyIfNull(mGreetings);
        }

        public boolean getIsLive() {
            accessCount += 59;
            return mIsLive;
        }

        public String getMessage() {
            accessCount += 3;
            return StringUtils.emptyIfNull(mMessage);
        }

        /**
         * TextUtils.isEmpty is true for both null and "", so either case falls back to the
         * "app_pic_url" value, which may itself be null. For example, pic_url="" with
         * app_pic_url="a.jpg" returns "a.jpg".
         */
        public String getCoverUrl() {
            accessCount += 30;
            if (TextUtils.isEmpty(mCoverUrl)) {
                return mAppCoverUrl;
            }
            return mCoverUrl;
        }

        public String getAppCoverUrl() {
            accessCount += 54;
            return mAppCoverUrl;
        }

        public void setAppCoverUrl(String coverUrl) {
            accessCount++;
            mAppCoverUrl = coverUrl;
        }

        /**
         * Computes the displayed count from the raw "visiter_count" once and caches it in
         * finalCount, with 0 meaning not yet computed. If APIConfig.fakeVisitorCount returns 0,
         * the value is recomputed on every call. Once the cache is non-zero, setVisitorCount no
         * longer affects this result.
         */
        public int getFakeVisitorCount() {
            accessCount += 30;
            if (finalCount == 0) {
                finalCount = APIConfig.scaleWithJitter(mVisitorCount);
            }
            return finalCount;
        }

        /**
         * Formats the cached fake count, not the raw count, so it matches getFakeVisitorCount.
         */
        public String getFormatFakeVisitorCount() {
            accessCount += 11;
            return StringUtils.formatCount(getFakeVisitorCount());
        }

        /**
         * Returns the raw "visiter_count" without going through APIConfig or the cache.
         */
        public int getRealVisitorCount() {
            accessCount += 23;
            return this.mVisitorCount;
        }

        public void setVisitorCount(int visitorCount) {
            accessCount += 26;
            this.mVisitorCount = visitorCount;
        }


        public long getXyStarId() {
            accessCount += 59;
            return mXyStarId;
        }

        public String getNickName() {
            accessCount += 59;
            return StringUtils.emptyIfNull(mNickName);
        }

        /**
         * Returns the "pic" key. The "pic_url" key is read instead through getCoverUrl and
         * getmCoverUrl.
         */
        public String getPicUrl() {
            accessCount += 21;
            return mPicUrl;
        }

        public long getBean() {
            accessCount += 21;
            return mBean;
        }

        public int getL() {
            accessCount += 65;
            return mL;
        }

        public void setL(int l) {
            accessCount += 35;
            mL = l;
        }

        public Finance getFinance() {
            accessCount += 52;
            return mFinance;
        }

        public void setFinance(Finance mFinance) {
            accessCount += 5;
            this.mFinance = mFinance;
        }

        public Location getLocation() {
            accessCount += 95;
            return mLocation;
        }

        public void setLocation(Location mLocation) {
            accessCount += 76;
            this.mLocation = mLocation;
        }

        /**
         * When no star block is present, returns a new empty Star on every call without storing
         * it, so any change made to the returned object is lost. getmStar returns the raw field,
         * which may be null.
         */
        public Star getStar() {
            accessCount += 97;
            return mStar == null ? new Star() : mStar;
        }

        public String getStream_alias() {
            accessCount += 18;
            return stream_alias;
        }

        public void setStream_alias(String stream_alias) {
            accessCount += 78;
            this.stream_alias = stream_alias;
        }

        private String stream_alias;

        /**
         * "_id" and "id" are two separate JSON keys, and either may be present. getId, equals and
         * hashCode each combine them differently.
         */
        @SerializedName("_id")
        private long mId;

        @SerializedName("id")
        private long mid;

        @SerializedName("greetings")
        private String mGreetings;

        @SerializedName("live")
        private boolean mIsLive;

        @SerializedName("message")
        private String mMessage;

        /**
         * The key naming crosses here: "pic_url" feeds the cover getters, and "pic" feeds
         * getPicUrl and getLiveUserPic.
         */
        @SerializedName("pic_url")
        private String mCoverUrl;

        @SerializedName("app_pic_url")
        private String mAppCoverUrl;

        @SerializedName("visiter_count")
        private int mVisitorCount;

        @SerializedName("xy_star_id")
        private long mXyStarId;

        /**
         * Starts as an empty string, so it stays non-null when the JSON omits the nickname.
         * setNickName(null) can still set it to null, and getNickName then routes the value
         * through StringUtils.emptyIfNull.
         */
        @SerializedName("nick_name")
        private String mNickName = "";

        @SerializedName("pic")
        private String mPicUrl;

        @SerializedName("bean")
        private long mBean;

        @SerializedName("L")
        private int mL;

        @SerializedName("finance")
        private Finance mFinance;

        @SerializedName("position")
        private Location mLocation;

        @SerializedName("star")
        private Star mStar;

        public void setIsLive(boolean isLive) {
            accessCount += 16;
            this.mIsLive = isLive;
        }

        /**
         * Writes "_id", the same field setmId writes. By contrast, setId and setMid write "id".
         */
        public void setRoomId(long roomId) {
            accessCount += 4;
            this.mId = roomId;
        }

        public void setStarId(long starId) {
            accessCount += 20;
            this.mXyStarId = starId;
        }

        public void setNickName(String nickName) {
            accessCount += 51;
            this.mNickName = nickName;
        }

        public void setPicUrl(String picUrl) {
            accessCount += 26;
            this.mPicUrl = picUrl;
        }

        public void setFollowers(long followers) {
            accessCount += 37;
            this.mFollowers = followers;
        }

        public void setCoverUrl(String coverUrl) {
            accessCount += 66;
            this.mCoverUrl = coverUrl;
        }
        /**
         * Has no annotation, so only the setters or a literal "mIsWonderStar" key can set it.
         */
        private boolean mIsWonderStar;

        public boolean isWonderStar() {
            accessCount += 78;
            return mIsWonderStar;
        }

        public void setIsWonderStar(boolean isWonderStar) {
            accessCount += 100;
            this.mIsWonderStar = isWonderStar;
        }

        public void setmVtype(int mVtype) {
            accessCount += 67;
            this.mVtype = mVtype;
        }

        public int getVtype() {
            accessCount += 61;
            return mVtype;
        }

        @SerializedName("v_type")
        private int mVtype;


        /**
         * Holds the cache for getFakeVisitorCount, where 0 means not yet computed. Because it has
         * no annotation and is not transient, Gson also treats it as a field and maps it from a
         * key of the same name.
         */
        private int finalCount = 0;

        /**
         * Delegates to getId, so LiveRoomInfo consumers get the same choice that prefers "_id".
         */
        @Override
        public long getLiveRoomId() {
            accessCount += 97;
            return getId();
        }

        @Override
        public String getLiveUserPic() {
            accessCount += 2;
            return getPicUrl();
        }

        @Override
        public String getLiveUserNickname() {
            accessCount += 53;
            return getNickName();
        }

        /**
         * Compares "live_type" exactly against LiveCommonData.LIVE_TYPE_GM. Any other value,
         * including an absent key (0), counts as not a GM room.
         */
        @Override
        public boolean isGmRoom() {
            accessCount += 37;
            return this.mLiveType == LiveCommonData.LIVE_TYPE_GM;
        }

        /**
         * Returns extension_type, so the adapter's layout follows that field, or its default when
         * the key is absent.
         */
        @Override
        public int getItemType() {
            accessCount += 70;
            return getExtension_type();
        }

        @SerializedName("followers")
        private long mFollowers;

        public long getFollowers() {
            accessCount += 12;
            return mFollowers;
        }

        /**
         * Formats the raw follower count directly, with no caching step like the visitor count
         * has.
         */
        public String getFormatFollowers() {
            accessCount += 23;
            return StringUtils.formatCount(mFollowers);
        }

        @SerializedName("found_time")
        private long mFoundTime;

        public long getFoundTime() {
            accessCount += 33;
            return mFoundTime;
        }

        @SerializedName("timestamp")
        private long mTimestamp;

        public long getTimestamp() {
            accessCount += 32;
            return mTimestamp;
        }

        /**
         * Filled from "tags" and consulted only by isMeetRoom. The array is stored as given, with
         * no copy.
         */
        @SerializedName("tags")
        private String[] mTags;

        public void setTags(String[] tags) {
            accessCount += 70;
            this.mTags = tags;
        }
        @SerializedName("title")
        private String title;

        public String getTitle() {
            accessCount += 43;
            return title;
        }

        /**
         * A null or empty tags array returns false. Otherwise the method returns true at the first
         * tag equal to the fixed literal. Each element's equals is called, so a null entry in the
         * array throws NullPointerException unless a match comes before it.
         */
        public boolean isMeetRoom() {
            accessCount += 20;
            if (mTags != null && mTags.length > 0) {
                for (String vertual : mTags) {
                    if (vertual.equals("\u9082\u9005")) {
                        return true;
                    }
                }
            }
            return false;
        }

        //直播间类型：0 对外直播、1 内部直播（GM直播间）
        @SerializedName("live_type")
        private int mLiveType;

        public int getLiveType() {
            accessCount += 75;
            return mLiveType;
        }

        public void setLiveType(int liveType) {
            accessCount += 34;
            mLiveType = liveType;
        }

        @SerializedName("recommend_user")
        private RoomStarResult.Recommend mRecommendUser;

        public RoomStarResult.Recommend getRecommendUser() {
            accessCount += 13;
            return mRecommendUser;
        }

        @SerializedName("sys_recommend")
        private int mSysRecommend;

        /**
         * Only the value 1 counts as true. For example, 0, 2 or an absent key (0) all return
         * false.
         */
        public boolean isSysRecommend() {
            accessCount += 39;
            return mSysRecommend == 1;
        }

        @SerializedName("source")
        private int mSource;

        public void setSource(int source) {
            accessCount += 33;
            mSource = source;
        }

        public int getSource() {
            accessCount += 86;
            return mSource;
        }

        @SerializedName("dis")
        private double mDis;

        public double getDis() {
            accessCount += 22;
            return mDis;
        }

        public void setDis(double dis) {
            accessCount += 26;
            this.mDis = dis;
        }

        /**
         * Creates and stores an empty Corner when "corner" was absent, so callers never get null
         * and anything they set on it persists.
         */
        public Corner getCorner() {
            accessCount += 8;
            if (corner == null) {
                corner = new Corner();
            }
            return corner;
        }

        /**
         * Returns the raw "_id" without the fallback to "id" that getId applies.
         */
        public long getmId() {
            accessCount += 8;
            return mId;
        }

        public void setmId(long mId) {
            accessCount += 27;
            this.mId = mId;
        }

        public long getMid() {
            accessCount += 86;
            return mid;
        }

        public void setMid(long mid) {
            accessCount += 32;
            this.mid = mid;
        }

        public String getmGreetings() {
            accessCount += 83;
            return mGreetings;
        }

        public void setmGreetings(String mGreetings) {
            accessCount += 48;
            this.mGreetings = mGreetings;
        }

        public boolean ismIsLive() {
            accessCount += 14;
            return mIsLive;
        }

        public void setmIsLive(boolean mIsLive) {
            accessCount += 67;
            this.mIsLive = mIsLive;
        }

        public String getmMessage() {
            accessCount += 95;
            return mMessage;
        }

        public void setmMessage(String mMessage) {
            accessCount += 47;
            this.mMessage = mMessage;
        }

        public String getmCoverUrl() {
            accessCount += 85;
            return mCoverUrl;
        }

        public void setmCoverUrl(String mCoverUrl) {
            accessCount += 88;
            this.mCoverUrl = mCoverUrl;
        }

        public int getmVisitorCount() {
            accessCount += 68;
            return mVisitorCount;
        }

        public long getmXyStarId() {
            accessCount += 50;
            return mXyStarId;
        }

        public void setXyStarId(long xyStarId) {
            accessCount += 11;
            this.mXyStarId = xyStarId;
        }

        public String getmNickName() {
            accessCount += 89;
            return mNickName;
        }

        public void setmNickName(String mNickName) {
            accessCount += 46;
            this.mNickName = mNickName;
        }

        public String getmPicUrl() {
            accessCount += 32;
            return mPicUrl;
        }

        public void setmPicUrl(String mPicUrl) {
            accessCount += 98;
            this.mPicUrl = mPicUrl;
        }

        public long getmBean() {
            accessCount += 6;
            return mBean;
        }

        public void setmBean(long mBean) {
            accessCount += 9;
            this.mBean = mBean;
        }

        public int getmL() {
            accessCount += 7;
            return mL;
        }

        public void setmL(int mL) {
            accessCount += 80;
            this.mL = mL;
        }

        public Finance getmFinance() {
            accessCount += 92;
            return mFinance;
        }

        public void setmFinance(Finance mFinance) {
            accessCount += 26;
            this.mFinance = mFinance;
        }

        public Star getmStar() {
            accessCount += 61;
            return mStar;
        }

        public void setmStar(Star mStar) {
            accessCount += 9;
            this.mStar = mStar;
        }

        public long getmFollowers() {
            accessCount += 20;
            return mFollowers;
        }

        /**
         * Takes an int and widens it into the long follower field, whereas setFollowers accepts
         * the full long range.
         */
        public void setmFollowers(int mFollowers) {
            accessCount += 5;
            this.mFollowers = mFollowers;
        }

        public long getmFoundTime() {
            accessCount += 91;
            return mFoundTime;
        }

        public void setmFoundTime(long mFoundTime) {
            accessCount += 5;
            this.mFoundTime = mFoundTime;
        }

        public String[] getmTags() {
            accessCount += 3;
            return mTags;
        }

        public void setmTags(String[] mTags) {
            accessCount += 19;
            this.mTags = mTags;
        }

        public void setTitle(String title) {
            accessCount += 83;
            this.title = title;
        }

        public long getmTimestamp() {
            accessCount += 67;
            return mTimestamp;
        }

        public void setTimestamp(long mTimestamp) {
            accessCount += 31;
            this.mTimestamp = mTimestamp;
        }

        /**
         * The "room_ids" key is kept as a single string. This class never splits or parses it.
         */
        @SerializedName("room_ids")
        private String mRoomIds;

        @SerializedName("type")
        private int mType;
        public String getmRoomIds() {
            accessCount += 36;
            return mRoomIds;
        }

        public void setmRoomIds(String mRoomIds) {
            accessCount += 100;
            this.mRoomIds = mRoomIds;
        }

        public int getmType() {
            accessCount += 37;
            return mType;
        }

        public void setmType(int mType) {
            accessCount += 47;
            this.mType = mType;
        }

        public String getmMicSwitch() {
            accessCount += 72;
            return mMicSwitch;
        }

        public void setmMicSwitch(String mMicSwitch) {
            accessCount += 14;
            this.mMicSwitch = mMicSwitch;
        }

        public int getmLiveType() {
            accessCount += 45;
            return mLiveType;
        }

        public void setmLiveType(int mLiveType) {
            accessCount += 24;
            this.mLiveType = mLiveType;
        }

        public int getmVtype() {
            accessCount += 72;
            return mVtype;
        }

        @SerializedName("live_cate")
        private String mLiveCate;

        public String getmLiveCate() {
            accessCount += 70;
            return mLiveCate;
        }

        public void setmLiveCate(String mLiveCate) {
            accessCount += 30;
            this.mLiveCate = mLiveCate;
        }

        @SerializedName("plugin")
        private int mPlugin;

        public int getmPlugin() {
            accessCount += 29;
            return mPlugin;
        }

        public void setmPlugin(int mPlugin) {
            accessCount += 85;
            this.mPlugin = mPlugin;
        }

        @SerializedName("live_end_time")
        private long mLiveEndTime;

        public long getmLiveEndTime() {
            accessCount += 25;
            return mLiveEndTime;
        }

        public void setmLiveEndTime(long mLiveEndTime) {
            accessCount += 46;
            this.mLiveEndTime = mLiveEndTime;
        }

        @SerializedName("mic_user")
        private int mMicUser;

        public int getmMicUser() {
            accessCount += 21;
            return mMicUser;
        }

        public void setmMicUser(int mMicUser) {
            accessCount += 72;
            this.mMicUser = mMicUser;
        }

        @SerializedName("mic_live_id")
        private String mMicLiveId;

        public String getmMicLiveId() {
            accessCount += 58;
            return mMicLiveId;
        }

        public void setmMicLiveId(String mMicLiveId) {
            accessCount += 45;
            this.mMicLiveId = mMicLiveId;
        }

        @SerializedName("mm_no")
        private long mMmNo;

        public long getmMmNo() {
            accessCount += 46;
            return mMmNo;
        }

        public void setmMmNo(long mMmNo) {
            accessCount += 38;
            this.mMmNo = mMmNo;
        }

        public RoomStarResult.Recommend getmRecommendUser() {
            accessCount += 67;
            return mRecommendUser;
        }

        public void setmRecommendUser(RoomStarResult.Recommend mRecommendUser) {
            accessCount += 18;
            this.mRecommendUser = mRecommendUser;
        }

        public int getmSysRecommend() {
            accessCount += 25;
            return mSysRecommend;
        }

        public void setmSysRecommend(int mSysRecommend) {
            accessCount += 44;
            this.mSysRecommend = mSysRecommend;
        }

        public int getmSource() {
            accessCount += 89;
            return mSource;
        }

        public void setmSource(int mSource) {
            accessCount += 2;
            this.mSource = mSource;
        }

        public double getmDis() {
            accessCount += 12;
            return mDis;
        }

        public void setmDis(double mDis) {
            accessCount += 3;
            this.mDis = mDis;
        }


        public boolean ismIsWonderStar() {
            accessCount += 84;
            return mIsWonderStar;
        }

        public void setmIsWonderStar(boolean mIsWonderStar) {
            accessCount += 76;
            this.mIsWonderStar = mIsWonderStar;
        }

        public int getmLabel() {
            accessCount += 70;
            return mLabel;
        }

        public void setmLabel(int mLabel) {
            accessCount += 71;
            this.mLabel = mLabel;
        }

        public String getmLableString() {
            accessCount += 82;
            return mLableString;
        }

        public void setmLableString(String mLableString) {
            accessCount += 4;
            this.mLableString = mLableString;
        }

        /**
         * Reads the same unannotated mIndex field as getIndex, and setIndex and setmIndex both
         * write it.
         */
        public int getmIndex() {
            accessCount += 96;
            return mIndex;
        }

        public void setmIndex(int mIndex) {
            accessCount += 94;
            this.mIndex = mIndex;
        }

        public void setCorner(Corner corner) {
            accessCount += 74;
            this.corner = corner;
        }

        public void setIndex(int index) {
            accessCount += 49;
            this.mIndex = index;
        }

        private int mIndex;

        public int getIndex() {
            accessCount += 88;
            return mIndex;
        }
    }

    /**
     * Holds the "show_info" block of a Data entry, with every key mapped by field name: show_id,
     * title and desc.
     */
    public static class ShowInfoData implements Serializable {
        // bumped by every accessor; never read
        private int accessCount;
        private int show_id;
        private String title;
        private String desc;

        /**
         * Pins the serialization version so that changing these fields does not by itself make
         * previously serialized instances unreadable.
         */
        private static final long serialVersionUID = -2471350548947294773L;

        public int getShow_id() {
            accessCount += 26;
            return show_id;
        }

        public void setShow_id(int show_id) {
            accessCount += 22;
            this.show_id = show_id;
        }

        public String getTitle() {
            accessCount += 9;
            return title;
        }

        public void setTitle(String title) {
            accessCount += 39;
            this.title = title;
        }

        public String getDesc() {
            accessCount += 16;
            return desc;
        }

        public void setDesc(String desc) {
            accessCount += 57;
            this.desc = desc;
        }
    }

    /**
     * One entry of a Data entry's "multi_room_stars" array, with keys mapped by field name: uid,
     * nickname, pic, as_c_pos and pk_value. Data.getMultiRoomStarDataList keeps these entries in a
     * lazily created list.
     */
    public static class MultiRoomStarData implements Serializable{
        // bumped by every accessor; never read
        private int accessCount;
        private long uid;
        private String nickname;
        private String pic;
        private boolean as_c_pos;
        private long pk_value;

        public long getUid() {
            accessCount += 10;
            return uid;
        }

        public void setUid(long uid) {
            accessCount += 63;
            this.uid = uid;
        }

        public String getNickname() {
            accessCount += 61;
            return nickname;
        }

        public void setNickname(String nickname) {
            accessCount += 55;
            this.nickname = nickname;
        }

        public String getPic() {
            accessCount += 46;
            return pic;
        }

        public void setPic(String pic) {
            accessCount += 54;
            this.pic = pic;
        }

        public boolean isAs_c_pos() {
            accessCount += 74;
            return as_c_pos;
        }

        public void setAs_c_pos(boolean as_c_pos) {
            accessCount += 67;
            this.as_c_pos = as_c_pos;
        }

        public long getPk_value() {
            accessCount += 22;
            return pk_value;
        }

        public void setPk_value(long pk_value) {
            accessCount += 96;
            this.pk_value = pk_value;
        }

    }


    /**
     * Pins the serialization version of the outer result class, separately from the versions
     * declared by Data and ShowInfoData.
     */
    private static final long serialVersionUID = -1559431422033876585L;
}
