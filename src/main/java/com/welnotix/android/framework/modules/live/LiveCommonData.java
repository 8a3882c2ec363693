/*
 * State of the live room the user is in (watching or hosting), shared by the room screens,
 * modules and reports: ids, star, room kind and mode, link-mic and chat flags, the pick (match)
 * ids, pay order of the room's recharge, and the timestamps of the stream's life for reports.
 * Everything is static and is reset by clear() when the room is left.
 */
package com.welnotix.android.framework.modules.live;

import com.welnotix.android.cloudapi.config.RoomStyleType;
import com.welnotix.android.cloudapi.config.RoomType;
import com.welnotix.android.cloudapi.result.RoomStarResult;

/**
 * Holds one room at a time in static fields. Each private field is volatile, so another thread
 * sees a write, but related fields are written one at a time and a reader can see some of them
 * from the old room and some from the new. clear() resets only the fields it lists; the user id,
 * pay data, lists, tables and most switches keep their values into the next room.
 */
public final class LiveCommonData {

    private LiveCommonData() {
    }

    // ---- constants ----
    public static final RoomType ROOM_TYPE_STAR = RoomType.STAR;
    /**
     * Aliases of the RoomType constants, so a comparison with LiveCommonData.ROOM_TYPE_MOBILE and
     * one with RoomType.MOBILE match the same value.
     */
    public static final RoomType ROOM_TYPE_MOBILE = RoomType.MOBILE;
    public static final RoomType ROOM_TYPE_MULTI = RoomType.MULTI;
    public static final RoomType ROOM_TYPE_PK = RoomType.PK;
    public static final RoomType ROOM_TYPE_SHENHAO = RoomType.SHENHAO;
    public static final RoomType ROOM_TYPE_RICH_HALL = RoomType.RICH_HALL;

    /**
     * Plain int codes for roomMode. setRoomMode does not check that a value is one of them, and
     * clear() puts ROOM_MODE_NORMAL back.
     */
    public static final int ROOM_MODE_NORMAL = 0;
    public static final int ROOM_MODE_CONCERT = 1;
    public static final int ROOM_MODE_END = 2;
    public static final int SHENHAO_ROOM_MODE = 3;

    /**
     * Int codes for liveType; the numbers skip 3 and 4, and setLiveType accepts any int.
     */
    public static final int LIVE_TYPE_NORMAL = 0;
    public static final int LIVE_TYPE_XY = 1;
    public static final int LIVE_TYPE_XY_STAR = 2;
    public static final int LIVE_TYPE_GM = 5;

    /**
     * DEFAULT_VALUE, DEFAULT_EXTENSION_TYPE and EXTENSION_TYPE_ITEM all equal 0, so an extension
     * type of 0 can't be told apart as default or item by its value alone.
     */
    public static final int DEFAULT_VALUE = 0;
    public static final int DEFAULT_EXTENSION_TYPE = 0;
    public static final int EXTENSION_TYPE_ITEM = 0;
    public static final int EXTENSION_TYPE_PK = 1;
    public static final int EXTENSION_TYPE_STAGE = 2;
    public static final int EXTENSION_TYPE_MUSIC = 3;
    public static final int EXTENSION_TYPE_BIGR = 4;
    public static final int EXTENSION_TYPE_STREAM_ALIAS = 5;

    // ---- plain shared fields ----
    /** Pick (match) id of the current pairing, and the one shown now. */
    public static String pickId;
    /**
     * clear() sets both pick ids to null, and nothing here keeps them in step, so a reader must
     * expect either one to be null.
     */
    public static String currentPickId;
    /** Where a gift is sent from ("IM_GIFT", "" for the room). */
    public static String pickTag;
    /**
     * Public fields without getters or volatile: any code can write them directly, and there is no
     * visibility guarantee between threads. These strings start empty rather than null, and
     * clear() leaves them as they are.
     */
    public static String giftScene = "";
    public static String enterFrom = "";
    public static String liveSource = "";
    public static String roomEnterSource = "";
    public static String liveSessionId = "";
    /**
     * These ints and the timestamps below start at 0 and are not reset by clear(), so a value from
     * the previous room stays until someone overwrites it.
     */
    public static int screenType;
    public static int liveRoomType;
    public static int playStateCode;
    public static long loginTime;
    public static long liveStartTime;
    public static long pullStartTime;
    public static long pullEndTime;
    public static long pullStreamStartTime;
    public static long pullQualityReportTime;
    public static long playStateUpdateTime;

    /**
     * Starts as STAR, and both setRoomType and clear() store STAR in place of null, so getRoomType
     * never returns null.
     */
    private static volatile RoomType roomType = RoomType.STAR;

    public static RoomType getRoomType() {
        return roomType;
    }

    public static void setRoomType(RoomType type) {
        roomType = type == null ? RoomType.STAR : type;
    }

    /** The room/star info of the room entered last (stored by LiveModule); an empty result before any. */
    private static volatile RoomStarResult roomStarResult = new RoomStarResult();
    /**
     * Never returns null: the field starts as an empty RoomStarResult, setRoomStarResult turns
     * null into a new empty one, and clear() does the same.
     */
    public static RoomStarResult getRoomStarResult() {
        return roomStarResult;
    }
    public static void setRoomStarResult(RoomStarResult value) {
        roomStarResult = value == null ? new RoomStarResult() : value;
    }

    /**
     * 0 means no room. isInRoom, isOwnRoom, getRouterKey and the fans and role lookups all read
     * this id, and clear() sets it back to 0.
     */
    private static volatile long roomId;
    public static long getRoomId() {
        return roomId;
    }
    public static void setRoomId(long value) {
        roomId = value;
    }
    /**
     * The star's user id: isRoomStar compares against it, isStarFollowed looks it up, and
     * getFollowStarId falls back to it. Reset to 0 by clear().
     */
    private static volatile long starId;
    public static long getStarId() {
        return starId;
    }
    public static void setStarId(long value) {
        starId = value;
    }
    /**
     * clear() resets both mainRoomId and secondaryRoomId; hasSecondaryRoom counts any positive
     * secondaryRoomId as present.
     */
    private static volatile long mainRoomId;
    public static long getMainRoomId() {
        return mainRoomId;
    }
    public static void setMainRoomId(long value) {
        mainRoomId = value;
    }
    private static volatile long secondaryRoomId;
    public static long getSecondaryRoomId() {
        return secondaryRoomId;
    }
    public static void setSecondaryRoomId(long value) {
        secondaryRoomId = value;
    }
    /**
     * The logged-in user's id, which clear() keeps because it belongs to no room. isOwnRoom
     * compares it with roomId, and hasJoinedGroup narrows it to int for the fans table.
     */
    private static volatile long currentUserId;
    public static long getCurrentUserId() {
        return currentUserId;
    }
    public static void setCurrentUserId(long value) {
        currentUserId = value;
    }
    /**
     * getStayRoomTime subtracts this from System.currentTimeMillis, so it has to be set on that
     * clock. clear() sets it to 0, which makes the stay time 0.
     */
    private static volatile long enterRoomTime;
    public static long getEnterRoomTime() {
        return enterRoomTime;
    }
    public static void setEnterRoomTime(long value) {
        enterRoomTime = value;
    }
    /**
     * Of statisticsTime, brokerId, previewId and starLevel, clear() resets only starLevel.
     */
    private static volatile long statisticsTime;
    public static long getStatisticsTime() {
        return statisticsTime;
    }
    public static void setStatisticsTime(long value) {
        statisticsTime = value;
    }
    private static volatile long brokerId;
    public static long getBrokerId() {
        return brokerId;
    }
    public static void setBrokerId(long value) {
        brokerId = value;
    }
    private static volatile long previewId;
    public static long getPreviewId() {
        return previewId;
    }
    public static void setPreviewId(long value) {
        previewId = value;
    }
    private static volatile long starLevel;
    public static long getStarLevel() {
        return starLevel;
    }
    public static void setStarLevel(long value) {
        starLevel = value;
    }
    private static volatile long liveUserId;
    public static long getLiveUserId() {
        return liveUserId;
    }
    public static void setLiveUserId(long value) {
        liveUserId = value;
    }

