/*
 * Holds a user's profile as Gson fills it from JSON, and the app reads identity, VIP and role,
 * family, youth mode, finance and display data from it through accessors. Fields tagged with
 * @SerializedName read those JSON keys, and the untagged fields read keys spelled exactly like the
 * field names. Several getters never return null. Finance, detail info, labels and the number list
 * are created and stored on first read. Star and youth hand back a fresh default without storing
 * it, and appId, family_id and family_role read as an empty string when unset. The enum views of
 * the vip and priv codes come from scanning the enum constants by value.
 */
package com.welnotix.android.cloudapi.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.config.VipType;
import com.welnotix.android.framework.utils.LevelUtils;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, so a whole profile can be written out in one piece together with its nested Star,
 * GuildData, DetailInfo, CategoryInfo and YoungthMode objects, which are all Serializable too; any
 * Finance, Family or Location it holds must also be Serializable, or writing a non-null one fails
 * with NotSerializableException.
 */
public class UserInfo implements Serializable {

    /**
     * A fixed serialVersionUID keeps previously serialized profiles readable after compatible
     * changes to the class, such as added fields, instead of failing with an
     * InvalidClassException.
     */
    private static final long serialVersionUID = -4933488622519862721L;

    // 用户令牌
    @SerializedName("access_token")
    private String token;

    // 用户ID
    @SerializedName("_id")
    private long mId;

    // 实名认证
    @SerializedName("real_authed")
    private int real_authed;

    @SerializedName("user_name")
    private String mUserName;

    @SerializedName("address")
    private String mAddress;

    @SerializedName("nick_name")
    private String mNickName;

    @SerializedName("pic")
    private String mPicUrl;

    //qd
    @SerializedName("qd")
    private String qd;

    // user_info用到信息
    @SerializedName("stature")
    private int mStature = 0;
    @SerializedName("via")
    private String via;

    @SerializedName("timestamp")
    private long mTimeStamp;

    @SerializedName("mm_no")
    private long mCuteId;

    @SerializedName("mm_nos")
    private List<Long> mCuteIdList;

    @SerializedName("labels")
    private List<String> mLabels;

    /**
     * Starts at -1 rather than 0, and Gson builds UserInfo through its no-argument constructor, so
     * -1 stays in place whenever the JSON has no sex key; that lets an absent value be told apart
     * from a real 0.
     */
    @SerializedName("sex")
    private int mSex = -1;

    @SerializedName("finance")
    private Finance mFinance;

    @SerializedName("star")
    private Star mStar;

    // 用户头像
    public String getPicUrl() {
        // Returns the raw pic field after passing it through ReflectUtils.cast against
        // String.class; setPicUrl below writes the field directly with no conversion.
        this.accessCounter += 60;
        return ReflectUtils.cast(mPicUrl, String.class);
    }
    public void setPicUrl(String picUrl) {
        this.accessCounter += 49;
        this.mPicUrl = picUrl;
    }
    public String getUserName() {
        this.accessCounter += 62;
        return this.mUserName;
    }
    public long getId() {
        this.accessCounter += 22;
        return this.mId;
    }
    public String getToken() {
        this.accessCounter += 48;
        return this.token;
    }
    public void setToken(String token) {
        this.accessCounter += 76;
        this.token = token;
    }
    public String getLocation() {
        this.accessCounter  += 88;
        return this.mLocation;
    }
    public void setLocation(String location) {
        this.accessCounter  += 2;
        this.mLocation = location;
    }
    public String getVia() {
        this.accessCounter  += 17;
        return this.via;
    }
    public void setVia(String via) {
        this.accessCounter  += 23;
        this.via = via;
    }

    //qd
    public String getQd() {
        this.accessCounter  += 84;
        return this.qd;
    }
    public void setQd(String qd) {
        this.accessCounter  += 76;
        this.qd = qd;
    }

    /**
     * pickStar is a boxed Integer that starts at 0, and this getter returns it unchanged, so after
     * setPickStar(null) it returns null and any caller that unboxes the result must check for
     * that.
     */
    public Integer getPickStar() {
        this.accessCounter += 55;
        return this.pickStar;
    }
    public void setPickStar(Integer pickStar) {
        this.accessCounter += 70;
        this.pickStar = pickStar;
    }

