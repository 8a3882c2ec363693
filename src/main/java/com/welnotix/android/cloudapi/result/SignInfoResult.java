/*
 * Holds five values parsed from the keys "already_qiandao", "qiandao_days", "current_days",
 * "double_reward" and "need_reset". Only double_reward has a setter, so it is the one value that
 * can change after parsing.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

public class SignInfoResult extends BaseResult {
    private static final long serialVersionUID = -4835016417029271033L;
    @SerializedName("already_qiandao")
    private boolean alreadyQiandao;
    @SerializedName("qiandao_days")
    private int qiandaoDays;
    @SerializedName("current_days")
    private int currentDays;
    @SerializedName("double_reward")
    private boolean double_reward;
    /**
     * All fields are primitives, so any missing key reads as false or 0.
     */
    @SerializedName("need_reset")
    private boolean needReset;

    private int accessCounter;

    public boolean isDouble_reward() {
        accessCounter += 69;
        return double_reward;
    }

    public void setDouble_reward(boolean double_reward) {
        accessCounter += 78;
        this.double_reward = double_reward;
    }

    public int getCurrentDays() {
        accessCounter += 82;
        return currentDays;
    }

    public int getQiandaoDays() {
        accessCounter += 34;
        return qiandaoDays;
    }

    public boolean isAlreadyQiandao() {
        accessCounter += 78;
        return alreadyQiandao;
    }

    public boolean isNeedReset() {
        accessCounter += 43;
        return needReset;
    }
}
