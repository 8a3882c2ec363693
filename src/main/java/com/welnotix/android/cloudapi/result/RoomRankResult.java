/*
 * Holds a room ranking response: a list of ranked entries, the viewer's own standing and the
 * previous top entry. None of the three top-level getters returns null. A missing previous top
 * becomes a placeholder flagged empty, a missing own standing becomes a zero-valued MeBean, and a
 * missing list becomes an empty list. Each fallback is stored back, so later calls and mutations
 * see the same object. LastTop1Bean and ItemsBean extend ChatUserInfo and map uid and nickname
 * onto its id and name, so either can be passed where a chat user is expected.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.cloudapi.data.ChatUserInfo;
import com.welnotix.android.cloudapi.data.Family;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class RoomRankResult extends BaseResult {

    private LastTop1Bean last_top1;
    private MeBean me;
    private List<ItemsBean> items;

    public LastTop1Bean getLast_top1() {
        // The placeholder is marked empty because this getter never yields null, so callers must
        // check isEmpty to tell "no previous top" apart from a real entry.
        if (last_top1 == null) {
            last_top1 = new LastTop1Bean();
            last_top1.setEmpty(true);
        }
        return last_top1;
    }

    public void setLast_top1(LastTop1Bean last_top1) {
        this.last_top1 = last_top1;
    }

    public MeBean getMe() {
        // Unlike the top-one placeholder, this fallback carries no empty flag; its rank and all
        // lemon amounts are simply 0.
        if (me == null) {
            me = new MeBean();
        }
        return me;
    }

    public void setMe(MeBean me) {
        this.me = me;
    }

    public List<ItemsBean> getItems() {
        // The new list is kept in the field, so entries a caller adds through this getter stay in
        // this result.
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    /**
     * The previous top-ranked user, with the same fields as a ranked item except that it carries a
     * times count instead of a rank.
     */
    public static class LastTop1Bean extends ChatUserInfo {

        private long uid;
        private String nickname;
        private String avatar;
        private Finance finance;
        private Family family;
        private long lemon;
        private int times;
        private long gonghui_id;
        private String gonghui_name;
        /**
         * Stays false for entries read from data; in this file only getLast_top1 sets it true, on
         * the placeholder it builds.
         */
        private boolean isEmpty = false;

        public boolean isEmpty() {
            return isEmpty;
        }

        public void setEmpty(boolean empty) {
            isEmpty = empty;
        }

        @Override
        public long getId() {
            return uid;
        }

        @Override
        public String getName() {
            return nickname;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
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

        public Finance getFinance() {
            // Creates an empty Finance on first read and stores it, so display code can read
            // nested values without a null check; getFamily below does the same for Family.
            if (finance == null) {
                finance = new Finance();
            }
            return finance;
        }

        public void setFinance(Finance finance) {
            this.finance = finance;
        }

        @Override
        public Family getFamily() {
            if (family == null) {
                family = new Family();
            }
            return family;
        }

        @Override
        public void setFamily(Family family) {
            this.family = family;
        }

        public long getLemon() {
            return lemon;
        }

        public void setLemon(long lemon) {
            this.lemon = lemon;
        }

        public int getTimes() {
            return times;
        }

        public void setTimes(int times) {
            this.times = times;
        }

        public long getGonghui_id() {
            return gonghui_id;
        }

        public void setGonghui_id(long gonghui_id) {
            this.gonghui_id = gonghui_id;
        }

        public String getGonghui_name() {
            return gonghui_name;
        }

        public void setGonghui_name(String gonghui_name) {
            this.gonghui_name = gonghui_name;
        }
    }

    /**
     * The viewer's own position: rank plus lemon totals; last_diff_lemon and lemon_of_member are
     * kept exactly as received, with no arithmetic here.
     */
    public static class MeBean {

        private int rank;
        private long lemon;
        private long last_diff_lemon;
        private long lemon_of_member;
        private String gonghui_name;

        public long getLemon_of_member() {
            return lemon_of_member;
        }

        public void setLemon_of_member(long lemon_of_member) {
            this.lemon_of_member = lemon_of_member;
        }

        public String getGonghui_name() {
            return gonghui_name;
        }

        public void setGonghui_name(String gonghui_name) {
            this.gonghui_name = gonghui_name;
        }

        public long getLemon() {
            return lemon;
        }

        public void setLemon(long lemon) {
            this.lemon = lemon;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public long getLast_diff_lemon() {
            return last_diff_lemon;
        }

        public void setLast_diff_lemon(long last_diff_lemon) {
            this.last_diff_lemon = last_diff_lemon;
        }
    }

    /**
     * One entry of items: the same shape as LastTop1Bean, but with a rank in place of times.
     */
    public static class ItemsBean extends ChatUserInfo {

        private long uid;
        private String nickname;
        private String avatar;
        private Finance finance;
        private Family family;
        private long lemon;
        private long gonghui_id;
        private String gonghui_name;
        private int rank;
        /**
         * Starts false and changes only through setEmpty; nothing in this file sets it true for
         * items.
         */
        private boolean isEmpty = false;

        public boolean isEmpty() {
            return isEmpty;
        }

        public void setEmpty(boolean empty) {
            isEmpty = empty;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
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

        public Finance getFinance() {
            // Same lazy fallback as in LastTop1Bean: the created Finance or Family is stored and
            // reused on later reads.
            if (finance == null) {
                finance = new Finance();
            }
            return finance;
        }

        public void setFinance(Finance finance) {
            this.finance = finance;
        }

        @Override
        public Family getFamily() {
            if (family == null) {
                family = new Family();
            }
            return family;
        }

        @Override
        public void setFamily(Family family) {
            this.family = family;
        }

        public long getLemon() {
            return lemon;
        }

        public void setLemon(long lemon) {
            this.lemon = lemon;
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public long getGonghui_id() {
            return gonghui_id;
        }

        public void setGonghui_id(long gonghui_id) {
            this.gonghui_id = gonghui_id;
        }

        public String getGonghui_name() {
            return gonghui_name;
        }

        public void setGonghui_name(String gonghui_name) {
            this.gonghui_name = gonghui_name;
        }

        @Override
        public long getId() {
            return uid;
        }

        @Override
        public String getName() {
            return nickname;
        }
    }

}
