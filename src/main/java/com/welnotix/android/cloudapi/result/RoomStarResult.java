/*
 * Models the JSON response for a live room and its star, decoded through the Gson @SerializedName
 * keys on each field. RoomStarResult holds one Data object under the data key, and Data groups the
 * sections: Room, User, MicInfo, the force-kiss message, GroupInfo, ShutUp, Recommend and a stream
 * id. Most getters do more than return a field: some hand back a new empty object when a section
 * is missing, some create a default once and keep it, and some swap in fixed text. Callers can
 * therefore read chains such as getData().getRoom().getPullUrls() without null checks, except
 * where a getter notes otherwise.
 */
package com.welnotix.android.cloudapi.result;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.Location;
import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.cloudapi.data.UserInfo;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RoomStarResult extends BaseResult {

    private static final long serialVersionUID = 2930520080318255050L;
    private static final String DEFAULT_GREETINGS = "欢迎来到我的直播间，喜欢我的朋友可以点右上角关注我哦！";
    /**
     * Filled from the top-level data key and left null when that key is absent. Only setData
     * writes it.
     */
    @SerializedName("data")
    private Data mData;

    public Data getData() {
        // The field is not returned directly. It is passed with Data.class through ReflectUtils.a,
        // and that call's result is what callers receive.
        return ReflectUtils.a(this.mData, Data.class);
    }

    public void setData(Data mData) {
        this.mData = mData;
    }

    @Override
    public String toString() {
        return JSONUtils.a(this);
    }

    /**
     * Plain holder for the group_info object. Every getter returns its field unchanged, so missing
     * keys read as 0 for numbers and null for rank, names, reason and the fan map.
     * Data.getmGroupInfo ensures callers get an instance even when the whole section is absent.
     */
    public static class GroupInfo implements Serializable{

        @SerializedName("_id")
        private int _id;

        @SerializedName("star_id")
        private int star_id;

        @SerializedName("star_name")
        private String star_name;

        /**
         * Keyed and valued by Integer. getFans_list returns this same map instance, so changes a
         * caller makes to it change this object. It is null when the key is missing.
         */
        @SerializedName("fans_list")
        private Map<Integer,Integer> fans_list;

        @SerializedName("group_name")
        private String group_name;

        @SerializedName("group_des")
        private String group_des;

        @SerializedName("status")
        private int status;

        @SerializedName("timestamp")
        private long timestamp;

        @SerializedName("rank")
        private String rank;

        @SerializedName("member_count")
        private int member_count;

        @SerializedName("reason")
        private String reason;

        /**
         * intimate and intimate_t come from two separate keys and are stored independently.
         * Nothing here derives one from the other.
         */
        @SerializedName("intimate")
        private float intimate;

        @SerializedName("intimate_t")
        private float intimate_t;

        public float getIntimate_t() {
            return intimate_t;
        }

        public void setIntimate_t(float intimate_t) {
            this.intimate_t = intimate_t;
        }

        public Map<Integer, Integer> getFans_list() {
            return fans_list;
        }

        public void setFans_list(Map<Integer, Integer> fans_list) {
            this.fans_list = fans_list;
        }

        public void set_id(int _id) {
            this._id = _id;
        }

        public int get_id() {
            return _id;
        }

        public void setStar_id(int star_id) {
            this.star_id = star_id;
        }

        public int getStar_id() {
            return star_id;
        }

        public void setStar_name(String star_name) {
            this.star_name = star_name;
        }

        public String getStar_name() {
            return star_name;
        }

        public void setGroup_name(String group_name) {
            this.group_name = group_name;
        }

        public String getGroup_name() {
            return group_name;
        }

        public void setGroup_des(String group_des) {
            this.group_des = group_des;
        }

        public String getGroup_des() {
            return group_des;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }

        public String getRank() {
            return rank;
        }

        public void setMember_count(int member_count) {
            this.member_count = member_count;
        }

        public int getMember_count() {
            return member_count;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getReason() {
            return reason;
        }

        public float getIntimate() {
            return intimate;
        }

        public void setIntimate(float intimate) {
            this.intimate = intimate;
        }
    }

    /**
     * The getters use three null policies. getUser, getMicInfo, getShutUp, getRecommend and
     * getRoom build a fresh empty object on every call and never store it. getmGroupInfo creates
     * its default once and keeps it. getForceKiss and getStreamId return null when their key is
     * missing.
     */
    public static class Data implements Serializable {


        private static final long serialVersionUID = -3701944129473370941L;
        @SerializedName("room")
        private Room mRoom;
        @SerializedName("user")
        private User mUser;
        @SerializedName("mic_info")
        private MicInfo mMicInfo;
        @SerializedName("force_kiss")
        private Message.ForceKissBean mForceKiss;
        @SerializedName("group_info")
        private RoomStarResult.GroupInfo mGroupInfo;
        @SerializedName("shutup")
        private ShutUp mShutUp;
        @SerializedName("recomm")
        private Recommend mRecommend;
        /**
         * This is the data-level stream_id. Room has its own streamId field for the same key
         * inside the room object, and the two are never synced.
         */
        @SerializedName("stream_id")
        private String streamId;

        public String getStreamId() {
            return streamId;
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        public User getUser() {
            // The default is not stored. If user is missing, getUser().setNickName("x") changes a
            // throwaway object, and the next getUser() returns another new User whose name is
            // null. Call setUser to keep changes.
            return mUser == null ? new User() : mUser;
        }

        public void setUser(final User mUser) {
            this.mUser = mUser;
        }

        public MicInfo getMicInfo() {
            return mMicInfo == null ? new MicInfo() : mMicInfo;
        }

        /**
         * There is no default here, so this returns null when force_kiss is absent and callers
         * must check.
         */
        public Message.ForceKissBean getForceKiss() {
            return mForceKiss;
        }

        public ShutUp getShutUp() {
            return mShutUp == null ? new ShutUp() : mShutUp;
        }

        public Recommend getRecommend() {return mRecommend == null ? new Recommend() : mRecommend; }

        /**
         * Assigns the same field as setRoom, so the two setters behave the same.
         */
        public void setmRoom(RoomStarResult.Room mRoom) {
            this.mRoom = mRoom;
        }

        public Room getRoom(){
            return mRoom == null ? new Room() : mRoom;
        }

        public void setRoom(Room room) {
            this.mRoom = room;
        }

        public GroupInfo getmGroupInfo() {
            // Unlike the other section getters, the created GroupInfo is stored. Edits made on the
            // returned object persist, and after the first call the field stays non-null unless
            // setmGroupInfo(null) clears it.
            if(mGroupInfo == null) mGroupInfo = new GroupInfo();
            return mGroupInfo;
        }

        public void setmGroupInfo(GroupInfo mGroupInfo) {
            this.mGroupInfo = mGroupInfo;
        }
    }

    /**
     * Room-level state: identity, live flag, cover pictures, pull URLs, limits and counters.
     * Several getters reshape the raw values, as noted where they do.
     */
    public static class Room implements Serializable {

        private static final long serialVersionUID = 840370057849129072L;

        @SerializedName("_id")
        private long roomId;
        @SerializedName("xy_star_id")
        private long mStarId;
        @SerializedName("nick_name")
        private String mNickName;
        @SerializedName("live")
        private boolean isLive;
        @SerializedName("live_id")
        private String mLiveId;
        @SerializedName("message")
        private String mMessage;
        /**
         * Despite the field name, this is filled from the live_end_time key and returned unchanged
         * by getLeaveMessageTime.
         */
        @SerializedName("live_end_time")
        private long mLeaveMessageTime;
        @SerializedName("greetings")
        private String mGreetings;
        @SerializedName("pic_url")
        private String mPicUrl;
        @SerializedName("pic")
        private String mPic;
        @SerializedName("app_pic_url")
        private String mAppPicUrl;
        /**
         * Boxed Integer, so a missing key leaves null instead of 0. getAuditAppPicStatus turns
         * that null back into 0.
         */
        @SerializedName("audit_app_pic_status")
        private Integer mAuditAppPicStatus;
        @SerializedName("audit_app_pic_url")
        private String mAuditAppPicUrl;
        @SerializedName("stream_id")
        private String streamId;

        @SerializedName("v_type")
        private int v_type;

        @SerializedName("voice_type")
        private int voice_type;

        @SerializedName("nick_format")
        private String mNickFormat;

        @SerializedName("finance")
        private Finance mFinance;

        /**
         * Holds the raw count. getRealVisitorCount returns it as is, and getFakeVisitorCount
         * passes it through APIConfig.b.
         */
        @SerializedName("visiter_count") //真实访客数
        private int mVisitorCount;

        /**
         * Kept as a string and only read through getTotalRankSwitch, which turns it into a
         * boolean.
         */
        @SerializedName("total_rank_switch")
        private String totalRankSwitch;

        @SerializedName("mic_switch")
        private boolean mMicSwitch;

        @SerializedName("temp")
        private boolean mTemp;

        @SerializedName("live_type")
        private int liveType;

        @SerializedName("pull_urls")
        private PullUrls pullUrls;

        @SerializedName("song_price")
        private long mSongPrice;

        @SerializedName("plebs_shield")
        private boolean plebs_shield;

        /**
         * Its content is never read. isRoomLimit only tests whether the key delivered any value.
         */
        @SerializedName("room_limit")
        private String mRoomLimit;

        @SerializedName("chat_limit")
        private int mChatLimit;

        @SerializedName("timestamp")
        private long timeStamp;

        @SerializedName("title")
        private String title;

        @SerializedName("position")
        private Location location;

        @SerializedName("extension_type")
        private int extension_type;

        @SerializedName("extension_room_id")
        private long extension_room_id;

        @SerializedName("showing")
        private boolean showing;

        @SerializedName("total_live_sec")
        private long mTotalLiveSec;

        private long heat;

        private boolean hot_card_effect;

        public void setLiveType(int liveType) {
            this.liveType = liveType;
        }

        public boolean isHot_card_effect() {
            return hot_card_effect;
        }

        public void setHot_card_effect(boolean hot_card_effect) {
            this.hot_card_effect = hot_card_effect;
        }

        public static class PullUrls implements Serializable {
            private String rtmp_url;
            private String hls_url;
            private String flv_url;
            private boolean high_profile;

            public String getRtmp_url() {
                return rtmp_url;
            }

            public void setRtmp_url(String rtmp_url) {
                this.rtmp_url = rtmp_url;
            }

            public String getHls_url() {
                return hls_url;
            }

            public void setHls_url(String hls_url) {
                this.hls_url = hls_url;
            }

            public String getFlv_url() {
                return flv_url;
            }

            public void setFlv_url(String flv_url) {
                this.flv_url = flv_url;
            }

            public boolean isHigh_profile() {
                return high_profile;
            }

            public void setHigh_profile(boolean high_profile) {
                this.high_profile = high_profile;
            }
        }

        /**
         * This key is listed after PullUrls, but it is an ordinary Room field like the others.
         */
        @SerializedName("multi_room_extension_type") //多直播间展示类型
        private int multi_room_extension_type;
        public PullUrls getPullUrls() {
            // The created PullUrls is stored. A room without pull_urls therefore gets one shared
            // empty instance, all of whose URLs are null and high_profile false, and later setters
            // on it persist.
            if(pullUrls == null) pullUrls = new PullUrls();
            return pullUrls;
        }

        public void setPullUrls(PullUrls pullUrls) {
            this.pullUrls = pullUrls;
        }

        public int getMulti_room_extension_type() {
            return multi_room_extension_type;
        }

        public void setMulti_room_extension_type(int multi_room_extension_type) {
            this.multi_room_extension_type = multi_room_extension_type;
        }

        public long getExtension_room_id() {
            return extension_room_id;
        }

        public void setExtension_room_id(long extension_room_id) {
            this.extension_room_id = extension_room_id;
        }

        public boolean isShowing() {
            return showing;
        }

        public void setShowing(boolean showing) {
            this.showing = showing;
        }

        public int getExtension_type() {
            return extension_type;
        }

        public void setExtension_type(int extension_type) {
            this.extension_type = extension_type;
        }

        public long getHeat() {
            return heat;
        }

        public void setHeat(long heat) {
            this.heat = heat;
        }

        public int getVoice_type() {
            return voice_type;
        }

        public void setVoice_type(int voice_type) {
            this.voice_type = voice_type;
        }

        /**
         * Reads the v_type field. The getter is named getStarVtype while the setter is setV_type.
         */
        public int getStarVtype() {
            return v_type;
        }
        public void setV_type(int v_type){
            this.v_type = v_type;
        }

        public String getStreamId() {
            return streamId;
        }

        public void setStreamId(String streamId) {
            this.streamId = streamId;
        }

        /**
         * Filled from found_time_str. The field is package-private, so code in this package can
         * also read it without the getter.
         */
        @SerializedName("found_time_str")     //明星建档时间
        String found_time;
        public String getFound_time() {
            return found_time;
        }

        public void setFound_time(String found_time) {
            this.found_time = found_time;
        }

        public int getChatLimit() {
            return mChatLimit;
        }

        public boolean getPlebs_shield() {
            return plebs_shield;
        }

        public boolean isRoomLimit() {
            // Only null counts as no limit. Any string the server sends, even an empty one, makes
            // this true.
            return mRoomLimit != null;
        }

        public long getRoomId() {
            return roomId;
        }

        public void setRoomId(long roomId) {
            this.roomId = roomId;
        }

        public long getStarId() {
            return mStarId;
        }

        public void setStarId(long mStarId) {
            this.mStarId = mStarId;
        }

        public String getNickName() {
            return mNickName;
        }

        public void setNickName(String mNickName) {
            this.mNickName = mNickName;
        }

        public boolean isLive() {
            return isLive;
        }

        public void setLive(boolean isLive) {
            this.isLive = isLive;
        }

        public String getLiveId() {
            return mLiveId;
        }

        public String getMessage() {
            // Returns the result of StringUtils.a on the stored message, not the raw field.
            return StringUtils.a(mMessage);
        }

        public long getLeaveMessageTime() {
            return mLeaveMessageTime;
        }

        public String getGreetings() {
            // When StringUtils.b is true for the stored greeting, the fixed DEFAULT_GREETINGS text
            // is returned. Otherwise the greeting goes through StringUtils.a. The field itself is
            // never changed.
            if (StringUtils.b(mGreetings)) {
                return DEFAULT_GREETINGS;
            } else {
                return StringUtils.a(mGreetings);
            }
        }

        public String getPicUrl() {
            return mPicUrl;
        }

        public String getPic() {
            return mPic;
        }

        public void setPic(String pic) {
            this.mPic = pic;
        }

        public String getAppPicUrl() {
            return mAppPicUrl;
        }

        public void setAppPicUrl(String appPicUrl) {
            this.mAppPicUrl = appPicUrl;
        }

        public String getAuditAppPicUrl() {
            return mAuditAppPicUrl;
        }

        public int getAuditAppPicStatus() {
            // Unboxes with a null guard: a missing audit_app_pic_status gives 0, while an explicit
            // 2 gives 2.
            return mAuditAppPicStatus == null ? 0 : mAuditAppPicStatus;
        }

        public long getSongPrice() {
            return mSongPrice;
        }

        public String getNickFormat() {
            return mNickFormat;
        }

        public int getFakeVisitorCount() {
            // The value shown as the visitor count is derived by APIConfig.b from the same
            // mVisitorCount that getRealVisitorCount returns. Use the real getter when the
            // server's own number is needed.
            return APIConfig.scaleWithJitter(mVisitorCount);
        }

        public int getRealVisitorCount() {
            return mVisitorCount;
        }
        public boolean getTotalRankSwitch(){
            // True only for the exact string "1". Null, "", "0" or "true" all give false.
            return !TextUtils.isEmpty(totalRankSwitch) && "1".equals(totalRankSwitch);
        }
        public boolean isMicSwitch(){
            return mMicSwitch;
        }


        public int getLiveType() {
            return liveType;
        }

        public String getTitle() {
            return title;
        }
        public long getTimeStamp(){
            return timeStamp;
        }

        public Location getLocation() {
            return location;
        }

        public boolean getTemp() {
            return mTemp;
        }

        public Finance getFinance() {
            // Unlike User.getFinance, there is no default here, so this is null when the room has
            // no finance key.
            return  mFinance;
        }
        public void setFinance(final Finance finance) {
           this.mFinance = finance;
        }

        public long getTotalLiveSec() {
            return mTotalLiveSec;
        }
    }

    /**
     * Profile of the room's star as a user. Getters add defaults for the star, finance, tag and
     * location sections, while the family section may be null.
     */
    public static class User implements Serializable {

        private static final long serialVersionUID = 3221819882193366153L;
        @SerializedName("priv")
        private int mPriv;
        @SerializedName("_id")
        private long mId;
        @SerializedName("nick_name")
        private String mNickName;
        @SerializedName("pic")
        private String mPicUrl;
        @SerializedName("vip")
        private int mVip;
        @SerializedName("star")//明星信息
        private Star mStar;
        @SerializedName("family")//家族信息
        private StarFamily mStarFamily;
        @SerializedName("finance")
        private Finance mFinance;
        @SerializedName("location")//地理位置
        private String mLocation;
        /**
         * Map of tag names to integers. getTag creates and stores an empty HashMap when the key is
         * missing.
         */
        @SerializedName("tag")
        private Map<String, Integer> mTag;
        @SerializedName("constellation")
        private int mConstellation;
        @SerializedName("sex")
        private int mSex;
        @SerializedName("followers")
        private long mFollowersCount;
        @SerializedName("mm_no")
        private long mCuteNum;
        @SerializedName("meme_total")
        private long mMemeTotal;

        /**
         * Filled from broker_verified and exposed as isCanShareStar.
         */
        @SerializedName("broker_verified")
        private boolean canShareStar;

        public long getId() {
            return mId;
        }

        public void setId(long id) {
            this.mId = id;
        }

        public boolean isCanShareStar() {
            return canShareStar;
        }

        public String getNickName() {
            // The stored nick name passes through StringUtils.a before it is returned.
            return StringUtils.a(mNickName);
        }

        public void setNickName(String nickName) {
            this.mNickName = nickName;
        }

        public Star getStar() {
            // Builds a new empty Star on each call when star is missing, and does not store it.
            // getFamily, by contrast, returns null for a missing family.
            return mStar == null ? new Star() : mStar;
        }

        public StarFamily getFamily() {
            return mStarFamily;
        }

        public Finance getFinance() {
            // Falls back to a new unstored Finance, so edits to a default are lost.
            return mFinance == null ? new Finance() : mFinance;
        }

        public String getPicUrl() {
            return mPicUrl;
        }

        public void setPicUrl(String picUrl) {
            this.mPicUrl = picUrl;
        }

        public long getMemeTotal() {
            return this.mMemeTotal;
        }

        public VipType getVipType() {
            // Scans VipType.values() in declaration order and returns the first constant whose a()
            // equals mVip. If nothing matches, for example an unknown code from the server, it
            // returns VipType.NONE and never null.
            for (VipType vipType : VipType.values()) {
                if (vipType.a() == mVip) {
                    return vipType;
                }
            }
            return VipType.NONE;
        }

        public int getType() {
            return mPriv;
        }

        public void setVipType(VipType vipType) {
            // Stores vipType.a() as the raw code. getVipType then returns the first constant with
            // that code. A null argument throws NullPointerException.
            mVip = vipType.a();
        }

        public Map<String, Integer> getTag() {
            // The created map is stored, so entries a caller puts into the returned map stay on
            // this user.
            if (mTag == null) {
                mTag = new HashMap<String, Integer>();
            }
            return mTag;
        }

        public int getConstellation() {
            return mConstellation;
        }

        public int getSex() {
            return mSex;
        }

        public String getLocation() {
            // When StringUtils.b is true for the stored location, the fixed placeholder is written
            // back into mLocation. From then on the field holds the placeholder instead of the
            // server value.
            if (StringUtils.b(mLocation)) {
                mLocation = "保密";
            }
            return mLocation;
        }

        public long getFollowersCount() {
            return mFollowersCount;
        }

        /**
         * Takes a boxed Long and unboxes it into the primitive field, so passing null throws
         * NullPointerException.
         */
        public void setFollowersCount(Long followerCount) {
            this.mFollowersCount = followerCount;
        }

        public long getCuteNum() {
            return mCuteNum;
        }
        public void setCuteNum(long mCuteNum) {
            this.mCuteNum = mCuteNum;
        }
    }

    /**
     * Star-specific numbers. Every getter returns its field unchanged. getGiftWeek returns the
     * array itself, which is null when gift_week is absent, and callers share it rather than a
     * copy.
     */
    public static class Star {

        @SerializedName("gift_week")
        private long[] mGiftWeek;

        @SerializedName("room_id")
        private long mRoomId;

        @SerializedName("day_rank")
        private long mDayRank;


        @SerializedName("broker")
        private long broker;

        public long getBroker() {
            return broker;
        }

        public void setBroker(long broker) {
            this.broker = broker;
        }
        public long getDayRank() {
            return mDayRank;
        }

        public long[] getGiftWeek() {
            return mGiftWeek;
        }

        public long getRoomId() {
            return mRoomId;
        }
    }

    /**
     * Family data for the star. The name, badge and notice go through StringUtils.a, while
     * getFamilyPic and every numeric getter return raw fields, with 0 for missing numbers.
     */
    public static class StarFamily implements Serializable {

        private static final long serialVersionUID = 5058950290635899002L;

        @SerializedName("_id")
        private long mId;

        @SerializedName("timestamp")
        private long mTimeStamp;

        @SerializedName("lastmodif")
        private long mLastModify;

        @SerializedName("status")
        private int mStatus;

        @SerializedName("family_name")
        private String mFamilyName;

        @SerializedName("badge_name")
        private String mBadgeName;

        @SerializedName("family_pic")
        private String mFamilyPic;

        @SerializedName("family_notice")
        private String mFamilyNotice;

        @SerializedName("member_count")
        private int mMemberCount;

        @SerializedName("star_count")
        private int mStarCount;

        @SerializedName("rank_cost")
        private int mRankCost;

        @SerializedName("rank_support")
        private int mRankSupport;

        @SerializedName("rank_num")
        private int mRankNum;

        @SerializedName("week_support")
        private int mWeekSupport;

        @SerializedName("leader_id")
        private long mLeaderId;

        @SerializedName("leaders")//团长信息
        private Leaders mLeaders;

        public long getId() {
            return mId;
        }

        public long getTimeStamp() {
            return mTimeStamp;
        }

        public long getLastModify() {
            return mLastModify;
        }

        public int getStatus() {
            return mStatus;
        }

        public String getFamilyName() {
            return StringUtils.a(mFamilyName);
        }

        public String getBadgeName() {
            return StringUtils.a(mBadgeName);
        }

        public String getFamilyPic() {
            return mFamilyPic;
        }

        public String getFamilyNotice() {
            return StringUtils.a(mFamilyNotice);
        }

        public int getMemberCount() {
            return mMemberCount;
        }

        public int getStarCount() {
            return mStarCount;
        }

        public int getRankCost() {
            return mRankCost;
        }

        public int getRankSupport() {
            return mRankSupport;
        }

        public int getRankNum() {
            return mRankNum;
        }

        public int getWeekSupport() {
            return mWeekSupport;
        }

        public long getLeaderId() {
            return mLeaderId;
        }

        public Leaders getLeaders() {
            // Returns a new unstored Leaders when the key is missing, so getLeaders().getCount()
            // reads 0 instead of failing.
            return mLeaders == null ? new Leaders() : mLeaders;
        }
    }

    /**
     * Holds only the count from the leaders object.
     */
    public static class Leaders implements Serializable {

        private static final long serialVersionUID = -2924226071959088373L;

        @SerializedName("count")
        private int mCount;

        public int getCount() {
            return mCount;
        }
    }

    /**
     * Mic-link state. Every getter returns its raw field, so the default object from
     * Data.getMicInfo reports a null user, a zero connect time, a zero apply count and a null pull
     * URL.
     */
    public static class MicInfo implements Serializable {

        private static final long serialVersionUID = 840370012849129072L;

        @SerializedName("user_info")//开启麦位的直播间用户信息
        private UserInfo mUserInfo;

        @SerializedName("connect_time")
        private long mConnectTime;//连麦时长

        @SerializedName("apply_count")//我的排麦位置
        private int mApplyCount;

        @SerializedName("pull_url")//明星自己音视频拉流地址
        private String mPullUrl;

        public UserInfo getUserInfo() {
            return mUserInfo;
        }

        public long getConnectTime() {
            return mConnectTime;
        }

        public int getApplyCount() {
            return mApplyCount;
        }

        public String getPullUrl() {
            return mPullUrl;
        }

    }

    /**
     * Shut-up state with a ttl and an affected user. The empty default from Data.getShutUp reads
     * as a TTL of 0 with no user info.
     */
    public static class ShutUp implements Serializable {

        private static final long serialVersionUID = 840370012849129072L;

        @SerializedName("ttl")
        private long mTTL;

        @SerializedName("user_info")
        private UserInfo mUserInfo;

        public UserInfo getUserInfo() {
            return mUserInfo;
        }

        public long getTTL() {
            return mTTL;
        }
    }

    /**
     * Recommended user entry. Most getters return raw fields, so the default object from
     * Data.getRecommend has a null pic, nick name, medal list and finance, and zeros elsewhere.
     */
    public static class Recommend implements Serializable {

        private static final long serialVersionUID = 840370012849129072L;

        @SerializedName("vip")
        private int mVip;

        /**
         * m_vip is a separate key from vip. getMVip and setMVip touch only this field, and setMVip
         * writes mMVip even though its parameter is named mVip.
         */
        @SerializedName("m_vip")
        private int mMVip;
        @SerializedName("_id")
        private long mId;       // 用户标识

        @SerializedName("pic")
        private String mPic;                // 头像图片路径

        @SerializedName("nick_name")
        private String mNickName;

        @SerializedName("is_guard")
        private boolean mIsGuard;

        @SerializedName("medal_list")
        private int[] mMedalList;

        @SerializedName("finance")
        private Finance mFinance;

        @SerializedName("ttl")
        private long mTTl;

        @SerializedName("is_hidden")
        private int mHidden;

        public int getMVip() {
            return mMVip;
        }

        public void setMVip(int mVip){
            this.mMVip = mVip;
        }
        @SerializedName("mm_no")
        private long mCuteNum;
        public long getCuteNum() {
            return mCuteNum;
        }
        @SerializedName("m_vip_icon_id")
        private int mMvipIconId;
        public int getMvipIconId() {
            return mMvipIconId;
        }
        /**
         * Returns the array itself, which is null when medal_list is absent.
         */
        public int[] getMedalList() {return mMedalList; }
        public boolean isGuard() { return mIsGuard; }
        public long getId() {
            return mId;
        }
        public String getPic() {
            return mPic;
        }
        public String getNickName() {
            return mNickName;
        }
        public long getTTL() {return mTTl;}
        public Finance getFinance(){ return mFinance;}

        public boolean isHidden() {
            // Only the exact value 1 counts as hidden. A value of 0, 2 or a missing key all give
            // false.
            return mHidden == 1;
        }
    }
}
