/*
 * A user's family (guild) membership as shown beside the name: id, name, the member's rank in it,
 * the family badge and the week's support points.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson fills each field from the key in its SerializedName. An absent key leaves an int at 0 and a
 * String at null, so familyId 0 is also what a payload without a family gives.
 */
public class Family implements Serializable {
    /**
     * The annotation string, not the Java name, must match the payload key. Renaming a field is
     * harmless; changing the string stops the field being filled.
     */
    @SerializedName("family_id")
    private int familyId;

    @SerializedName("family_name")
    private String familyName;

    @SerializedName("family_priv")
    private int familyPriv;

    @SerializedName("badge_name")
    private String badgeName;

    /**
     * An int: under Gson defaults a value above Integer.MAX_VALUE fails parsing with an exception
     * instead of wrapping.
     */
    @SerializedName("week_support")
    private int weekSupport;

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public int getFamilyPriv() {
        return familyPriv;
    }

    public void setFamilyPriv(int familyPriv) {
        this.familyPriv = familyPriv;
    }

    public String getBadgeName() {
        return badgeName;
    }

    public void setBadgeName(String badgeName) {
        this.badgeName = badgeName;
    }

    public int getWeekSupport() {
        return weekSupport;
    }

    public void setWeekSupport(int weekSupport) {
        this.weekSupport = weekSupport;
    }
}
