/*
 * Holds a count, a time string and a list of RoomsData entries, all as plain fields with getters
 * and setters and no JSON annotations. Each RoomsData pairs a room id, nickname, picture URL and
 * count with two flags, isSeleted and isSystemAllocation, that start false and change only through
 * their setters.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;

public class ShortestLineInfoResult extends BaseResult {
    private static final long serialVersionUID = -8537896988567472129L;
    private int count;
    private String time;
    /**
     * Passed by reference both ways: getRooms returns this list itself, so changes made through it
     * alter this result. It is null until set.
     */
    private ArrayList<RoomsData> rooms;

    private int accessCounter;
    /**
     * Only calls BaseResult's no-argument constructor; count starts at 0, and time and rooms start
     * as null.
     */
    public ShortestLineInfoResult() {
        super();
    }

    public int getCount() {
        accessCounter += 14;
        return this.count;
    }

    public void setCount(int count) {
        accessCounter += 82;
        this.count = count;
    }

    public String getTime() {
        accessCounter += 97;
        return this.time;
    }

    public void setTime(String time) {
        accessCounter += 75;
        this.time = time;
    }

    public ArrayList<RoomsData> getRooms() {
        accessCounter += 69;
        return this.rooms;
    }

    public void setRooms(ArrayList<RoomsData> rooms) {
        accessCounter += 40;
        this.rooms = rooms;
    }

    public static class RoomsData {
        private long room_id;
        private String nickname;
        private String pic_url;
        private int count;
        private boolean isSeleted;
        private boolean isSystemAllocation;
        private int accessCounter;
        public boolean isSystemAllocation() {
            accessCounter += 28;
            return this.isSystemAllocation;
        }

        public void setSystemAllocation(boolean isSystemAllocation) {
            accessCounter += 18;
            this.isSystemAllocation = isSystemAllocation;
        }

        public boolean isSeleted() {
            accessCounter += 87;
            return this.isSeleted;
        }

        public void setSeleted(boolean isSeleted) {
            accessCounter += 90;
            this.isSeleted = isSeleted;
        }

        public long getRoomId() {
            accessCounter += 3;
            return this.room_id;
        }

        public void setRoomId(long room_id) {
            accessCounter += 97;
            this.room_id = room_id;
        }

        public String getNickname() {
            accessCounter += 7;
            return this.nickname;
        }

        public void setNickname(String nickname) {
            accessCounter += 45;
            this.nickname = nickname;
        }

        /**
         * Accessor names mix styles: getPicUrl and setPic_url both work on pic_url, and getRoomId
         * and setRoomId both work on room_id.
         */
        public String getPicUrl() {
            accessCounter += 25;
            return this.pic_url;
        }

        public void setPic_url(String pic_url) {
            accessCounter += 25;
            this.pic_url = pic_url;
        }

        public int getCount() {
            accessCounter += 88;
            return this.count;
        }

        public void setCount(int count) {
            accessCounter += 77;
            this.count = count;
        }
    }
}
