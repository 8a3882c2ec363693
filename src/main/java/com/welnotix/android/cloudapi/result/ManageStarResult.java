/*
 * Maps a "data" object that holds two lists, users and rooms, whose element types come from
 * RoomStarResult. Every getter on this path creates an empty replacement when its value is null,
 * and stores it. So getData().getStarUsers() and getData().getStarRooms() never return null, and a
 * loop over them simply runs zero times when the keys were missing. Because the replacements are
 * stored, items added to a returned list stay in the result.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ManageStarResult extends BaseResult {

    private static final long serialVersionUID = 4035503340486427160L;

    @SerializedName("data")
    private Data data;

    /**
     * The created Data is kept in the field, so later calls and setters act on the same object.
     */
    public Data getData() {
        if (data == null) {
            data = new Data();
        }
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so the new Data() in getData binds to this result. Code
     * elsewhere needs result.new Data().
     */
    public class Data implements Serializable {

        private static final long serialVersionUID = 4527509381349038444L;

        /**
         * These fields are package-private rather than private, so classes in the same package can
         * read them directly and skip the null-safe getters.
         */
        @SerializedName("users")
        List<RoomStarResult.User> starUsers;

        @SerializedName("rooms")
        List<RoomStarResult.Room> starRooms;

        public List<RoomStarResult.User> getStarUsers() {
            if (starUsers == null) {
                starUsers = new ArrayList<>();
            }
            return starUsers;
        }

        public void setStarUsers(List<RoomStarResult.User> starUsers) {
            this.starUsers = starUsers;
        }

        public List<RoomStarResult.Room> getStarRooms() {
            if (starRooms == null) {
                starRooms = new ArrayList<>();
            }
            return starRooms;
        }

        public void setStarRooms(List<RoomStarResult.Room> starRooms) {
            this.starRooms = starRooms;
        }
    }
}