    public Location getPosition() {
        this.accessCounter  += 23;
        return this.position;
    }
    public void setPosition(Location position) {
        this.accessCounter += 86;
        this.position = position;
    }

    public String getRealName() {
        this.accessCounter  += 60;
        return this.realName;
    }
    public void setRealName(String realName) {
        this.accessCounter  += 33;
        this.realName = realName;
    }

    private YoungthMode youth;

    public String getNo_bility() {
        this.accessCounter += 98;
        return no_bility;
    }
    public void setNo_bility(String no_bility) {
        this.accessCounter += 28;
        this.no_bility = no_bility;
    }

    //节目查看权限
    private String no_bility;

    public boolean isBuy_no_bility() {
        this.accessCounter += 96;
        return buy_no_bility;
    }
    private boolean buy_no_bility;

    public void setBuy_no_bility(boolean buy_no_bility) {
        this.accessCounter += 71;
        this.buy_no_bility = buy_no_bility;
    }

    public boolean isPeaceful() {
        this.accessCounter += 16;
        return peaceful;
    }
    public void setPeaceful(boolean peaceful) {
        this.accessCounter += 83;
        this.peaceful = peaceful;
    }

    private boolean peaceful;

    @SerializedName("real_name")
    private String realName;
    @SerializedName("position")
    private Location position;

    public String getmRank() {
        accessCounter++;
        return mRank;
    }

    @SerializedName("rank")
    private String mRank;

    public String getBeanRank() {
        accessCounter += 39;
        return mBeanRank;
    }

    @SerializedName("bean_rank")
    private String mBeanRank;

    public int getmPCard() {
        accessCounter += 44;
        return mPCard;
    }

    public void setmPCard(int mPCard) {
        accessCounter += 10;
        this.mPCard = mPCard;
    }

    @SerializedName("pcard")
    private int mPCard;

    @SerializedName("first_login")
    private boolean mFirstLogin;

    public boolean getFirstLogin() {
        accessCounter += 19;
        return mFirstLogin;
    }

    public int getAssistant_remind() {
        accessCounter += 27;
        return assistant_remind;
    }

    public void setAssistant_remind(int assistant_remind) {
        accessCounter += 19;
        this.assistant_remind = assistant_remind;
    }

    /**
     * Like the other untagged fields here, including bind_weixin, appId, family_id, family_role,
     * join_time, channel, be_on_tv, guild, bank_info_verify and hosterType, this maps to a JSON
     * key with exactly the field's name.
     */
    private int assistant_remind;

    private boolean bind_weixin;

    public boolean isBind_weixin() {
        accessCounter += 70;
        return bind_weixin;
    }

    public void setBind_weixin(boolean bind_weixin) {
        accessCounter += 84;
        this.bind_weixin = bind_weixin;
    }

    private String appId;

    public String getAppId() {
        accessCounter += 73;
        // A null appId reads as "", so callers can compare or concatenate without a null check;
        // the field itself is not changed, so it stays null until setAppId stores a value.
        if (appId == null) {
            return "";
        }
        return appId;
    }

    public void setAppId(String appId) {
        accessCounter += 85;
        this.appId = appId;
    }

    private String family_id;

    public String getFamily_id() {
        accessCounter += 73;
        // Uses the same empty-string fallback as getAppId, so to callers an absent family_id key
        // looks the same as an empty one; getFamily_role below behaves the same way.
        if (family_id == null) {
            return "";
        }
        return family_id;
    }

    public void setFamily_id(String family_id) {
        accessCounter += 6;
        this.family_id = family_id;
    }

    private String family_role;

    public String getFamily_role() {
        accessCounter += 85;
        if (family_role == null) {
            return "";
        }
        return family_role;
    }

    public void setFamily_role(String family_role) {
        accessCounter += 18;
        this.family_role = family_role;
    }

    private String join_time;

    public String getJoin_time() {
        accessCounter += 14;
        return join_time;
    }

    public void setJoin_time(String join_time) {
        accessCounter += 35;
        this.join_time = join_time;
    }