    /**
     * getStreamUrl does not read cdnType; the CDN number is passed to it as an argument.
     */
    private static volatile int cdnType;
    public static int getCdnType() {
        return cdnType;
    }
    public static void setCdnType(int value) {
        cdnType = value;
    }
    private static volatile int roomMode;
    public static int getRoomMode() {
        return roomMode;
    }
    public static void setRoomMode(int value) {
        roomMode = value;
    }
    /**
     * liveType is not reset by clear(); setLiveType stores any int, not only the LIVE_TYPE codes.
     */
    private static volatile int liveType;
    public static int getLiveType() {
        return liveType;
    }
    public static void setLiveType(int value) {
        liveType = value;
    }
    /**
     * visitorCount, level and starFollowerCount survive clear(), so the last room's counts stay
     * until they are set again.
     */
    private static volatile int visitorCount;
    public static int getVisitorCount() {
        return visitorCount;
    }
    public static void setVisitorCount(int value) {
        visitorCount = value;
    }
    private static volatile int level;
    public static int getLevel() {
        return level;
    }
    public static void setLevel(int value) {
        level = value;
    }
    private static volatile int starFollowerCount;
    public static int getStarFollowerCount() {
        return starFollowerCount;
    }
    public static void setStarFollowerCount(int value) {
        starFollowerCount = value;
    }

    /**
     * clear() nulls starPicUrl and starNickName. getStarPic, getStarName and getStarNickname read
     * these same two fields, and getRoomName falls back to the nickname.
     */
    private static volatile String starPicUrl;
    public static String getStarPicUrl() {
        return starPicUrl;
    }
    public static void setStarPicUrl(String value) {
        starPicUrl = value;
    }
    private static volatile String starNickName;
    public static String getStarNickName() {
        return starNickName;
    }
    public static void setStarNickName(String value) {
        starNickName = value;
    }
    /**
     * Cover and title are not reset by clear(); getRoomCover reads this same cover field.
     */
    private static volatile String roomCoverUrl;
    public static String getRoomCoverUrl() {
        return roomCoverUrl;
    }
    public static void setRoomCoverUrl(String value) {
        roomCoverUrl = value;
    }
    private static volatile String roomTitle;
    public static String getRoomTitle() {
        return roomTitle;
    }
    public static void setRoomTitle(String value) {
        roomTitle = value;
    }
    /**
     * The recharge's prepay id, money, order id and amount are strings stored as given and not
     * reset by clear(), so an order's data stays readable after the room is left.
     */
    private static volatile String weChatPrepayId;
    public static String getWeChatPrepayId() {
        return weChatPrepayId;
    }
    public static void setWeChatPrepayId(String value) {
        weChatPrepayId = value;
    }
    private static volatile String weChatPayMoney;
    public static String getWeChatPayMoney() {
        return weChatPayMoney;
    }
    public static void setWeChatPayMoney(String value) {
        weChatPayMoney = value;
    }
    private static volatile String payOrderId;
    public static String getPayOrderId() {
        return payOrderId;
    }
    public static void setPayOrderId(String value) {
        payOrderId = value;
    }
    private static volatile String payAmount;
    public static String getPayAmount() {
        return payAmount;
    }
    public static void setPayAmount(String value) {
        payAmount = value;
    }
    private static volatile String liveUserNickname;
    public static String getLiveUserNickname() {
        return liveUserNickname;
    }
    public static void setLiveUserNickname(String value) {
        liveUserNickname = value;
    }
    private static volatile String appId;
    public static String getAppId() {
        return appId;
    }
    public static void setAppId(String value) {
        appId = value;
    }

