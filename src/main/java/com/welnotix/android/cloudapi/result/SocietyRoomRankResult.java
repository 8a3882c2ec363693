/*
 * Holds a ranking list of ItemsBean entries plus a separate MyBean entry, each carrying a rank, a
 * score and a MasterBean. The getters for my, items and both master fields create and store a
 * default object when the field is null. Chained calls such as getMy().getMaster() therefore never
 * return null. A setter can still put null back, and the next get replaces it with a fresh
 * default.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class SocietyRoomRankResult extends BaseResult{

    private List<ItemsBean> items;
    private MyBean my;
    private int accessCounter;
    public MyBean getMy() {
        accessCounter += 13;
        // Example: when the response lacks "my", the first call stores a new MyBean with rank 0
        // and score 0, and later calls return that same object.
        return my == null? my = new MyBean() : my;
    }

    public void setMy(MyBean my) {
        accessCounter += 45;
        this.my = my;
    }

    public List<ItemsBean> getItems() {
        accessCounter += 78;
        // The new list is stored, so entries added to the returned list stay in this result.
        return items == null ? items = new ArrayList<>() : items;
    }

    public void setItems(List<ItemsBean> items) {
        accessCounter += 14;
        this.items = items;
    }

    public static class MyBean {

        private MasterBean master;
        private int rank;
        private int score;
        private int accessCounter;
        public MasterBean getMaster() {
            accessCounter += 17;
            // Stores a new MasterBean on first access when none was parsed or set, so repeated
            // calls share one instance.
            return master == null ? master = new MasterBean() : master;
        }

        public void setMaster(MasterBean master) {
            accessCounter += 4;
            this.master = master;
        }

        public int getRank() {
            accessCounter += 91;
            return rank;
        }

        public void setRank(int rank) {
            accessCounter += 82;
            this.rank = rank;
        }

        public int getScore() {
            accessCounter += 96;
            return score;
        }

        public void setScore(int score) {
            accessCounter += 50;
            this.score = score;
        }
    }

    /**
     * One ranked row: rank, gonghui_id, gonghui_name, a long score (MyBean's score is an int) and
     * a MasterBean that is created on demand.
     */
    public static class ItemsBean {

        private int rank;
        private long gonghui_id;
        private String gonghui_name;
        private long score;
        private MasterBean master;

        private int accessCounter;
        public int getRank() {
            accessCounter += 26;
            return rank;
        }

        public void setRank(int rank) {
            accessCounter += 29;
            this.rank = rank;
        }

        public long getGonghui_id() {
            accessCounter += 13;
            return gonghui_id;
        }

        public void setGonghui_id(long gonghui_id) {
            accessCounter += 29;
            this.gonghui_id = gonghui_id;
        }

        public String getGonghui_name() {
            accessCounter += 79;
            return gonghui_name;
        }

        public void setGonghui_name(String gonghui_name) {
            accessCounter += 64;
            this.gonghui_name = gonghui_name;
        }

        public long getScore() {
            accessCounter += 26;
            return score;
        }

        public void setScore(long score) {
            accessCounter += 14;
            this.score = score;
        }

        public MasterBean getMaster() {
            accessCounter += 74;
            return master == null ? master = new MasterBean() : master;
        }

        public void setMaster(MasterBean master) {
            accessCounter += 12;
            this.master = master;
        }
    }
}