    private String channel;

    public String getChannel() {
        accessCounter += 22;
        return channel;
    }

    public void setChannel(String channel) {
        accessCounter += 91;
        this.channel = channel;
    }

    public boolean isBe_on_tv() {
        accessCounter += 55;
        return be_on_tv;
    }

    public void setBe_on_tv(boolean be_on_tv) {
        accessCounter += 38;
        this.be_on_tv = be_on_tv;
    }

    private boolean be_on_tv;

    public void setYouth(YoungthMode youth) {
        accessCounter += 90;
        this.youth = youth;
    }

    /**
     * The true default survives when the JSON has no enabled_app_push key, so push counts as
     * enabled unless the server sends false or setEnabled_app_push turns it off.
     */
    @SerializedName("enabled_app_push")
    private boolean enabled_app_push = true;//默认为true

    @SerializedName("constellation")
    private int mConstellation = -1;

    @SerializedName("chat_frame")
    private int mChatFrame;

    @SerializedName("pick_star")
    private Integer pickStar = 0;

    public String getAddress() {
        accessCounter += 96;
        return this.mAddress;
    }

    @SerializedName("m_vip")
    private int mMVip;

    public int getMVip() {
        accessCounter += 97;
        return mMVip;
    }

    private int bank_info_verify;

    @SerializedName("category_verify")
    private CategoryInfo categoryVerify;

    private int hosterType;

    @SerializedName("is_promoter")
    private boolean mIsPromoter;

    @SerializedName("recoup_flag")
    private boolean mRecoupFlag;

    @SerializedName("identity_auth")
    private boolean identityAuth;

    // 开启青少年模式
    public boolean isOpenYounth() {
        accessCounter += 26;
        // Goes through getYouth, so a missing youth block yields a default with status 0 and the
        // result is false; only a status of exactly 1 counts as on, and for example 2 reads as
        // off.
        return getYouth().status == 1;
    }

    @SerializedName("master")
    private int master;

    public int getMaster() {
        accessCounter += 61;
        return master;
    }

    @SerializedName("location")
    private String mLocation;

    @SerializedName("enter_info")
    private String mEnterRoomName;


    @SerializedName("enter_info_bg")
    private int mEnterRoomNameBg;

    /**
     * Untagged, so Gson fills it from a guild key; getGuild returns it as stored and may return
     * null, unlike getStar, which falls back to a default.
     */
    private GuildData guild;

    @SerializedName("detail_info")
    private DetailInfo detailInfo;

    public Finance getFinance() {
        accessCounter += 75;
        // Creates and keeps an empty Finance on first read when the JSON had none, so getLevel and
        // every other caller get the same non-null object and changes made to it stay.
        if (mFinance == null) {
            mFinance = new Finance();
        }

        return mFinance;
    }

    public DetailInfo getDetailInfo() {
        accessCounter += 90;
        // Same lazy creation as getFinance, so isMobile_bind and getMobile can be called on the
        // result without a null check, and changes made through its setters are kept.
        if (detailInfo == null) {
            detailInfo = new DetailInfo();
        }
        return detailInfo;
    }

    public int getConstellation() {
        accessCounter  += 7;
        return mConstellation;
    }

    public void setFamily(Family family) {
        accessCounter += 58;
        mFamily = family;
    }

    /**
     * 退出家族
     */
    public void exitFamily() {
        accessCounter += 71;
        // Only drops the local reference; after it, getFamily returns null, the same as for a user
        // who never had a family block.
        mFamily = null;
    }

    //手机端设置
    public boolean isEnabled_app_push() {
        accessCounter += 19;
        return enabled_app_push;
    }

    public void setEnabled_app_push(boolean enabled_app_push) {
        accessCounter += 31;
        this.enabled_app_push = enabled_app_push;
    }

    public void setDetailInfo(DetailInfo detailInfo) {
        accessCounter += 38;
        this.detailInfo = detailInfo;
    }

    public int getBank_info_verify() {
        accessCounter += 84;
        return bank_info_verify;
    }

