/*
 * Holds a friend-list response: a "data" object whose "users" array becomes User records, with
 * JSON keys mapped through Gson @SerializedName annotations. getData and getUsersList create and
 * store empty containers when the response omits them, so callers walking result to data to users
 * never receive null from these getters. User keeps raw values as received, converting or filling
 * them on read: the nickname is passed through StringUtils.sanitize, pinyin and finance go through
 * ReflectUtils.orNewInstance, and the "priv" integer becomes a UserRole. Users compare and hash by
 * id alone.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表请求结果类
 */
public class FriendListResult extends BaseResult {

    private static final long serialVersionUID = 4205780995803328603L;

    @SerializedName("data")
    private Data mData;


    /**
     * Creates and stores an empty Data on the first call if "data" was missing, so later calls
     * return that same instance.
     */
    public Data getData() {
        if (mData == null) {
            mData = new Data();
        }
        return mData;
    }

    public void setData(Data data) {
        mData = data;
    }

    /**
     * Non-static inner class, so the new Data() in getData is bound to this result as its outer
     * instance.
     */
    public class Data implements Serializable {

        private static final long serialVersionUID = 3376417143060119082L;
        @SerializedName("users")
        private List<User> mUsersList;

        /**
         * The lazily created list is stored, so items a caller adds to the returned list stay in
         * this Data.
         */
        public List<User> getUsersList() {
            if (mUsersList == null) {
                mUsersList = new ArrayList<User>();
            }
            return mUsersList;
        }

        public void setUsersList(List<User> usersList) {
            mUsersList = usersList;
        }
    }

    public static class User implements Serializable {

        private static final long serialVersionUID = 4330148948268061342L;

        @SerializedName("_id")
        private long id;

        @SerializedName("pic")
        private String pic;

        @SerializedName("nick_name")
        private String nickName;

        @SerializedName("pinyin_name")
        private String pinyin;

        @SerializedName("finance")
        private Finance finance;

        @SerializedName("priv")
        private int role;

        @SerializedName("live")
        private boolean isLive;

        private int groupType;

        public int getGroupType() {
            return groupType;
        }

        public void setGroupType(int groupType) {
            this.groupType = groupType;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        /**
         * Sanitizes on every read and leaves the stored value raw; setNickName also stores its
         * argument unsanitized.
         */
        public String getNickName() {
            return StringUtils.sanitize(nickName);
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPinyin() {
            return ReflectUtils.orNewInstance(pinyin, String.class);
        }

        public void setPinyin(String pinyin) {
            this.pinyin = pinyin;
        }

        public Finance getFinance() {
            return ReflectUtils.orNewInstance(finance, Finance.class);
        }

        public void setFinance(Finance finance) {
            this.finance = finance;
        }

        /**
         * role holds the raw "priv" integer; each call converts it with UserRole.fromValue, and
         * setRole stores getValue() back, so the two round-trip.
         */
        public UserRole getRole() {
            return UserRole.fromValue(role);
        }

        public boolean isLive() {
            return this.isLive;
        }

        public void setRole(UserRole role) {
            this.role = role.getValue();
        }

        /**
         * Only id decides equality, so two users with the same id but different nicknames or roles
         * are equal, in line with hashCode.
         */
        @Override
        public boolean equals(Object o) {

            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            User user = (User) o;

            return id == user.id;

        }

        @Override
        public int hashCode() {
            // Folds the 64-bit id into 32 bits by XORing its high and low halves; for id
            // 0x100000001 both halves are 1, giving 0.
            return (int) (id ^ (id >>> 32));
        }
    }
}
