/*
 * Plain Gson holder for one PK invitation record that maps snake_case JSON keys onto fields of the
 * same name. Only invite_id has no setter, so it is filled from parsed JSON but never changed by
 * callers.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;

public class StarTimePKInfoBean {
    @SerializedName("invite_id")
    private int invite_id;

    @SerializedName("star_id")
    private int star_id;

    @SerializedName("nick_name")
    private String nick_name;

    /**
     * This total is an int, unlike the long total in StarRoomPkResult.PK.
     */
    @SerializedName("total")
    private int total;

    public int getInvite_id() {
        return invite_id;
    }

    public void setStar_id(int star_id) {
        this.star_id = star_id;
    }

    public int getStar_id() {
        return star_id;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getTotal() {
        return total;
    }
}