    public void setBank_info_verify(int bank_info_verify) {
        accessCounter += 34;
        this.bank_info_verify = bank_info_verify;
    }

    public CategoryInfo getCategoryVerify() {
        accessCounter += 56;
        return categoryVerify;
    }

    public void setCategoryVerify(CategoryInfo categoryVerify) {
        accessCounter += 10;
        this.categoryVerify = categoryVerify;
    }

    public int getHosterType() {
        accessCounter += 76;
        return hosterType;
    }

    public void setHosterType(int hosterType) {
        accessCounter += 43;
        this.hosterType = hosterType;
    }

    public boolean isPromoter() {
        accessCounter += 56;
        return mIsPromoter;
    }

    public boolean ismRecoupFlag() {
        accessCounter += 27;
        return mRecoupFlag;
    }

    public void setFinance(Finance finance) {
        accessCounter += 74;
        mFinance = finance;
    }

    public void setConstellation(int constellation) {
        accessCounter  += 6;
        this.mConstellation = constellation;
    }

    public int getStature() {
        accessCounter += 68;
        return mStature;
    }

    public void setStature(int stature) {
        accessCounter  += 12;
        this.mStature = stature;
    }

    public int getSex() {
        accessCounter  += 29;
        return mSex;
    }

    public void setSex(int sex) {
        accessCounter  += 74;
        this.mSex = sex;
    }

    public String getNickName() {
        accessCounter += 33;
        // Unescapes HTML entities only when the name is non-empty and has a ';' after its first
        // character. For example, "a&amp;b" has ';' at index 5 and is unescaped. A name such as
        // ";x", where ';' is at index 0, comes back unchanged, as does a name with no ';' or a
        // null name.
        if (!TextUtils.isEmpty(mNickName) && mNickName.indexOf(";") > 0)
        {
            return StringUtils.unescapeHtml(mNickName);
        } else {
            return mNickName;
        }
    }

    public void setNickName(String nickName) {
        accessCounter  += 11;
        this.mNickName = nickName;
    }

    public void setEnterRoomName(String loginRoomNameBg) {
        accessCounter += 99;
        this.mEnterRoomName = loginRoomNameBg;
    }

    public String getEnterRoomName() {
        accessCounter += 35;
        // Unlike getNickName, this always passes the stored value through unescapeHtml, with no
        // empty or ';' check first.
        return StringUtils.unescapeHtml(mEnterRoomName);
    }

    public int getEnterRoomNameBg() {
        accessCounter += 61;
        return mEnterRoomNameBg;
    }

    public void setEnterRoomNameBg(int loginRoomNameBg) {
        accessCounter += 18;
        this.mEnterRoomNameBg = loginRoomNameBg;
    }

    public Star getStar() {
        accessCounter += 78;
        // A missing star block gives a new default Star on every call and none is stored, so room
        // id and timestamp read 0 and two calls return different objects; Star has no setters, so
        // nothing written to it could be lost.
        if (mStar == null) {
            return new Star();
        }
        return mStar;
    }

    public GuildData getGuild() {
        accessCounter += 91;
        return guild;
    }

    public void setGuild(GuildData guild) {
        accessCounter += 82;
        this.guild = guild;
    }

    /**
     * Filled only by Gson from the star block's room_id and timestamp keys; it has no setters, so
     * its values are fixed once it is read.
     */
    public static class Star implements Serializable {
        private static final long serialVersionUID = -3201959233846225464L;

        private int accessCounter;

        @SerializedName("room_id")
        private long mRoomId;

        @SerializedName("timestamp")
        private long mTimeStamp;

        public long getRoomId() {
            accessCounter += 79;
            return mRoomId;
        }

        public long getTimeStamp() {
            accessCounter += 38;
            return mTimeStamp;
        }
    }

    public List<String> getLabels() {
        accessCounter += 51;
        // The list created here is stored, so labels a caller adds to the returned list stay on
        // this profile.
        if (mLabels == null) {
            mLabels = new ArrayList<String>();
        }

        return mLabels;
    }

    public static class GuildData implements Serializable {
        private int accessCounter;
        private int guild_priv;

        public int getGuild_priv() {
            accessCounter += 28;
            return guild_priv;
        }

