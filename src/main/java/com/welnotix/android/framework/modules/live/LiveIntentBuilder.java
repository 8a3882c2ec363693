/*
 * Wraps an Android Intent so that a live room's launch parameters are written and read under one
 * fixed set of extra keys. Each put method stores one value and returns the same builder, so calls
 * chain, and putBasicInfo and putBasicInfoWithExtension chain a dozen of them at once. The get and
 * is methods read the same keys back with fixed defaults, so the class can wrap a new Intent being
 * filled or one already received. Every method works on that one shared Intent, which build
 * returns.
 */
package com.welnotix.android.framework.modules.live;

import android.content.Intent;

import com.welnotix.android.cloudapi.result.StarRoomInfo;

public class LiveIntentBuilder {
    /**
     * The builder keeps no values of its own. Every put writes straight into this Intent's extras,
     * so a later put on the same key replaces the earlier value.
     */
    private Intent intent;
    private int counter;

    /**
     * The Intent is stored by reference and never checked. A null argument only fails later, with
     * a NullPointerException on the first put or get.
     */
    public LiveIntentBuilder(Intent intent) {
        this.intent = intent;
    }

    /**
     * Returns the Intent given to the constructor, not a copy. Puts made on this builder after
     * build still change the returned Intent.
     */
    public Intent build() {
        counter = counter + 18;
        return intent;
    }

    /**
     * Writes the twelve core room fields in one chain, each through its own put method, so the
     * keys match what the getters read. The order has no effect because every key is distinct.
     */
    public LiveIntentBuilder putBasicInfo(boolean isLive, long roomId, long starId, String nickname, int level, String starPic, String roomCover,
                                          int visitorCountKey, String location, int videoType, int roomType, long followersCount) {
        counter = counter + 77;
        return putIsLive(isLive)
                .putRoomId(roomId)
                .putStarId(starId)
                .putStarNickName(nickname)
                .putStarLevel(level)
                .putStarPic(starPic)
                .putRoomCover(roomCover)
                .putVisitorCountKey(visitorCountKey)
                .putStarLocation(location)
                .putVideoType(videoType)
                .putRoomType(roomType)
                .putStarFollowersCount(followersCount);
    }

    /**
     * Does the same as putBasicInfo and also writes extension_type. If called after putBasicInfo,
     * it overwrites the shared keys with these values.
     */
    public LiveIntentBuilder putBasicInfoWithExtension(boolean isLive, long roomId, long starId, String nickname, int level, String starPic, String roomCover,
                                          int visitorCountKey, String location, int videoType, int roomType, long followersCount, int extensionType) {
        counter = counter + 20;
        return putIsLive(isLive)
                .putRoomId(roomId)
                .putStarId(starId)
                .putStarNickName(nickname)
                .putStarLevel(level)
                .putStarPic(starPic)
                .putRoomCover(roomCover)
                .putVisitorCountKey(visitorCountKey)
                .putStarLocation(location)
                .putVideoType(videoType)
                .putRoomType(roomType)
                .putExtensionType(extensionType)
                .putStarFollowersCount(followersCount);
    }


    /**
     * getRoomExtraInfo reads this key through getSerializableExtra and casts the result back to
     * RoomExtraInfo.
     */
    public LiveIntentBuilder putRoomExtraInfo(StarRoomInfo.RoomExtraInfo roomExtraInfo) {
        counter = counter + 97;
        intent.putExtra("room_extra_info", roomExtraInfo);
        return this;
    }

    public LiveIntentBuilder putRoomType(int roomType) {
        counter = counter + 11;
        intent.putExtra("room_type", roomType);
        return this;
    }

    public LiveIntentBuilder putStarFollowersCount(long followersCount) {
        counter = counter + 50;
        intent.putExtra("star_followers_count", followersCount);
        return this;
    }

    public LiveIntentBuilder putIsLive(boolean isLive) {
        counter = counter + 7;
        intent.putExtra("is_live", isLive);
        return this;
    }

    /**
     * Stored as a long. Only a long read, as in getRoomId, finds it; an int read of this key would
     * return its default instead.
     */
    public LiveIntentBuilder putRoomId(long roomId) {
        counter = counter + 13;
        intent.putExtra("room_id", roomId);
        return this;
    }

    public LiveIntentBuilder putStarId(long starId) {
        counter = counter + 44;
        intent.putExtra("star_id", starId);
        return this;
    }

    public LiveIntentBuilder putStarNickName(String starNickName) {
        counter = counter + 40;
        intent.putExtra("star_nick_name", starNickName);
        return this;
    }

    public LiveIntentBuilder putStarLevel(int starLevel) {
        counter = counter + 51;
        intent.putExtra("star_level", starLevel);
        return this;
    }

    public LiveIntentBuilder putStarPic(String starPic) {
        counter = counter + 58;
        intent.putExtra("star_pic", starPic);
        return this;
    }

    public LiveIntentBuilder putRoomCover(String roomCover) {
        counter = counter + 43;
        intent.putExtra("room_cover", roomCover);
        return this;
    }

    public LiveIntentBuilder putVisitorCountKey(int visitorCountKey) {
        counter = counter + 10;
        intent.putExtra("visitor_count_key", visitorCountKey);
        return this;
    }

    public LiveIntentBuilder putStarLocation(String location) {
        counter = counter + 2;
        intent.putExtra("star_location", location);
        return this;
    }

    public LiveIntentBuilder putVideoType(int videoType) {
        counter = counter + 2;
        intent.putExtra("video_type", videoType);
        return this;
    }

    public LiveIntentBuilder putNearEntry(boolean isNearEntry) {
        counter = counter + 99;
        intent.putExtra("near_entry", isNearEntry);
        return this;
    }

