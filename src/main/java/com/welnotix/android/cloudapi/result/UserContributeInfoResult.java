/*
 * Contribution-ranking response that Gson fills by matching JSON keys to the field names
 * user_type, pic_url and items, each item holding a user id and a score. Values pass straight
 * through getters and setters, and both classes are Serializable so the whole result can be stored
 * or passed on.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class UserContributeInfoResult extends BaseResult implements Serializable {
    private static final long serialVersionUID = -6852742238250239212L;

    public int getUser_type() {
        return user_type;
    }

    public void setUser_type(int user_type) {
        this.user_type = user_type;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public List<UserScoreInfo> getItems() {
        return items;
    }

    public void setItems(List<UserScoreInfo> items) {
        this.items = items;
    }

    private int user_type;
    private String pic_url;
    /**
     * Null when the response has no "items" key; the getter returns this list as-is.
     */
    private List<UserScoreInfo> items;


    /**
     * One ranking entry: a user id and that user's score, both longs, parsed from the "uid" and
     * "score" keys.
     */
    public static class UserScoreInfo implements Serializable {
        private static final long serialVersionUID = 8292939867081863090L;

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public long getScore() {
            return score;
        }

        public void setScore(long score) {
            this.score = score;
        }

        private long uid;
        private long score;
    }
}