    /**
     * clear() resets lianmai and lianMaiMatched, but micLinking and linkMic are separate flags
     * that it leaves set.
     */
    private static volatile boolean lianmai;
    public static boolean isLianmai() {
        return lianmai;
    }
    public static void setLianmai(boolean value) {
        lianmai = value;
    }
    /**
     * anchor and starLive are not reset by clear().
     */
    private static volatile boolean anchor;
    public static boolean isAnchor() {
        return anchor;
    }
    public static void setAnchor(boolean value) {
        anchor = value;
    }
    private static volatile boolean starLive;
    public static boolean isStarLive() {
        return starLive;
    }
    public static void setStarLive(boolean value) {
        starLive = value;
    }
    private static volatile boolean privateChat;
    public static boolean isPrivateChat() {
        return privateChat;
    }
    public static void setPrivateChat(boolean value) {
        privateChat = value;
    }
    private static volatile boolean onLine;
    public static boolean isOnLine() {
        return onLine;
    }
    public static void setOnLine(boolean value) {
        onLine = value;
    }
    /**
     * clear() resets both living and live; isLiveState is true when either one is set.
     */
    private static volatile boolean living;
    public static boolean isLiving() {
        return living;
    }
    public static void setLiving(boolean value) {
        living = value;
    }
    private static volatile boolean visitMode;
    public static boolean isVisitMode() {
        return visitMode;
    }
    public static void setVisitMode(boolean value) {
        visitMode = value;
    }
    private static volatile boolean starSide;
    public static boolean isStarSide() {
        return starSide;
    }
    public static void setStarSide(boolean value) {
        starSide = value;
    }
    /**
     * isSelf returns this flag, and isOwnRoom counts it as ownership even when roomId and
     * currentUserId differ.
     */
    private static volatile boolean starSelf;
    public static boolean isStarSelf() {
        return starSelf;
    }
    public static void setStarSelf(boolean value) {
        starSelf = value;
    }
    /**
     * muted and blocked survive clear(), while shutUp below is reset by it.
     */
    private static volatile boolean muted;
    public static boolean isMuted() {
        return muted;
    }
    public static void setMuted(boolean value) {
        muted = value;
    }
    private static volatile boolean micLinking;
    public static boolean isMicLinking() {
        return micLinking;
    }
    public static void setMicLinking(boolean value) {
        micLinking = value;
    }
    private static volatile boolean live;
    public static boolean isLive() {
        return live;
    }
    public static void setLive(boolean value) {
        live = value;
    }
    private static volatile boolean blocked;
    public static boolean isBlocked() {
        return blocked;
    }
    public static void setBlocked(boolean value) {
        blocked = value;
    }
    private static volatile boolean shutUp;
    public static boolean isShutUp() {
        return shutUp;
    }
    public static void setShutUp(boolean value) {
        shutUp = value;
    }
    private static volatile boolean lianMaiMatched;
    public static boolean isLianMaiMatched() {
        return lianMaiMatched;
    }
    public static void setLianMaiMatched(boolean value) {
        lianMaiMatched = value;
    }
    private static volatile boolean joinGroupTipShown;
    public static boolean isJoinGroupTipShown() {
        return joinGroupTipShown;
    }
    public static void setJoinGroupTipShown(boolean value) {
        joinGroupTipShown = value;
    }
    /**
     * From here on, the flags are not touched by clear() unless clear() names them; subRoom is the
     * only one in this run that it resets.
     */
    private static volatile boolean enterRoomHidden;
    public static boolean isEnterRoomHidden() {
        return enterRoomHidden;
    }
    public static void setEnterRoomHidden(boolean value) {
        enterRoomHidden = value;
    }
    private static volatile boolean bigrLiving;
    public static boolean isBigrLiving() {
        return bigrLiving;
    }
    public static void setBigrLiving(boolean value) {
        bigrLiving = value;
    }
    private static volatile boolean inPPLive;
    public static boolean isInPPLive() {
        return inPPLive;
    }
    public static void setInPPLive(boolean value) {
        inPPLive = value;
    }
    private static volatile boolean inConversation;
    public static boolean isInConversation() {
        return inConversation;
    }
    public static void setInConversation(boolean value) {
        inConversation = value;
    }
    private static volatile boolean pPLiveMode;
    public static boolean isPPLiveMode() {
        return pPLiveMode;
    }
    public static void setPPLiveMode(boolean value) {
        pPLiveMode = value;
    }
    private static volatile boolean resumePending;
    public static boolean isResumePending() {
        return resumePending;
    }
    public static void setResumePending(boolean value) {
        resumePending = value;
    }
    private static volatile boolean pendingLiveFlag;
    public static boolean isPendingLiveFlag() {
        return pendingLiveFlag;
    }
    public static void setPendingLiveFlag(boolean value) {
        pendingLiveFlag = value;
    }
    private static volatile boolean signDialogShowing;
    public static boolean isSignDialogShowing() {
        return signDialogShowing;
    }
    public static void setSignDialogShowing(boolean value) {
        signDialogShowing = value;
    }
    private static volatile boolean starLiving;
    public static boolean isStarLiving() {
        return starLiving;
    }
    public static void setStarLiving(boolean value) {
        starLiving = value;
    }
    private static volatile boolean liveTypeFlag;
    public static boolean isLiveTypeFlag() {
        return liveTypeFlag;
    }
    public static void setLiveTypeFlag(boolean value) {
        liveTypeFlag = value;
    }
    private static volatile boolean mountEffectOn;
    public static boolean isMountEffectOn() {
        return mountEffectOn;
    }
    public static void setMountEffectOn(boolean value) {
        mountEffectOn = value;
    }
    private static volatile boolean giftEffectOn;
    public static boolean isGiftEffectOn() {
        return giftEffectOn;
    }
    public static void setGiftEffectOn(boolean value) {
        giftEffectOn = value;
    }
    private static volatile boolean showEnterMessage;
    public static boolean isShowEnterMessage() {
        return showEnterMessage;
    }
    public static void setShowEnterMessage(boolean value) {
        showEnterMessage = value;
    }
    /**
     * Reset to false by clear().
     */
    private static volatile boolean subRoom;
    public static boolean isSubRoom() {
        return subRoom;
    }
    public static void setSubRoom(boolean value) {
        subRoom = value;
    }
    private static volatile boolean viewsHidden;
    public static boolean isViewsHidden() {
        return viewsHidden;
    }
    public static void setViewsHidden(boolean value) {
        viewsHidden = value;
    }
    private static volatile boolean selfLive;
    public static boolean isSelfLive() {
        return selfLive;
    }
    public static void setSelfLive(boolean value) {
        selfLive = value;
    }
    private static volatile boolean scrollLocked;
    public static boolean isScrollLocked() {
        return scrollLocked;
    }
    public static void setScrollLocked(boolean value) {
        scrollLocked = value;
    }
    private static volatile boolean roomSwitchBlocked;
    public static boolean isRoomSwitchBlocked() {
        return roomSwitchBlocked;
    }
    public static void setRoomSwitchBlocked(boolean value) {
        roomSwitchBlocked = value;
    }
    /**
     * roomHost, the PK blocks, messageAllowed and the marquee flags are kept across clear().
     */
    private static volatile boolean roomHost;
    public static boolean isRoomHost() {
        return roomHost;
    }
    public static void setRoomHost(boolean value) {
        roomHost = value;
    }
    private static volatile boolean pkViewBlocked;
    public static boolean isPkViewBlocked() {
        return pkViewBlocked;
    }
    public static void setPkViewBlocked(boolean value) {
        pkViewBlocked = value;
    }
    private static volatile boolean pkInfoBlocked;
    public static boolean isPkInfoBlocked() {
        return pkInfoBlocked;
    }
    public static void setPkInfoBlocked(boolean value) {
        pkInfoBlocked = value;
    }
    private static volatile boolean messageAllowed;
    public static boolean isMessageAllowed() {
        return messageAllowed;
    }
    public static void setMessageAllowed(boolean value) {
        messageAllowed = value;
    }
    private static volatile boolean marqueeLocked;
    public static boolean isMarqueeLocked() {
        return marqueeLocked;
    }
    public static void setMarqueeLocked(boolean value) {
        marqueeLocked = value;
    }
    private static volatile boolean marqueeForced;
    public static boolean isMarqueeForced() {
        return marqueeForced;
    }
    public static void setMarqueeForced(boolean value) {
        marqueeForced = value;
    }
    private static volatile boolean loveGroupHidden;
    public static boolean isLoveGroupHidden() {
        return loveGroupHidden;
    }
    public static void setLoveGroupHidden(boolean value) {
        loveGroupHidden = value;
    }
    /**
     * linkMic is separate from lianmai: clear() resets lianmai but not this flag.
     */
    private static volatile boolean linkMic;
    public static boolean isLinkMic() {
        return linkMic;
    }
    public static void setLinkMic(boolean value) {
        linkMic = value;
    }
    /**
     * kickDisabled and banDisabled keep their values across rooms, since clear() does not reset
     * them.
     */
    private static volatile boolean kickDisabled;
    public static boolean isKickDisabled() {
        return kickDisabled;
    }
    public static void setKickDisabled(boolean value) {
        kickDisabled = value;
    }
    private static volatile boolean gmRoom;
    public static boolean isGmRoom() {
        return gmRoom;
    }
    public static void setGmRoom(boolean value) {
        gmRoom = value;
    }
    private static volatile boolean favStar;
    public static boolean isFavStar() {
        return favStar;
    }
    public static void setFavStar(boolean value) {
        favStar = value;
    }
    private static volatile boolean chatLimitExempt;
    public static boolean isChatLimitExempt() {
        return chatLimitExempt;
    }
    public static void setChatLimitExempt(boolean value) {
        chatLimitExempt = value;
    }
    private static volatile boolean broadcasting;
    public static boolean isBroadcasting() {
        return broadcasting;
    }
    public static void setBroadcasting(boolean value) {
        broadcasting = value;
    }
    private static volatile boolean banDisabled;
    public static boolean isBanDisabled() {
        return banDisabled;
    }
    public static void setBanDisabled(boolean value) {
        banDisabled = value;
    }