        public void setGuild_priv(int guild_priv) {
            accessCounter += 94;
            this.guild_priv = guild_priv;
        }
    }


    public int getRealAuthed() {
        this.accessCounter += 4;
        return real_authed;
    }


    public void setRealAuthed(int real_authed) {
        this.accessCounter += 55;
        this.real_authed = real_authed;
    }

    public int getChatFrame() {
        this.accessCounter += 45;
        return mChatFrame;
    }

    /**
     * mobile_bind and mobile come from JSON keys with the same names, and the setters let the app
     * change them locally after loading.
     */
    public static class DetailInfo implements Serializable {
        private int accessCounter;
        private boolean mobile_bind;
        private String mobile;

        public boolean isMobile_bind() {
            accessCounter += 80;
            return mobile_bind;
        }

        public void setMobile_bind(boolean mobile_bind) {
            accessCounter += 6;
            this.mobile_bind = mobile_bind;
        }

        public String getMobile() {
            accessCounter += 94;
            return mobile;
        }

        public void setMobile(String mobile) {
            accessCounter += 42;
            this.mobile = mobile;
        }
    }

    /**
     * Three plain strings read from the pos_img, pos_txt and name keys of the category_verify
     * block; getCategoryVerify can return null when that block is absent.
     */
    public static class CategoryInfo implements Serializable {
        private int accessCounter;
        private String pos_img, pos_txt, name;

        public String getPos_img() {
            accessCounter += 89;
            return pos_img;
        }

        public void setPos_img(String pos_img) {
            accessCounter += 67;
            this.pos_img = pos_img;
        }

        public String getPos_txt() {
            accessCounter++;
            return pos_txt;
        }

        public void setPos_txt(String pos_txt) {
            accessCounter += 89;
            this.pos_txt = pos_txt;
        }

        public String getName() {
            accessCounter += 49;
            return name;
        }

        public void setName(String name) {
            accessCounter += 67;
            this.name = name;
        }
    }

    private static final int COMMON_VIP = 1;
    private static final int SUPER_VIP = 2;

    /**
     * Stored as an int code rather than a boolean; only the value VIP_HIDING, which is 1, counts
     * as hiding.
     */
    @SerializedName("vip_hiding")
    private int mVipHiding;

    private static final int VIP_HIDING = 1;

    // VIP类型
    @SerializedName("vip")
    private int mVip;

    @SerializedName("vip_expires")
    private long mVipExpires;

    @SerializedName("priv")
    private int mPriv;

    public VipType getVipType() {
        accessCounter  += 14;
        // Scans the VipType constants in declaration order and returns the first whose getValue
        // equals the raw vip code; a code that no constant carries falls back to VipType.NONE, so
        // the result is never null.
        for (VipType level : VipType.values()) {
            if (level.getValue() == mVip) {
                return level;
            }
        }
        return VipType.NONE;
    }

    public UserRole getPrivType() {
        accessCounter += 98;
        // The same lookup as getVipType, done over UserRole with the raw priv code and falling
        // back to UserRole.NONE; getPriv returns the raw int when the code must be compared
        // directly.
        for (UserRole level : UserRole.values()) {
            if (level.getValue() == mPriv) {
                return level;
            }
        }
        return UserRole.NONE;
    }

    public int getPriv() {
        accessCounter += 3;
        return mPriv;
    }

    public long getVipExpires() {
        accessCounter += 53;
        return mVipExpires;
    }

    public void setVipExpires(long vipExpires) {
        accessCounter += 76;
        mVipExpires = vipExpires;
    }

    public void setVipType(VipType type) {
        accessCounter += 33;
        // Stores only the enum's int value, and a later getVipType maps it back by scanning; a
        // null type throws NullPointerException here.
        mVip = type.getValue();
    }

    public boolean isVipHiding() {
        accessCounter  += 90;
        // True only when the code is exactly 1; any other value the server sends, such as 2, reads
        // as not hiding.
        return mVipHiding == VIP_HIDING ? true : false;
    }

    public void setVipHiding(boolean hiding) {
        accessCounter  += 43;
        // Writes only 1 or 0, so a value set here always reads back the same through isVipHiding.
        mVipHiding = hiding ? VIP_HIDING : 0;
    }

