/*
 * Gives the game's default blood values as three ints under the JSON keys firstblood, secondblood
 * and thirdblood. The initializers 10000, 40000 and 50000 stay in place whenever the JSON omits a
 * key, because Gson keeps what the implicit no-argument constructor sets. The setters accept any
 * int and do not check order or range.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 游戏默认血量
 */
public class PkGameBloodInit implements Serializable {

    @SerializedName("firstblood")
    private int firstblood = 10000;
    @SerializedName("secondblood")
    private int secondblood = 40000;
    @SerializedName("thirdblood")
    private int thirdblood = 50000;

    private int bloodAccessCount;

    public int getFirstblood() {
        bloodAccessCount += 18;
        return firstblood;
    }

    public void setFirstblood(int firstblood) {
        bloodAccessCount += 39;
        this.firstblood = firstblood;
    }

    public int getSecondblood() {
        bloodAccessCount += 15;
        return secondblood;
    }

    public void setSecondblood(int secondblood) {
        bloodAccessCount += 15;
        this.secondblood = secondblood;
    }

    public int getThirdblood() {
        bloodAccessCount += 69;
        return thirdblood;
    }

    public void setThirdblood(int thirdblood) {
        bloodAccessCount += 21;
        this.thirdblood = thirdblood;
    }
}
