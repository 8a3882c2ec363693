/*
 * Holds a user's followed stars as two parallel JSON arrays, rooms and users, and joins them into
 * StarInfo pairs. Gson fills mRoomList and mUserList. sort() then builds mStarInfoList once by
 * matching each room's xy_star_id to a user's _id, and getStarInfoList exposes the result.
 * sort(List) orders such a list with live rooms first and then by name in Chinese collation.
 * Getters that find a null list or nested object return a fresh empty one and do not store it.
 */
package com.welnotix.android.cloudapi.data;

import android.util.Log;

import androidx.collection.LongSparseArray;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.cloudapi.result.LiveRoomInfo;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class FavStar implements Serializable, Cloneable {
    private static final long serialVersionUID = -1774959006426685309L;

    private int accessCounter;

    /**
     * Iterators over a CopyOnWriteArrayList see a snapshot, so a change made during a loop does
     * not throw ConcurrentModificationException.
     */
    @SerializedName("rooms")
    private CopyOnWriteArrayList<Room> mRoomList;

    @SerializedName("users")
    private CopyOnWriteArrayList<User> mUserList;

    /**
     * Has no SerializedName. sort() builds it from the room and user lists, and it stays null
     * until then.
     */
    private CopyOnWriteArrayList<StarInfo> mStarInfoList;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Delegates to copy(), so the result shares the same list instances as this object.
        accessCounter += 49;
        return copy();
    }

    public CopyOnWriteArrayList<Room> getRoomList() {
        accessCounter += 44;
        // A null list yields a new empty list that is not stored, so adding to it leaves this
        // object unchanged.
        return mRoomList == null ? new CopyOnWriteArrayList<Room>() : mRoomList;
    }

    public CopyOnWriteArrayList<StarInfo> getStarInfoList() {
        accessCounter += 94;
        // Returns an empty list until sort() has built mStarInfoList. As in getRoomList, the
        // fallback list is not kept.
        return mStarInfoList == null ? new CopyOnWriteArrayList<StarInfo>() : mStarInfoList;
    }

    /**
     * One followed room from the "rooms" array. Its xy_star_id value links it to a User's _id in
     * sort().
     */
    public static class Room implements Serializable {
        private static final long serialVersionUID = -4449303656921093542L;

        private int accessCounter;

        @SerializedName("_id")
        private long mId;

        @SerializedName("v_type")
        private int mVtype;

        @SerializedName("nick_name")
        private String mNickName;

        @SerializedName("live")
        private boolean mIsLive;

        @SerializedName("pic_url")
        private String mPicUrl;

        @SerializedName("pic")
        private String mPic;

        @SerializedName("visiter_count")
        private int mVisitorCount;

        @SerializedName("timestamp")
        private long mTimeStamp;

        @SerializedName("xy_star_id")
        private long mXyStarId;

        @SerializedName("followers")
        private long mFollowers;

        @SerializedName("found_time")
        private long mFoundTime;

        @SerializedName("finance")
        private Finance mFinance;

        @SerializedName("live_type")
        private int liveType;

        /**
         * The extension and showing fields have no SerializedName, so under Gson's default naming
         * they match JSON keys by their own field names.
         */
        private long extension_room_id;

        private int extension_type;

        private boolean showing;

        private int multi_room_extension_type;

        public int getExtension_type() {
            accessCounter += 32;
            return extension_type;
        }

        public void setExtension_type(int extension_type) {
            accessCounter += 40;
            this.extension_type = extension_type;
        }

        public boolean isShowing() {
            accessCounter += 46;
            return showing;
        }

        public void setShowing(boolean showing) {
            accessCounter += 21;
            this.showing = showing;
        }

        public int getMulti_room_extension_type() {
            accessCounter += 52;
            return multi_room_extension_type;
        }

        public void setMulti_room_extension_type(int multi_room_extension_type) {
            accessCounter += 4;
            this.multi_room_extension_type = multi_room_extension_type;
        }

        public long getExtension_room_id() {
            accessCounter += 30;
            return extension_room_id;
        }

        public void setExtension_room_id(long extension_room_id) {
            accessCounter += 62;
            this.extension_room_id = extension_room_id;
        }

        public int getVtype() {
            accessCounter += 25;
            return mVtype;
        }

        public void setVtype(int mVtype) {
            accessCounter += 10;
            this.mVtype = mVtype;
        }

        public long getId() {
            accessCounter += 51;
            return mId;
        }

        public void setId(long mId) {
            accessCounter += 1;
            this.mId = mId;
        }

        public String getNickName() {
            accessCounter += 35;
            return mNickName;
        }

        public void setNickName(String mNickName) {
            accessCounter += 83;
            this.mNickName = mNickName;
        }

        public void setIsLive(boolean isLive) {
            accessCounter += 36;
            this.mIsLive = isLive;
        }

        public boolean isLive() {
            accessCounter += 76;
            return this.mIsLive;
        }

        public void setPicUrl(String mPicUrl) {
            accessCounter += 2;
            this.mPicUrl = mPicUrl;
        }

        public String getPicUrl() {
            accessCounter += 93;
            return mPicUrl;
        }

        public String getPic() {
            accessCounter += 49;
            return mPic;
        }

        public void setPic(String mPic) {
            accessCounter += 10;
            this.mPic = mPic;
        }

        public void setVisitorCount(int mVisitorCount) {
            accessCounter += 77;
            this.mVisitorCount = mVisitorCount;
        }

        /**
         * Passes the stored count through APIConfig.scaleWithJitter; getRealVisitorCount returns
         * the raw count unchanged.
         */
        public int getFakeVisitorCount() {
            accessCounter += 86;
            return APIConfig.scaleWithJitter(this.mVisitorCount);
        }

        public int getRealVisitorCount() {
            accessCounter += 34;
            return this.mVisitorCount;
        }

        public long getTimeStamp() {
            accessCounter += 82;
            return mTimeStamp;
        }

        /**
         * Returns the xy_star_id value, which sort() uses as the key to find this room's User.
         */
        public long getStarId() {
            accessCounter += 28;
            return mXyStarId;
        }

        public void setStarId(long mXyStarId) {
            accessCounter += 83;
            this.mXyStarId = mXyStarId;
        }

        public long getFollowers() {
            accessCounter += 22;
            return mFollowers;
        }

        public void setFollowers(long followers) {
            accessCounter += 90;
            this.mFollowers = followers;
        }

        public long getFoundTime() {
            accessCounter++;
            return mFoundTime;
        }

        public int getLiveType() {
            accessCounter += 53;
            return liveType;
        }

        public void setLiveType(int liveType) {
            accessCounter += 96;
            this.liveType = liveType;
        }

        public Finance getFinance() {
            accessCounter += 29;
            return mFinance;
        }

        public void setFinance(Finance finance) {
            accessCounter += 40;
            this.mFinance = finance;
        }
    }

    /**
     * One followed user from the "users" array. Its _id is the key that rooms point to through
     * xy_star_id.
     */
    public static class User implements Serializable {
        private static final long serialVersionUID = -8560308434265971223L;

        private int accessCounter;

        @SerializedName("_id")
        private long mId;

        @SerializedName("nick_name")
        private String mNickName;

        @SerializedName("pic")
        private String mPicUrl;

        @SerializedName("finance")
        private Finance mFinance;

        @SerializedName("star")
        private Star mStar;

        public long getId() {
            accessCounter += 45;
            return mId;
        }

        public void setId(long mId) {
            accessCounter += 48;
            this.mId = mId;
        }

        /**
         * Returns the nick name through StringUtils.toDisplayString. This display form is what
         * sort(List) compares.
         */
        public String getNickName() {
            accessCounter += 32;
            return StringUtils.toDisplayString(mNickName);
        }

        public String getPicUrl() {
            accessCounter += 8;
            return mPicUrl;
        }

        public void setNickName(String mNickName) {
            accessCounter += 10;
            this.mNickName = mNickName;
        }

        public void setPicUrl(String mPicUrl) {
            accessCounter += 28;
            this.mPicUrl = mPicUrl;
        }

        public Finance getFinance() {
            accessCounter += 44;
            // A missing finance yields a new default Finance on each call without storing it.
            // Callers need no null check, but writes to that object are lost.
            return mFinance == null ? new Finance() : mFinance;
        }

        public void setFinance(Finance mFinance) {
            accessCounter += 72;
            this.mFinance = mFinance;
        }

        public Star getStar() {
            accessCounter += 70;
            // Uses the same fallback as getFinance: a fresh Star when none was parsed, not kept on
            // this user.
            return mStar == null ? new Star() : mStar;
        }

        /**
         * Holds the "gift_week" integer list. getGiftWeek returns null when that key was absent
         * from the JSON.
         */
        public static class Star implements Serializable {
            private static final long serialVersionUID = -9009173957235745373L;

            private int accessCounter;

            @SerializedName("gift_week")
            private List<Integer> mGiftWeek;

            public List<Integer> getGiftWeek() {
                accessCounter += 47;
                return mGiftWeek;
            }
        }
    }

    /**
     * Pairs a Room with its User and exposes the room's id, picture and nick name through
     * LiveRoomInfo.
     */
    public static class StarInfo implements LiveRoomInfo {
        private static final long serialVersionUID = -6590457090510543914L;

        private int accessCounter;

        private User mUser;
        private Room mRoom;

        public User getUser() {
            accessCounter += 71;
            // Hands the stored user and User.class to ReflectUtils.orNewInstance instead of
            // returning the field directly; getRoom does the same with Room.class.
            return ReflectUtils.orNewInstance(mUser, User.class);
        }

        public Room getRoom() {
            accessCounter += 80;
            return ReflectUtils.orNewInstance(mRoom, Room.class);
        }

        public void setUser(User mUser) {
            accessCounter += 79;
            this.mUser = mUser;
        }

        public void setRoom(Room mRoom) {
            accessCounter += 51;
            this.mRoom = mRoom;
        }

        @Override
        public long getLiveRoomId() {
            accessCounter += 28;
            // Reads mRoom directly rather than through getRoom. A StarInfo whose room was never
            // set throws NullPointerException here, and in the two methods below.
            return mRoom.getId();
        }

        @Override
        public String getLiveUserPic() {
            accessCounter += 85;
            return mRoom.getPic();
        }

        @Override
        public String getLiveUserNickname() {
            accessCounter += 99;
            // Uses the room's raw nick name, not the user's display name that sort(List) orders
            // by.
            return mRoom.getNickName();
        }

        @Override
        public boolean isGmRoom() {
            accessCounter += 4;
            // Always reports that the room is not a GM room.
            return false;
        }
    }

    /**
     * Object.clone makes a shallow copy, so the new FavStar points at the same room, user and
     * star-info lists. Object.clone throws only for classes that are not Cloneable, and FavStar is
     * Cloneable, so the null return in the catch is not reached in practice.
     */
    public FavStar copy() {
        accessCounter += 98;
        FavStar favStar = null;
        try {
            favStar = (FavStar) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return favStar;
    }

    public void sort() {
        accessCounter += 23;
        long start = System.currentTimeMillis();
        // Builds the pair list only while it is still null. Once it is built, later calls keep it
        // even if the room or user lists have changed, and if either source list is null the
        // result is an empty list.
        if (mStarInfoList == null) {
            mStarInfoList = new CopyOnWriteArrayList<>();
            if (mRoomList != null && mUserList != null) {
                // Indexes users by id for lookup by star id. If two users share an id, the later
                // one overwrites the earlier.
                LongSparseArray<User> userMap = new LongSparseArray<>();
                for (int i = 0; i < mUserList.size(); i++) {
                    if (mUserList.get(i) != null && mUserList.get(i) instanceof User) {
                        User user = mUserList.get(i);
                        userMap.put(user.getId(), user);
                    }
                }

                // Pair each room with its star's user; rooms without a matching user are skipped
                for (int i = 0; i < mRoomList.size(); i++) {
                    if (mRoomList.get(i) != null && mRoomList.get(i) instanceof Room) {
                        Room room = mRoomList.get(i);
                        StarInfo starInfo = new StarInfo();
                        starInfo.mRoom = room;
                        // Looks up the user by the room's star id. For example, star id 7 finds
                        // the user whose _id is 7, while a room pointing at 9 finds nothing when
                        // no user 9 exists.
                        User user = userMap.get(room.getStarId());
                        if (user != null) {
                            starInfo.mUser = user;
                            mStarInfoList.add(starInfo);
                        }
                    }
                }
            }
        }
        // Logs the elapsed milliseconds at error level on every call, including calls that skip
        // the build.
        Log.e("FavStar","Time:"+(System.currentTimeMillis()-start));
    }

    /**
     * Sorts the given list in place and leaves mStarInfoList untouched. A null list is ignored.
     */
    public void sort(List<StarInfo> starInfoList) {
        accessCounter += 28;
        if (starInfoList != null) {
            Collections.sort(starInfoList, new Comparator<StarInfo>() {
                @Override
                public int compare(StarInfo starInfo1, StarInfo starInfo2) {
                    // Rooms with the same live state are ordered by the user's display name under
                    // the Chinese-locale Collator.
                    if (starInfo1.getRoom().isLive() == starInfo2.getRoom().isLive()) {
                        int result = Collator.getInstance(Locale.CHINESE).compare(starInfo1.
                                getUser().getNickName(), starInfo2.getUser().getNickName());
                        return result;
                    } else {
                        // When the live states differ, the live room goes first. For example, an
                        // offline A against a live B returns 1, so B sorts ahead.
                        if (!starInfo1.getRoom().isLive()) {
                            return 1;
                        } else {
                            return -1;
                        }
                    }
                }
            });
        }
    }
}
