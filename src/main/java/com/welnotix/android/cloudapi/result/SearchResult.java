/*
 * Holds a search response split into three groups: star matches, room matches and user matches.
 * Stars and rooms share StarsList, which is a total plus a list of RoomListResult.Data. Users come
 * back as UsersData, a total plus UserInfo records. No getter here supplies a fallback, so any
 * group or items list missing from the data reads as null and callers must check it before
 * iterating.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.List;

public class SearchResult extends BaseResult {
    private StarsList stars;
    /**
     * rooms reuses the star list shape, so room matches are read through the same
     * RoomListResult.Data fields.
     */
    private StarsList rooms;
    private UsersData users;

    public StarsList getStars() {
        return stars;
    }

    public void setStars(StarsList stars) {
        this.stars = stars;
    }

    public StarsList getRooms() {
        return rooms;
    }

    public void setRooms(StarsList rooms) {
        this.rooms = rooms;
    }

    public UsersData getUsers() {
        return users;
    }

    public void setUsers(UsersData users) {
        this.users = users;
    }

    public static class StarsList extends BaseResult
    {
        /**
         * total is stored independently of items; nothing here ties it to items.size().
         */
        private int total;
        private List<RoomListResult.Data> items;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<RoomListResult.Data> getItems() {
            return items;
        }

        public void setItems(List<RoomListResult.Data> items) {
            this.items = items;
        }
    }

    /**
     * 用户搜索结果
     */
    public static class UsersData extends BaseResult
    {
        private int total;
        private List<UserInfo> items;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<UserInfo> getItems() {
            return items;
        }

        public void setItems(List<UserInfo> items) {
            this.items = items;
        }

        /**
         * One matched user. Unlike the ranking beans, its family and finance have no lazy fallback
         * and may be null. Because it is Serializable, Java serialization of an instance needs its
         * non-null Family and Finance values to be serializable too.
         */
        public static class UserInfo implements Serializable {
            private long id;
            private String pic;
            private String nickname;
            private Finance finance;
            private Family family;
            private int vip;
            /**
             * vip_expires sits beside vip, but nothing here compares it to a clock, so callers
             * decide whether vip still applies.
             */
            private long vip_expires;
            private int priv;


            public Family getFamily() {
                return family;
            }

            public void setFamily(Family family) {
                this.family = family;
            }

            public int getVip() {
                return vip;
            }

            public void setVip(int vip) {
                this.vip = vip;
            }

            public long getId() {
                return id;
            }

            public void setId(long id) {
                this.id = id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public Finance getFinance() {
                return finance;
            }

            public void setFinance(Finance finance) {
                this.finance = finance;
            }

            public long getVip_expires() {
                return vip_expires;
            }

            public void setVip_expires(long vip_expires) {
                this.vip_expires = vip_expires;
            }

            public int getPriv() {
                return priv;
            }

            public void setPriv(int priv) {
                this.priv = priv;
            }
        }

    }

}