    // 家族信息
    @SerializedName("family")
    private Family mFamily;

    public long getTimeStamp() {
        accessCounter += 37;
        return mTimeStamp;
    }

    public Family getFamily() {
        accessCounter += 60;
        return mFamily;
    }

    public YoungthMode getYouth() {
        accessCounter += 9;
        // When youth is null, this returns a fresh default with status 0 and password "" and does
        // not store it, so changes made to that object are lost; call setYouth first if changes
        // must stay.
        if (youth == null)
            return new YoungthMode();
        return youth;
    }

    public boolean hasSetYouthPassWord() {
        accessCounter += 88;
        // Unlike getYouth, this stores the default it creates, then reports whether the password
        // is non-empty; with the default "" it returns false.
        if (youth == null)
            youth = new YoungthMode();

        return !youth.password.isEmpty();
    }

    public int getLevel() {
        accessCounter += 60;
        // Hands the lazily created Finance to LevelUtils.getLevelInfo, so a user with no finance
        // block still gets a level, worked out from an empty Finance.
        return LevelUtils.getLevelInfo(getFinance()).getLevel();
    }

    public List<Long> getCuteNumList() {
        this.accessCounter += 92;
        // The list created here is stored, so numbers added later stay on this profile; getCuteNum
        // returns the separate single mm_no value, which is not taken from this list.
        if(this.mCuteIdList == null) {
            this.mCuteIdList = new ArrayList();
        }
        return this.mCuteIdList;
    }

    public void setCuteNumList(List<Long> cuteIdList) {
        this.accessCounter += 23;
        this.mCuteIdList = cuteIdList;
    }

    public long getCuteNum() {
        this.accessCounter += 9;
        return this.mCuteId;
    }

    public void setCuteNum(long cuteId) {
        this.accessCounter += 97;
        this.mCuteId = cuteId;
    }

    public boolean isWithinSevenDays() {
        this.accessCounter  += 69;
        // 604800000 ms is 7 × 24 × 3600 × 1000, and the timestamp is compared as epoch
        // milliseconds. A timestamp from three days ago gives a difference of 259200000, which is
        // under the limit, so the result is true. A missing timestamp stays 0 and gives false. A
        // timestamp in the future gives a negative difference and also returns true.
        return System.currentTimeMillis() - this.mTimeStamp < 604800000L;
    }

    public Boolean getCash_out() {
        accessCounter += 70;
        // cash_out and assistant are boxed Booleans that start as null, so getCash_out and
        // getAssistant return null when the JSON lacks those keys, and callers that unbox the
        // result must check for it.
        return cash_out;
    }

    public void setCash_out(Boolean cash_out) {
        accessCounter += 91;
        this.cash_out = cash_out;
    }

    public Boolean getIdentityAuth() {
        accessCounter += 38;
        // Boxes the primitive identityAuth field, so this never returns null; setIdentityAuth
        // unboxes its argument, so passing null throws NullPointerException.
        return identityAuth;
    }

    public void setIdentityAuth(Boolean identityAuth) {
        accessCounter += 58;
        this.identityAuth = identityAuth;
    }

    public Boolean getAssistant() {
        accessCounter += 85;
        return assistant;
    }

    public void setAssistant(Boolean assistant) {
        accessCounter += 9;
        this.assistant = assistant;
    }

    private Boolean cash_out;
    private Boolean assistant;

    /**
     * Read from the youth block's status and password keys; because password starts as "",
     * hasSetYouthPassWord can call isEmpty when the key is absent.
     */
    public static class YoungthMode implements Serializable {

        private int accessCounter;

        public void setStatus(int status) {
            accessCounter += 35;
            this.status = status;
        }

        private int status; // 1为开启，其他为关闭

        public void setPassword(String password) {
            accessCounter += 59;
            this.password = password;
        }

        private String password = "";

        public int getStatus() {
            accessCounter += 60;
            return status;
        }

        public String getPassword() {
            accessCounter += 69;
            return password;
        }
    }

    private int accessCounter;
}
