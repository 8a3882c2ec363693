/*
 * The "god of wealth" gift broadcast: who was awarded, by whose gift, and how many coins.
 */
package com.welnotix.android.cloudapi.result;

import java.io.Serializable;

public class GodOfWealth implements Serializable {

    public static class AwardUser implements Serializable {
        /** The awarded user. */
        private User user;
        /** Nickname of the user whose gift paid out the award. */
        private String current_user;
        private long obtain_coin;

        public User getUser() {
            if (user == null) user = new User();
            return user;
        }
        public void setUser(User user) { this.user = user; }
        public String getCurrentUser() { return current_user; }
        public void setCurrentUser(String currentUser) { this.current_user = currentUser; }
        public long getObtainCoin() { return obtain_coin; }
        public void setObtainCoin(long obtainCoin) { this.obtain_coin = obtainCoin; }
    }

    public static class User implements Serializable {
        private long _id;
        private String nick_name;
        private String pic;

        public long getId() { return _id; }
        public void setId(long id) { this._id = id; }
        public String getNickName() { return nick_name; }
        public void setNickName(String nickName) { this.nick_name = nickName; }
        public String getPic() { return pic; }
        public void setPic(String pic) { this.pic = pic; }
    }
}