    // ---- other names of the same values ----

    public static String getStarPic() {
        return starPicUrl;
    }

    public static String getStarName() {
        return starNickName;
    }

    public static String getStarNickname() {
        return starNickName;
    }

    public static String getRoomCover() {
        return roomCoverUrl;
    }

    /**
     * Any positive id counts as present; 0, the value after clear(), means none.
     */
    public static boolean hasSecondaryRoom() {
        return secondaryRoomId > 0;
    }

    /** True when the given user is the star of this room. */
    public static boolean isRoomStar(long userId) {
        // The userId > 0 test keeps a 0 id from matching after clear() has set starId to 0:
        // isRoomStar(0) stays false.
        return userId > 0 && userId == starId;
    }

    /** The room's star data as the room request returned it; null before it arrived. */



    /** Where the room was entered from, sent with the watch reports. */
    private static volatile String roomSource = "";
    /**
     * Starts as an empty string, but setRoomSource stores null as given, and clear() does not
     * reset it.
     */
    public static String getRoomSource() {
        return roomSource;
    }
    public static void setRoomSource(String value) {
        roomSource = value;
    }

    /**
     * clear() resets roomFlagged, admin, privateRoom and officialLive.
     */
    private static volatile boolean roomFlagged;
    public static boolean isRoomFlagged() {
        return roomFlagged;
    }
    public static void setRoomFlagged(boolean value) {
        roomFlagged = value;
    }

    /** The user is an admin of the current room. */
    private static volatile boolean admin;
    /**
     * Separate from manager and from isRoomManager's tables; setting one does not change the
     * others.
     */
    public static boolean isAdmin() {
        return admin;
    }
    public static void setAdmin(boolean value) {
        admin = value;
    }

    private static volatile boolean privateRoom;
    public static boolean isPrivateRoom() {
        return privateRoom;
    }
    public static void setPrivateRoom(boolean value) {
        privateRoom = value;
    }

    private static volatile boolean officialLive;
    public static boolean isOfficialLive() {
        return officialLive;
    }
    public static void setOfficialLive(boolean value) {
        officialLive = value;
    }

    /** Stream address of a stream id for the room's CDN line. */
    public static String getStreamUrl(String streamId, int cdn) {
        // The CDN number and the stream id become the last two path segments: cdn 2 and stream id
        // abc end the address in /2/abc. A null stream id gives an empty string instead.
        return streamId == null ? "" : "rtmp://live.yuanquan.example/" + cdn + "/" + streamId;
    }

    /** The pull URL of a star's stream (the star id is the stream id). */
    public static String getStreamUrl(Long starId, int cdn) {
        // A null star id goes through the String overload as null and gives an empty string; 123
        // becomes the stream id "123".
        return getStreamUrl(starId == null ? null : String.valueOf(starId), cdn);
    }

    // ---- room data the live screens share (set by LiveModule and the room managers) ----
    private static volatile com.welnotix.android.cloudapi.result.AudienceListResult audienceListResult;
    /**
     * Room lists set from outside, null until then. clear() leaves them, so a list from the
     * previous room can remain.
     */
    private static volatile com.welnotix.android.cloudapi.result.AudienceListResult guardListResult;
    private static volatile com.welnotix.android.cloudapi.result.AudienceListResult roomManagerList;
    private static volatile com.welnotix.android.cloudapi.result.BigrRoomItemResult bigrRoomItemResult;

    /** The last known big-spender room item, or null. */
    public static com.welnotix.android.cloudapi.result.BigrRoomItemResult getBigrRoomItem() {
        // Null until setBigrRoomItemResult is called; getBigrPosList reads it for the seats.
        return bigrRoomItemResult;
    }
    /**
     * Copy-on-write lets the views iterate while another thread changes the list. The same
     * instance lasts for the whole process, so a reference from getStageStars sees later changes.
     */
    private static final java.util.List<com.welnotix.android.cloudapi.result.StageStar> stageStars =
            new java.util.concurrent.CopyOnWriteArrayList<com.welnotix.android.cloudapi.result.StageStar>();
    /**
     * getChatTargets and getChatTargetList return this list itself, so callers change the shared
     * list directly; clear() does not empty it.
     */
    private static final java.util.List<com.welnotix.android.cloudapi.data.To> chatTargets =
            new java.util.concurrent.CopyOnWriteArrayList<com.welnotix.android.cloudapi.data.To>();
    /**
     * The single chat target, null until set; separate from the chatTargets list.
     */
    private static volatile com.welnotix.android.cloudapi.data.To chatTarget;
    /**
     * Starts at the first Screen constant in declaration order, and setScreen ignores null, so
     * getScreen never returns null.
     */
    private static volatile Screen screen = Screen.values()[0];
    /**
     * Never null: it starts empty and setBrokerName turns null into an empty string.
     */
    private static volatile String brokerName = "";
    /**
     * Set only through setManager; isRoomManager does not read it.
     */
    private static volatile boolean manager;
    private static volatile boolean liveStreaming;
    private static volatile boolean liveRecording;





    /** Same as getRoomStarResult. */
    public static com.welnotix.android.cloudapi.result.RoomStarResult getRoomStarInfo() {
        return getRoomStarResult();
    }

    public static com.welnotix.android.cloudapi.result.AudienceListResult getAudienceList() {
        return audienceListResult;
    }

    public static void setAudienceListResult(com.welnotix.android.cloudapi.result.AudienceListResult result) {
        audienceListResult = result;
    }

    /**
     * Returns guardListResult, an AudienceListResult that setGuardList writes. It is a different
     * field from the GuardListResult behind getGuardListResult and setGuardListResult.
     */
    public static com.welnotix.android.cloudapi.result.AudienceListResult getGuardList() {
        return guardListResult;
    }

