/*
 * The room a screen asks to open: whether it is live, room and star ids, pictures, name, levels,
 * location, audience, followers, room kind (vtype, live type, extension type) and the star's
 * finance, plus which panel the room should open with (chat input, red packet, gifts, sign gift)
 * and the room previewed before it.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.Finance;

import java.io.Serializable;

/**
 * An instance is created only through its constructors. After that, only the star id, nickname,
 * preview id and show flags can change, through their setters.
 */
public class StarRoomInfo implements Serializable {
    private boolean isLive;
    private long mRoomId;
    private long mStarId;
    private String mPicUrl;
    private String mAppPicUrl;
    private String mNickName;
    private long mStarLevel;
    private int mRichLevel;
    private String mLocation;
    private int mVisitorCount;
    private int mFansCount;
    private long mFollowers;
    private int mVtype;
    private int mLiveType;
    private Finance mFinance;
    private int mExtensionType;
    /**
     * Stays 0 until setPreviewId is called.
     */
    private long mPreviewId;
    /**
     * Stays null unless the constructor taking a String source set it.
     */
    private String mLiveSource;
    /**
     * All six show flags start false, and no constructor sets them. A screen that wants a panel
     * opened must call the matching setter before passing the object on.
     */
    private boolean showWithNew;
    private boolean showChatInput;
    private boolean showRedPacket;
    private boolean showSendGift;
    private boolean showFreeGift;
    private boolean showSignGift;
    private boolean showSignGiftDoubleIcon;

    public StarRoomInfo(boolean isLive, long roomId, long starId, String picUrl, String appPicUrl, String nickName,
                        long starLevel, int richLevel, String location, int visitorCount, int fansCount,
                        long followers, int vtype, int liveType, Finance finance) {
        // Passes 0 as the extensionType to the full constructor, so mExtensionType is 0,
        // mLiveSource is null and mPreviewId is 0.
        this(isLive, roomId, starId, picUrl, appPicUrl, nickName, starLevel, richLevel, location, visitorCount,
                fansCount, followers, vtype, liveType, finance, 0);
    }

    /** A room entered from a source screen (LiveCommonData.liveSource); the source is kept for reports. */
    public StarRoomInfo(boolean isLive, long roomId, long starId, String picUrl, String appPicUrl, String nickName,
                        long starLevel, int richLevel, String location, int visitorCount, int fansCount,
                        long followers, int vtype, int liveType, Finance finance, String liveSource) {
        // this(...) must be the first statement, so the full constructor runs with extensionType 0
        // before mLiveSource is set. Java chooses this overload when the last argument is a String
        // and the int one when it is a number.
        this(isLive, roomId, starId, picUrl, appPicUrl, nickName, starLevel, richLevel, location, visitorCount,
                fansCount, followers, vtype, liveType, finance, 0);
        this.mLiveSource = liveSource;
    }

    public StarRoomInfo(boolean isLive, long roomId, long starId, String picUrl, String appPicUrl, String nickName,
                        long starLevel, int richLevel, String location, int visitorCount, int fansCount,
                        long followers, int vtype, int liveType, Finance finance, int extensionType) {
        // Each argument is copied into its field as given, and nothing is checked. A null picUrl,
        // nickName, location or finance stays null, and its getter returns null.
        this.isLive = isLive;
        this.mRoomId = roomId;
        this.mStarId = starId;
        this.mPicUrl = picUrl;
        this.mAppPicUrl = appPicUrl;
        this.mNickName = nickName;
        this.mStarLevel = starLevel;
        this.mRichLevel = richLevel;
        this.mLocation = location;
        this.mVisitorCount = visitorCount;
        this.mFansCount = fansCount;
        this.mFollowers = followers;
        this.mVtype = vtype;
        this.mLiveType = liveType;
        this.mFinance = finance;
        this.mExtensionType = extensionType;
    }

    public boolean isLive() { return isLive; }
    public long getRoomId() { return mRoomId; }
    public long getStarId() { return mStarId; }
    /**
     * setmStarId and setmNickName keep the m prefix in their names. They change only these two
     * fields, so the room id still refers to the room given at construction.
     */
    public void setmStarId(long starId) { this.mStarId = starId; }
    public String getPicUrl() { return mPicUrl; }
    public String getAppPicUrl() { return mAppPicUrl; }
    public String getNickName() { return mNickName; }
    public void setmNickName(String nickName) { this.mNickName = nickName; }
    public long getStarLevel() { return mStarLevel; }
    public int getRichLevel() { return mRichLevel; }
    public String getLocation() { return mLocation; }
    public int getVisitorCount() { return mVisitorCount; }
    public int getFansCount() { return mFansCount; }
    public long getFollowers() { return mFollowers; }
    public int getVtype() { return mVtype; }
    public int getLiveType() { return mLiveType; }
    public Finance getFinance() { return mFinance; }
    public int getExtensionType() { return mExtensionType; }
    public long getPreviewId() { return mPreviewId; }
    public String getLiveSource() { return mLiveSource; }

    /** The room shown before this one (returns this, so it can end a constructor call). */
    public StarRoomInfo setPreviewId(long previewId) {
        // Overwrites any earlier value. For example, new StarRoomInfo(...).setPreviewId(42) yields
        // the new object with getPreviewId() returning 42.
        this.mPreviewId = previewId;
        return this;
    }

    public boolean isShowWithNew() { return showWithNew; }
    public void setShowWithNew(boolean show) { this.showWithNew = show; }
    public boolean isShowChatInput() { return showChatInput; }
    public void setShowChatInput(boolean show) { this.showChatInput = show; }
    public boolean isShowRedPacket() { return showRedPacket; }
    public void setShowRedPacket(boolean show) { this.showRedPacket = show; }
    public boolean isShowSendGift() { return showSendGift; }
    public void setShowSendGift(boolean show) { this.showSendGift = show; }
    public boolean isShowFreeGift() { return showFreeGift; }
    public void setShowFreeGift(boolean show) { this.showFreeGift = show; }
    public boolean isShowSignGift() { return showSignGift; }
    public void setShowSignGift(boolean show) { this.showSignGift = show; }
    public boolean isShowSignGiftDoubleIcon() { return showSignGiftDoubleIcon; }
    public void setShowSignGiftDoubleIcon(boolean show) { this.showSignGiftDoubleIcon = show; }

    /** Extra room details carried to the room screen in its intent. */
    public static class RoomExtraInfo implements Serializable {
        /**
         * source and tag are both null until their setters are called, and nothing here checks
         * their contents.
         */
        private String source;
        private String tag;

        public String getSource() { return source; }
        public void setSource(String source) { this.source = source; }
        public String getTag() { return tag; }
        public void setTag(String tag) { this.tag = tag; }
    }
}