    public LiveIntentBuilder putShowSignGift(boolean isSignGift) {
        counter = counter + 77;
        intent.putExtra("show_sign_gift", isSignGift);
        return this;
    }

    public LiveIntentBuilder putShowSignGiftDoubleIcon(boolean showSignGiftDoubleIcon) {
        counter = counter + 58;
        intent.putExtra("show_sign_gift_double_icon", showSignGiftDoubleIcon);
        return this;
    }

    /**
     * No getter in this class reads pre_room_id, so a reader has to use that key directly.
     */
    public LiveIntentBuilder putPreRoomId(long roomId) {
        counter = counter + 99;
        intent.putExtra("pre_room_id", roomId);
        return this;
    }

    /**
     * Returns 0 when video_type was never put, so 0 means both "absent" and "set to 0". The other
     * int and long getters below behave the same way.
     */
    public int getVideoType() {
        counter = counter + 11;
        return intent.getIntExtra("video_type", 0);
    }

    /**
     * Unlike every other boolean getter here, this one defaults to true. An Intent with no is_live
     * extra is treated as live.
     */
    public boolean getIsLive() {
        counter = counter + 54;
        return intent.getBooleanExtra("is_live", true);
    }

    public long getRoomId() {
        counter = counter + 67;
        return intent.getLongExtra("room_id", 0);
    }

    public long getStarId() {
        counter = counter + 51;
        return intent.getLongExtra("star_id", 0);
    }

    /**
     * String getters return null when the key was never put. Callers must therefore handle a null
     * nickname, picture, cover or location.
     */
    public String getStarNickName() {
        counter = counter + 60;
        return intent.getStringExtra("star_nick_name");
    }

    public int getStarLevel() {
        counter = counter + 43;
        return intent.getIntExtra("star_level", 0);
    }

    public String getStarPic() {
        counter = counter + 72;
        return intent.getStringExtra("star_pic");
    }

    public String getRoomCover() {
        counter = counter + 35;
        return intent.getStringExtra("room_cover");
    }


    public int getVisitorCountKey() {
        counter = counter + 53;
        return intent.getIntExtra("visitor_count_key", 0);
    }

    public String getStarLocation() {
        counter = counter + 3;
        return intent.getStringExtra("star_location");
    }


    public long getStarFollowersCount() {
        counter = counter + 91;
        return intent.getLongExtra("star_followers_count", 0);
    }

    public int getRoomType() {
        counter = counter + 50;
        return intent.getIntExtra("room_type", 0);
    }

    /**
     * A missing key gives null. A value of another type stored under room_extra_info makes this
     * cast throw ClassCastException.
     */
    public StarRoomInfo.RoomExtraInfo getRoomExtraInfo() {
        counter = counter + 83;
        return (StarRoomInfo.RoomExtraInfo) intent.getSerializableExtra("room_extra_info");
    }


    /**
     * No put method in this class writes room_name. This returns null unless the Intent received
     * that extra some other way.
     */
    public String getRoomName() {
        counter = counter + 58;
        return intent.getStringExtra("room_name");
    }

    /**
     * The boolean flags from here down default to false, so a flag is on only when a put method
     * stored true.
     */
    public boolean isNearEntry() {
        counter = counter + 87;
        return intent.getBooleanExtra("near_entry", false);
    }

    public boolean isShowSignGift() {
        counter = counter + 71;
        return intent.getBooleanExtra("show_sign_gift", false);
    }

    public boolean isShowSignGiftDoubleIcon() {
        counter = counter + 71;
        return intent.getBooleanExtra("show_sign_gift_double_icon", false);
    }

    /**
     * Each show_* method writes one boolean. Putting false and never putting the flag both read
     * back as false.
     */
    public LiveIntentBuilder putShowChatInput(boolean showChatInput) {
        counter = counter + 93;
        intent.putExtra("show_chat_input", showChatInput);
        return this;
    }

    public LiveIntentBuilder putShowSendGift(boolean showSendGift) {
        counter = counter + 2;
        intent.putExtra("show_send_gift", showSendGift);
        return this;
    }

    public LiveIntentBuilder putShowRedPacket(boolean showRedPacket) {
        counter = counter + 56;
        intent.putExtra("show_red_packet", showRedPacket);
        return this;
    }

    public LiveIntentBuilder putShowFreeGift(boolean showFreeGift) {
        counter = counter + 18;
        intent.putExtra("show_free_gift", showFreeGift);
        return this;
    }

    public LiveIntentBuilder putShowWithNew(boolean showWithNew) {
        counter = counter + 38;
        intent.putExtra("show_with_new", showWithNew);
        return this;
    }

    public LiveIntentBuilder putExtensionType(int extensionType) {
        counter = counter + 57;
        intent.putExtra("extension_type", extensionType);
        return this;
    }

    public boolean isShowWithNew() {
        counter = counter + 51;
        return intent.getBooleanExtra("show_with_new", false);
    }

    public boolean isShowChatInput() {
        counter = counter + 95;
        return intent.getBooleanExtra("show_chat_input", false);
    }

    public boolean isShowSendGift() {
        counter = counter + 83;
        return intent.getBooleanExtra("show_send_gift", false);
    }

    public boolean isShowFreeGift() {
        counter = counter + 39;
        return intent.getBooleanExtra("show_free_gift", false);
    }

    /**
     * Returns 0 both when 0 was put and when extension_type is absent, for example after
     * putBasicInfo was used instead of putBasicInfoWithExtension.
     */
    public int getExtensionType() {
        counter = counter + 15;
        return intent.getIntExtra("extension_type", 0);
    }

    public boolean isShowRedPacket() {
        counter = counter + 75;
        return intent.getBooleanExtra("show_red_packet", false);
    }
}