    /** The watched room's guards (current guards and last champions), or null before any is known. */
    private static volatile com.welnotix.android.cloudapi.result.GuardListResult roomGuardListResult;

    public static com.welnotix.android.cloudapi.result.GuardListResult getGuardListResult() {
        return roomGuardListResult;
    }

    public static void setGuardListResult(com.welnotix.android.cloudapi.result.GuardListResult result) {
        roomGuardListResult = result;
    }

    public static com.welnotix.android.cloudapi.result.AudienceListResult getRoomManagerList() {
        return roomManagerList;
    }

    public static void setRoomManagerList(com.welnotix.android.cloudapi.result.AudienceListResult result) {
        roomManagerList = result;
    }

    public static void setBigrRoomItemResult(com.welnotix.android.cloudapi.result.BigrRoomItemResult result) {
        bigrRoomItemResult = result;
    }

    /** The seats of the big-spender room (empty when none is known). */
    public static java.util.List<com.welnotix.android.cloudapi.result.BigrRoomItemResult.PosBean> getBigrPosList() {
        // Reads the volatile field once into a local, so the null check and getDataList use the
        // same result even if another thread replaces it meanwhile.
        com.welnotix.android.cloudapi.result.BigrRoomItemResult result = bigrRoomItemResult;
        java.util.List<com.welnotix.android.cloudapi.result.BigrRoomItemResult.PosBean> list = result == null ? null : result.getDataList();
        // On a miss a new empty list is returned each time, so adding to it changes nothing
        // shared; otherwise the result's own list is returned.
        return list == null ? new java.util.ArrayList<com.welnotix.android.cloudapi.result.BigrRoomItemResult.PosBean>() : list;
    }

    public static java.util.List<com.welnotix.android.cloudapi.result.StageStar> getStageStars() {
        return stageStars;
    }

    public static void setStageStars(java.util.List<com.welnotix.android.cloudapi.result.StageStar> stars) {
        // Keeps the same list instance and swaps its contents in two steps; a null argument leaves
        // the list empty.
        stageStars.clear();
        if (stars != null) stageStars.addAll(stars);
    }

    public static com.welnotix.android.cloudapi.data.To getChatTarget() {
        return chatTarget;
    }

    public static void setChatTarget(com.welnotix.android.cloudapi.data.To to) {
        chatTarget = to;
    }

    public static java.util.List<com.welnotix.android.cloudapi.data.To> getChatTargets() {
        return chatTargets;
    }

    /** Same as getChatTargets. */
    public static java.util.List<com.welnotix.android.cloudapi.data.To> getChatTargetList() {
        return chatTargets;
    }

    public static Screen getScreen() {
        return screen;
    }

    public static void setScreen(Screen value) {
        // A null value is ignored and the current screen is kept.
        if (value != null) screen = value;
    }

    public static String getBrokerName() {
        return brokerName;
    }

    public static void setBrokerName(String name) {
        brokerName = name == null ? "" : name;
    }

    /** The room being watched (0 outside a room). */
    public static long getCurrentRoomId() {
        // getCurrentRoomId, getStarRoomId and getRoomId all return this same roomId.
        return roomId;
    }

    /**
     * True for any positive roomId, so it turns false after clear() sets roomId to 0.
     */
    public static boolean isInRoom() {
        return roomId > 0;
    }

    public static long getRoomStarId() {
        return starId;
    }

    public static long getStarRoomId() {
        return roomId;
    }

    /** The user is the star of the room being watched. */
    public static boolean isSelf() {
        return starSelf;
    }

    /** The room being watched is the user's own. */
    public static boolean isOwnRoom() {
        // Also true when the room id equals the user's id. For example, roomId 500 and
        // currentUserId 500 give true even when starSelf is false; with roomId 0 only starSelf
        // counts.
        return starSelf || (roomId > 0 && roomId == currentUserId);
    }

    public static boolean isManager() {
        return manager;
    }

    public static void setManager(boolean value) {
        manager = value;
    }

    /** Key the room's views register under in RoomRouter. */
    public static String getRouterKey() {
        // Built from the current roomId, so room 123 gives room_123 and, after clear(), room_0.
        // Views registered under the old key must be found before roomId changes.
        return "room_" + roomId;
    }

    /** Same as getRouterKey. */
    public static String getRoomRouterKey() {
        return getRouterKey();
    }

    /** The live room is up (on air or being watched live). */
    public static boolean isLiveState() {
        // True when either live or living is set; clear() resets both, so it is false after
        // leaving.
        return live || living;
    }

    public static boolean isLiveStreaming() {
        // liveStreaming and liveRecording are not reset by clear().
        return liveStreaming;
    }

    public static void setLiveStreaming(boolean value) {
        liveStreaming = value;
    }

    public static boolean isLiveRecording() {
        return liveRecording;
    }

    public static void setLiveRecording(boolean value) {
        liveRecording = value;
    }

    // ---- room state LiveModule copies from the room answer, and flags the screens read ----
    private static volatile String coverUrl;
    private static volatile String appPicUrl;
    private static volatile long followers;
    private static volatile String starCity;
    private static volatile String roomName;
    /**
     * Held as a plain Object, so a reader must cast it to whatever type the writer stored.
     */
    private static volatile Object roomScreenSize;
    private static volatile long heat;
    private static volatile int starVtype;
    private static volatile boolean totalRankSwitch;
    private static volatile boolean agroType;
    private static volatile boolean highProfile;
    private static volatile boolean forceStarRoomType;
    private static volatile boolean liveTypeLocked;
    private static volatile boolean fansGroupEnabled;
    private static volatile boolean anchorLiving;
    private static volatile boolean privateChatAllowed;
    private static volatile boolean privateChatUnlocked;
    private static volatile boolean followTipHidden;
    /**
     * Starts true, unlike the other flags here, which start false; none of these is reset by
     * clear().
     */
    private static volatile boolean showGiftIcon = true;
    private static volatile boolean reLoginNeeded;
    /**
     * Fans tables keyed by room id, so each room's table is kept separately. ConcurrentHashMap
     * allows lookups and replacements from several threads.
     */
    private static final java.util.Map<Long, java.util.Map<Integer, Integer>> groupFans =
            new java.util.concurrent.ConcurrentHashMap<Long, java.util.Map<Integer, Integer>>();

