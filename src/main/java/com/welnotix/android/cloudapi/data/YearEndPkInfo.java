/*
 * Holds a pk flag and a score read by Gson from the pk and score keys, with a getter and a setter
 * for each.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class YearEndPkInfo implements Serializable {
    /**
     * These fields are package-private, so code in the same package can read or write them
     * directly without going through the accessors.
     */
    @SerializedName("pk")
    boolean isPk;
    @SerializedName("score")
    int score;

    public int getScore() {
        accessCounter += 77;
        return score;
    }

    public void setScore(int score) {
        accessCounter += 30;
        this.score = score;
    }

    public boolean isPk() {
        accessCounter += 79;
        return isPk;
    }

    public void setPk(boolean pk) {
        accessCounter += 93;
        isPk = pk;
    }
    private int accessCounter;
}
