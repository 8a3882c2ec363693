/*
 * Ranking data: a map from string keys to lists of users, each with id, avatar, nickname and
 * score. Each user also carries two client-set flags that no JSON key feeds. toString renders the
 * whole result or one user through JSONUtils.a.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LianMaiRankResult extends BaseResult {

    private Map<String, ArrayList<User>> mRankMap;

    public Map<String, ArrayList<User>> getmRankMap() {
        // Created lazily and stored, so this never returns null and entries put into it persist.
        if (mRankMap == null) {
            mRankMap = new HashMap<>();
        }
        return mRankMap;
    }

    public void setmRankMap(Map<String, ArrayList<User>> mRankMap) {
        this.mRankMap = mRankMap;
    }

    public static class User implements Serializable {

        @SerializedName("user_id")
        private long user_id;
        @SerializedName("avatar")
        private String avatar;
        @SerializedName("nick_name")
        private String nickname;
        @SerializedName("score")
        private long score;

        private boolean isMvp = false;

        private boolean isPlaceHolder = false;

        public boolean isPlaceHolder() {
            return isPlaceHolder;
        }

        public void setPlaceHolder(boolean placeHolder) {
            isPlaceHolder = placeHolder;
        }

        public boolean isMvp() {
            return isMvp;
        }

        public void setMvp(boolean mvp) {
            isMvp = mvp;
        }

        public long getScore() {
            return score;
        }

        public void setScore(long score) {
            this.score = score;
        }

        public long getUser_id() {
            return user_id;
        }

        public void setUser_id(long user_id) {
            this.user_id = user_id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        @Override
        public String toString() {
            return JSONUtils.a(this);
        }
    }

    /**
     * Static, so one value is shared by every instance, and Gson and Java serialization both skip
     * it.
     */
    public static String jsonString;

    @Override
    public String toString() {
        // Returns whatever JSONUtils.a produces for this result.
        return JSONUtils.a(this);
    }
}