    public static String getCoverUrl() { return coverUrl; }
    public static void setCoverUrl(String value) { coverUrl = value; }
    public static String getAppPicUrl() { return appPicUrl; }
    public static void setAppPicUrl(String value) { appPicUrl = value; }
    public static long getFollowers() { return followers; }
    public static void setFollowers(long value) { followers = value; }
    public static String getStarCity() { return starCity; }
    public static void setStarCity(String value) { starCity = value; }
    /**
     * Falls back to the star's nickname when no room name is set: no name plus nickname Ann gives
     * Ann, and both null gives null.
     */
    public static String getRoomName() { return roomName != null ? roomName : starNickName; }
    public static void setRoomName(String value) { roomName = value; }
    public static Object getRoomScreenSize() { return roomScreenSize; }
    public static void setRoomScreenSize(Object value) { roomScreenSize = value; }
    public static long getHeat() { return heat; }
    public static void setHeat(long value) { heat = value; }
    public static int getStarVtype() { return starVtype; }
    public static void setStarVtype(int value) { starVtype = value; }
    /**
     * isShowTotalRank reads the flag that setTotalRankSwitch writes.
     */
    public static boolean isShowTotalRank() { return totalRankSwitch; }
    public static void setTotalRankSwitch(boolean value) { totalRankSwitch = value; }
    public static boolean isAgroType() { return agroType; }
    public static void setAgroType(boolean value) { agroType = value; }
    public static boolean isHighProfile() { return highProfile; }
    public static void setHighProfile(boolean value) { highProfile = value; }
    public static boolean isForceStarRoomType() { return forceStarRoomType; }
    public static void setForceStarRoomType(boolean value) { forceStarRoomType = value; }
    public static boolean isLiveTypeLocked() { return liveTypeLocked; }
    public static void setLiveTypeLocked(boolean value) { liveTypeLocked = value; }
    public static boolean isFansGroupEnabled() { return fansGroupEnabled; }
    public static void setFansGroupEnabled(boolean value) { fansGroupEnabled = value; }
    public static boolean isAnchorLiving() { return anchorLiving; }
    public static void setAnchorLiving(boolean value) { anchorLiving = value; }
    public static boolean isPrivateChatAllowed() { return privateChatAllowed; }
    public static void setPrivateChatAllowed(boolean value) { privateChatAllowed = value; }
    public static boolean isPrivateChatUnlocked() { return privateChatUnlocked; }
    public static void setPrivateChatUnlocked(boolean value) { privateChatUnlocked = value; }
    public static boolean isFollowTipHidden() { return followTipHidden; }
    public static void setFollowTipHidden(boolean value) { followTipHidden = value; }
    public static boolean isShowGiftIcon() { return showGiftIcon; }
    public static void setShowGiftIcon(boolean value) { showGiftIcon = value; }
    public static boolean needReLogin() { return reLoginNeeded; }
    public static void setNeedReLogin(boolean value) { reLoginNeeded = value; }

    /** The user is on line in a room now. */
    public static boolean isOnLineNow() { return isOnLine() && roomId > 0; }

    /** Fans-group members of a room: user id to group level. */
    public static void setGroupFansList(long roomId, java.util.Map<Integer, Integer> fans) {
        // ConcurrentHashMap rejects null values, so a null table removes the room's entry instead
        // of storing null.
        if (fans == null) groupFans.remove(roomId); else groupFans.put(roomId, fans);
    }

    /** The fans-group levels of the room being watched (user id to level). */
    public static java.util.Map<Integer, Integer> getLoveGroupData() {
        // Keyed by the current roomId, so after clear() it looks under 0. A miss returns the
        // shared immutable empty map, which callers must not change.
        java.util.Map<Integer, Integer> fans = groupFans.get(roomId);
        return fans == null ? java.util.Collections.<Integer, Integer>emptyMap() : fans;
    }

    /** A user's fans-group level in the given table (0 when not a member). */
    public static int getGroupLevel(java.util.Map<Integer, Integer> fans, int userId) {
        // With table {42→3}, user 42 gives 3 and user 7 gives 0; a null table gives 0.
        Integer level = fans == null ? null : fans.get(userId);
        return level == null ? 0 : level;
    }

    /** The user has joined the watched room's fans group. */
    public static boolean hasJoinedGroup() {
        // The long user id is narrowed to int to match the table's Integer keys. For example, user
        // 42 with table {42→3} gives true.
        return getLoveGroupData().containsKey((int) currentUserId);
    }

    // ---- room state the live room views read (seats of a multi-seat room, stage stars, guards,
    // screen shape, fans group, star result, manager and presence flags) ----



    public static void setGuardList(com.welnotix.android.cloudapi.result.AudienceListResult value) {
        // Writes the same guardListResult field that getGuardList reads.
        guardListResult = value;
    }




    /**
     * fansGroupOpen and fansGroupMember are stored flags only; hasJoinedGroup and
     * hasJoinedLoveGroup work from the fans table and the membership record instead.
     */
    private static volatile boolean fansGroupOpen;
    public static boolean isFansGroupOpen() {
        return fansGroupOpen;
    }
    public static void setFansGroupOpen(boolean value) {
        fansGroupOpen = value;
    }
    private static volatile boolean fansGroupMember;
    public static boolean isFansGroupMember() {
        return fansGroupMember;
    }
    public static void setFansGroupMember(boolean value) {
        fansGroupMember = value;
    }


    private static volatile boolean inRoom;

    public static void setInRoom(boolean value) {
        inRoom = value;
    }

    /** Forgets the room when it is left. */
    public static void clear() {
        // Resets the room's ids, type, mode, star name and picture, link-mic, shut-up and live
        // flags, pick ids, star result, entry time and the four room flags. Every other field
        // keeps its value.
        roomId = 0;
        starId = 0;
        mainRoomId = 0;
        secondaryRoomId = 0;
        roomType = RoomType.STAR;
        roomMode = ROOM_MODE_NORMAL;
        starPicUrl = null;
        starNickName = null;
        starLevel = 0;
        lianmai = false;
        lianMaiMatched = false;
        shutUp = false;
        living = false;
        live = false;
        subRoom = false;
        pickId = null;
        currentPickId = null;
        roomStarResult = new RoomStarResult();
        enterRoomTime = 0;
        roomFlagged = false;
        admin = false;
        privateRoom = false;
        officialLive = false;
    }

    // ---- gift panel, marquee, red packet and H5 bridge state ----

    /** Fans-group task toasts (entry, 30 minutes, first gift, first talk) are on in this room. */
    private static volatile boolean groupTaskAvailable;
    /**
     * Not reset by clear(), so the flag carries into the next room until it is set again.
     */
    public static boolean isGroupTaskAvailable() { return groupTaskAvailable; }
    public static void setGroupTaskAvailable(boolean value) { groupTaskAvailable = value; }

    /** Grabbing a red packet needs the user to follow the star (room rule / live rule). */
    private static volatile boolean followRequiredRoom;
    /**
     * The two follow rules are independent flags, and neither is reset by clear().
     */
    private static volatile boolean followRequiredLive;
    private static volatile long followStarId;
    public static boolean isFollowRequiredRoom() { return followRequiredRoom; }
    public static void setFollowRequiredRoom(boolean value) { followRequiredRoom = value; }
    public static boolean isFollowRequiredLive() { return followRequiredLive; }
    public static void setFollowRequiredLive(boolean value) { followRequiredLive = value; }
    /** The star the user must follow: the one set for the rule, else the room's star. */
    public static long getFollowStarId() { return followStarId > 0 ? followStarId : getStarId(); }
    /**
     * A value of 0 or below makes getFollowStarId fall back to the room's star: followStarId 0 and
     * starId 88 give 88, and after setFollowStarId(5) the result is 5.
     */
    public static void setFollowStarId(long value) { followStarId = value; }

    /** A room where some gifts are left out of the gift panel. */
    private static volatile boolean restrictedRoom;
    /**
     * Not reset by clear().
     */
    public static boolean isRestrictedRoom() { return restrictedRoom; }
    public static void setRestrictedRoom(boolean value) { restrictedRoom = value; }

    /** Dark panels: switched on for the app (mode) or by the room itself. */
    private static volatile boolean darkMode;
    private static volatile boolean darkRoom;
    /**
     * Both names of a pair read one field: the two darkMode getters always agree, and so do the
     * two darkRoom getters.
     */
    public static boolean isDarkPanelMode() { return darkMode; }
    public static boolean isDarkBackgroundMode() { return darkMode; }
    public static void setDarkMode(boolean value) { darkMode = value; }
    public static boolean isDarkPanelStyle() { return darkRoom; }
    public static boolean isDarkBackgroundRoom() { return darkRoom; }
    public static void setDarkRoom(boolean value) { darkRoom = value; }

    /** The room is forbidden / banned: marquee messages are not taken. */
    private static volatile boolean forbidden;
    private static volatile boolean banned;
    /**
     * Starts true, while forbidden and banned start false; clear() resets none of them.
     */
    private static volatile boolean broadcastAllowed = true;
    public static boolean isForbidden() { return forbidden; }
    public static void setForbidden(boolean value) { forbidden = value; }
    public static boolean isBanned() { return banned; }
    public static void setBanned(boolean value) { banned = value; }
    public static boolean isBroadcastAllowed() { return broadcastAllowed; }
    public static void setBroadcastAllowed(boolean value) { broadcastAllowed = value; }

    /** Colour style of the chat list and marquee. */
    private static volatile RoomStyleType roomStyle = RoomStyleType.BLACK;
    /**
     * roomStyle and roomStyleType are separate fields that both start as BLACK. setRoomStyle
     * stores null as given, while setRoomStyleType turns null into BLACK.
     */
    public static RoomStyleType getRoomStyle() { return roomStyle; }
    public static void setRoomStyle(RoomStyleType value) { roomStyle = value; }

    /** The user a return gift (回赠) goes to from the double-gift popup. */
    private static volatile long returnGiftInfo;
    /**
     * A user id stored as a long; 0 until set, and kept by clear().
     */
    public static long getReturnGiftInfo() { return returnGiftInfo; }
    public static void setReturnGiftInfo(long value) { returnGiftInfo = value; }

    /** The logged-in user is a star (stars can't send some red packets). */
    private static volatile boolean starUser;
    /**
     * Describes the logged-in user rather than the room, so clear() leaves it.
     */
    public static boolean isStarUser() { return starUser; }
    public static void setStarUser(boolean value) { starUser = value; }

    /** Seconds since the room was entered; 0 outside a room. */
    public static long getStayRoomTime() {
        // Reads the entry time once through the getter. The time is in milliseconds, so the
        // difference is divided by 1000 to get seconds.
        long enter = getEnterRoomTime();
        // For example, entry at 10000 and now at 75500 give 65 seconds. Math.max turns a negative
        // gap from a clock set back into 0, and an entry time of 0 gives 0.
        return enter > 0 ? Math.max(0L, (System.currentTimeMillis() - enter) / 1000) : 0L;
    }

    /** Word shown on the numbered intimacy level badges of the room's rank lists ("" when none). */
    private static volatile String levelTag = "";
    /**
     * Never null: it starts empty and the setter turns null into an empty string.
     */
    public static String getLevelTag() {
        return levelTag;
    }
    public static void setLevelTag(String value) {
        levelTag = value == null ? "" : value;
    }

    /** Whether today's sign-in gifts in this room are doubled (the sign dialog shows the double badges). */
    private static volatile boolean signGiftDouble;
    /**
     * Not reset by clear(), so a doubled day carries into other rooms until it is set again.
     */
    public static boolean isSignGiftDouble() {
        return signGiftDouble;
    }
    public static void setSignGiftDouble(boolean value) {
        signGiftDouble = value;
    }

    /**
     * Opens a link handed over by the room notice page (its mmnotice-next / mmnotice-close calls)
     * in the app's web page screen, from the activity on top; an empty link does nothing.
     */
    public static void handleNoticeUrl(String url) {
        // A null link is treated like an empty one and does nothing.
        if (url == null || url.isEmpty()) {
            return;
        }
        // Uses the top activity so the page opens over whatever the user is on; a missing or
        // finishing activity means nothing is opened.
        android.app.Activity activity = com.welnotix.android.framework.base.ActivityManager.getInstance().getTopActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        android.content.Intent intent = new android.content.Intent(activity, com.welnotix.android.activity.BannerActivity.class);
        // Uri.decode turns percent escapes back into characters, so a%20b arrives as "a b" in the
        // click_url extra.
        intent.putExtra("click_url", android.net.Uri.decode(url));
        activity.startActivity(intent);
    }

    // ---- room chat, link-mic and love-group state the chat list and room bars read ----

    /** The user's own avatar, shown on the user's side of a link-mic match. */
    public static String getMyHeadPic() {
        // Not stored here; the avatar is asked from UserUtils on each call.
        return com.welnotix.android.framework.utils.UserUtils.getAvatarUrl();
    }

    /** Flags that hide the link-mic title bar for the room's current mode, play and live state. */
    private static volatile boolean roomModeHidden;
    private static volatile boolean playModeHidden;
    private static volatile boolean liveModeHidden;
    /**
     * Three independent flags, none reset by clear().
     */
    public static boolean isRoomModeHidden() { return roomModeHidden; }
    public static void setRoomModeHidden(boolean value) { roomModeHidden = value; }
    public static boolean isPlayModeHidden() { return playModeHidden; }
    public static void setPlayModeHidden(boolean value) { playModeHidden = value; }
    public static boolean isLiveModeHidden() { return liveModeHidden; }
    public static void setLiveModeHidden(boolean value) { liveModeHidden = value; }

    /** The user's membership in the watched star's love group and the group's task progress. */
    private static volatile com.welnotix.android.cloudapi.result.UserLoveGroupResult userLoveGroup;
    private static volatile com.welnotix.android.cloudapi.result.LoveGroupTaskInfoResult loveGroupTaskInfo;
    /**
     * Both start null and are not reset by clear(); hasJoinedLoveGroup reads the membership.
     */
    public static com.welnotix.android.cloudapi.result.UserLoveGroupResult getUserLoveGroup() { return userLoveGroup; }
    public static void setUserLoveGroup(com.welnotix.android.cloudapi.result.UserLoveGroupResult value) { userLoveGroup = value; }
    public static com.welnotix.android.cloudapi.result.LoveGroupTaskInfoResult getLoveGroupTaskInfo() { return loveGroupTaskInfo; }
    public static void setLoveGroupTaskInfo(com.welnotix.android.cloudapi.result.LoveGroupTaskInfoResult value) { loveGroupTaskInfo = value; }

    /** The user is in the watched star's love group: a membership record, or a level in the room's fans table. */
    public static boolean hasJoinedLoveGroup() {
        // Reads the volatile field once. A stored membership with data counts as joined; otherwise
        // the watched room's fans table decides through hasJoinedGroup.
        com.welnotix.android.cloudapi.result.UserLoveGroupResult group = userLoveGroup;
        if (group != null && group.getmData() != null) {
            return true;
        }
        return hasJoinedGroup();
    }

    /** The love group cannot be joined or opened here (closed by the room, or locked for now). */
    private static volatile boolean loveGroupDisabled;
    private static volatile boolean loveGroupLocked;
    /**
     * loveGroupDisabled and loveGroupLocked are separate flags, and neither is reset by clear().
     */
    public static boolean isLoveGroupDisabled() { return loveGroupDisabled; }
    public static void setLoveGroupDisabled(boolean value) { loveGroupDisabled = value; }
    public static boolean isLoveGroupLocked() { return loveGroupLocked; }
    public static void setLoveGroupLocked(boolean value) { loveGroupLocked = value; }

    /** Colour style of the chat list and marquee (WHITE or BLACK rooms). */
    private static volatile com.welnotix.android.cloudapi.config.RoomStyleType roomStyleType =
            com.welnotix.android.cloudapi.config.RoomStyleType.BLACK;
    public static com.welnotix.android.cloudapi.config.RoomStyleType getRoomStyleType() { return roomStyleType; }
    public static void setRoomStyleType(com.welnotix.android.cloudapi.config.RoomStyleType value) {
        // Null becomes BLACK, so getRoomStyleType never returns null.
        roomStyleType = value == null ? com.welnotix.android.cloudapi.config.RoomStyleType.BLACK : value;
    }

    /** The room is only previewed (not entered yet); the chat list's love-group tap is ignored then. */
    private static volatile boolean previewing;
    /**
     * Not reset by clear(), so a preview flag left set stays set in the next room.
     */
    public static boolean isPreviewing() { return previewing; }
    public static void setPreviewing(boolean value) { previewing = value; }

    /** Chat text at the normal size (false: the small size); a change is told to the chat views. */
    private static volatile boolean normalChatTextSize = true;
    public static boolean isNormalChatTextSize() { return normalChatTextSize; }
    public static void setNormalChatTextSize(boolean value) {
        // Only a real change is stored and announced, so setting the same size twice sends one
        // notification.
        if (normalChatTextSize != value) {
            normalChatTextSize = value;
            // The new boolean is the event's payload; observers get it under
            // ISSUE_CHAT_TEXT_SIZE_CHANGE.
            com.welnotix.android.framework.control.observer.DataChangeNotification.getInstance().notifyDataChanged(
                    com.welnotix.android.framework.control.observer.IssueKey.ISSUE_CHAT_TEXT_SIZE_CHANGE, value);
        }
    }

    /** The star of the watched room is followed by the user. */
    public static boolean isStarFollowed() {
        // Asks FollowedStarUtils on each call with the current starId, which is 0 after clear().
        return com.welnotix.android.utils.FollowedStarUtils.isFollowed(starId);
    }

    /** Links in chat messages and jumps to other rooms (PK opponent) are turned off here. */
    private static volatile boolean linkJumpDisabled;
    private static volatile boolean roomJumpDisabled;
    /**
     * The two jump switches are independent, and neither is reset by clear().
     */
    public static boolean isLinkJumpDisabled() { return linkJumpDisabled; }
    public static void setLinkJumpDisabled(boolean value) { linkJumpDisabled = value; }
    public static boolean isRoomJumpDisabled() { return roomJumpDisabled; }
    public static void setRoomJumpDisabled(boolean value) { roomJumpDisabled = value; }

    /** Nickname of the richest user, the host of the rich hall (big-spender hall). */
    private static volatile String richestUserName = "";
    public static String getRichestUserName() { return richestUserName; }
    /**
     * Null becomes an empty string, so the getter never returns null.
     */
    public static void setRichestUserName(String value) { richestUserName = value == null ? "" : value; }

    /** Room roles by room: user id to role (ROOM_ROLE_MANAGER for a room manager). */
    public static final int ROOM_ROLE_NONE = 0;
    /**
     * Role code stored in the role tables; isRoomManager checks for it.
     */
    public static final int ROOM_ROLE_MANAGER = 1;
    /**
     * Role tables keyed by room id, kept apart from the fans tables and handled the same way.
     */
    private static final java.util.Map<Long, java.util.Map<Integer, Integer>> roomRoles =
            new java.util.concurrent.ConcurrentHashMap<Long, java.util.Map<Integer, Integer>>();

    public static void setRoomRoleList(long roomId, java.util.Map<Integer, Integer> roles) {
        // A null table removes the room's entry, since ConcurrentHashMap takes no null values.
        if (roles == null) roomRoles.remove(roomId); else roomRoles.put(roomId, roles);
    }

    /** The roles in the watched room (user id to role). */
    public static java.util.Map<Integer, Integer> getRoomRoleList() {
        // Keyed by the current roomId; a miss returns the shared immutable empty map.
        java.util.Map<Integer, Integer> roles = roomRoles.get(roomId);
        return roles == null ? java.util.Collections.<Integer, Integer>emptyMap() : roles;
    }

    /** A user's role in the given table (ROOM_ROLE_NONE when the user has none). */
    public static int getRoomRole(java.util.Map<Integer, Integer> roles, int userId) {
        // With table {42→1}, user 42 gives ROOM_ROLE_MANAGER and user 7 gives ROOM_ROLE_NONE; a
        // null table gives NONE.
        Integer role = roles == null ? null : roles.get(userId);
        return role == null ? ROOM_ROLE_NONE : role;
    }

    /** The user manages the given room: by its role table or, for the watched room, its manager list. */
    public static boolean isRoomManager(long roomId, int userId) {
        // The room's role table is checked first. A room without a table gives ROOM_ROLE_NONE and
        // falls through to the manager list.
        if (getRoomRole(roomRoles.get(roomId), userId) == ROOM_ROLE_MANAGER) {
            return true;
        }
        // Reads the volatile list once into a local, so the checks below use one result.
        com.welnotix.android.cloudapi.result.AudienceListResult managers = roomManagerList;
        // The manager list counts only for the watched room: for any other roomId this is false,
        // and getData_2 must be non-null before AudienceUtils is asked.
        return roomId == LiveCommonData.roomId && managers != null && managers.getData_2() != null
                && com.welnotix.android.framework.utils.AudienceUtils.containsAudience(userId, managers);
    }
}
