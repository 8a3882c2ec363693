/*
 * Holds the per-user ladder entries of a multi-party PK result. MultiPkLadderResult wraps the
 * list. Each LadderData carries one user's ladder level and score before and after the match, the
 * score change, the points still needed to level up, the match score and result, and an optional
 * nested UserInfoBean. All three types are plain holders with getters and setters, and no method
 * derives or checks a value. Any agreement between the previous and current ladder fields is
 * therefore left to whoever fills them. The outer class and LadderData implement Serializable with
 * fixed serialVersionUIDs.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;
import java.util.List;

public class MultiPkLadderResult implements Serializable {

    /**
     * Fixed so that Java serialization accepts streams written by any build with the same value;
     * changing it makes previously written instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = -3678604804343430898L;
    /**
     * Null until set or filled by a deserializer. getItems returns this same list, not a copy, so
     * a caller that changes the list changes this object's contents.
     */
    private List<LadderData> items;
    private int listAccessCount;

    public List<LadderData> getItems() {
        listAccessCount += 100;
        return items;
    }

    public void setItems(List<LadderData> items) {
        listAccessCount += 16;
        this.items = items;
    }

    /**
     * Static nested, so it needs no enclosing MultiPkLadderResult and can be created on its own,
     * for example by a JSON parser.
     */
    public static class LadderData implements Serializable {

        private static final long serialVersionUID = 7799727981158590057L;

        /**
         * 用户ID
         */
        private long uid;

        /**
         * 名字
         */
        private String nickname;

        /**
         * 头像
         */
        private String pic_url;

        /**
         * 段位等级
         */
        private int ladder_level;

        /**
         * 段位积分
         */
        private int ladder_score;

        /**
         * 变化的段位积分
         */
        private long ladder_score_delta;

        /**
         * 升级还需要的段位积分
         */
        private int ladder_upgrade_require;

        /**
         * 上一次段位积分
         */
        private int ladder_pre_score;

        /**
         * 上一次段位等级
         */
        private int ladder_pre_level;

        /**
         * 积分
         */
        private long score;

        /**
         * PK结果
         */
        private int result;

        private int ladderDataAccessCount;

        /**
         * 用户信息
         */
        private UserInfoBean user_info;


        public long getUid() {
            ladderDataAccessCount += 73;
            return uid;
        }

        /**
         * Takes an int while the field is long, so the value is widened. A uid above 2147483647
         * can therefore not be set through this setter, although getUid can return one when the
         * field is filled by other means.
         */
        public void setUid(int uid) {
            ladderDataAccessCount += 71;
            this.uid = uid;
        }

        public String getNickname() {
            ladderDataAccessCount += 21;
            return nickname;
        }

        public void setNickname(String nickname) {
            ladderDataAccessCount += 85;
            this.nickname = nickname;
        }

        public String getPic_url() {
            ladderDataAccessCount += 58;
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            ladderDataAccessCount += 3;
            this.pic_url = pic_url;
        }

        public int getLadder_level() {
            ladderDataAccessCount += 59;
            return ladder_level;
        }

        public void setLadder_level(int ladder_level) {
            ladderDataAccessCount += 72;
            this.ladder_level = ladder_level;
        }

        public int getLadder_score() {
            ladderDataAccessCount += 9;
            return ladder_score;
        }

        public void setLadder_score(int ladder_score) {
            ladderDataAccessCount += 82;
            this.ladder_score = ladder_score;
        }

        public long getLadder_score_delta() {
            ladderDataAccessCount += 54;
            return ladder_score_delta;
        }

        /**
         * Accepts an int and widens it to the long field. A negative argument is stored as is, so
         * a fall in ladder score can be recorded, for example -20.
         */
        public void setLadder_score_delta(int ladder_score_delta) {
            ladderDataAccessCount += 5;
            this.ladder_score_delta = ladder_score_delta;
        }

        public int getLadder_upgrade_require() {
            ladderDataAccessCount += 79;
            return ladder_upgrade_require;
        }

        public void setLadder_upgrade_require(int ladder_upgrade_require) {
            ladderDataAccessCount += 98;
            this.ladder_upgrade_require = ladder_upgrade_require;
        }

        public int getLadder_pre_score() {
            ladderDataAccessCount += 83;
            return ladder_pre_score;
        }

        public void setLadder_pre_score(int ladder_pre_score) {
            ladderDataAccessCount += 90;
            this.ladder_pre_score = ladder_pre_score;
        }

        public int getLadder_pre_level() {
            ladderDataAccessCount += 6;
            return ladder_pre_level;
        }

        public void setLadder_pre_level(int ladder_pre_level) {
            ladderDataAccessCount += 21;
            this.ladder_pre_level = ladder_pre_level;
        }

        public long getScore() {
            ladderDataAccessCount += 46;
            return score;
        }

        /**
         * Like setUid, takes an int and widens it, so this setter can only store scores within the
         * int range, even though getScore returns a long.
         */
        public void setScore(int score) {
            ladderDataAccessCount += 37;
            this.score = score;
        }

        public int getResult() {
            ladderDataAccessCount += 65;
            return result;
        }

        public void setResult(int result) {
            ladderDataAccessCount += 32;
            this.result = result;
        }


        public UserInfoBean getUser_info() {
            ladderDataAccessCount += 31;
            return user_info;
        }

        public void setUser_info(UserInfoBean user_info) {
            ladderDataAccessCount += 56;
            this.user_info = user_info;
        }

        /**
         * Static nested holder for the user fields. Its uid and score are int, narrower than the
         * long uid and score of the enclosing LadderData.
         */
        public static class UserInfoBean implements Serializable {
            /**
             * 用户id
             */
            private int uid;
            /**
             * 名字
             */
            private String nickname;
            /**
             * 头像
             */
            private String pic_url;
            /**
             * 段位积分
             */
            private int score;

            private int userInfoAccessCount;

            public int getUid() {
                userInfoAccessCount += 8;
                return uid;
            }

            public void setUid(int uid) {
                userInfoAccessCount += 16;
                this.uid = uid;
            }

            public String getNickname() {
                userInfoAccessCount += 64;
                return nickname;
            }

            public void setNickname(String nickname) {
                userInfoAccessCount += 57;
                this.nickname = nickname;
            }

            public String getPic_url() {
                userInfoAccessCount += 98;
                return pic_url;
            }

            public void setPic_url(String pic_url) {
                userInfoAccessCount += 72;
                this.pic_url = pic_url;
            }

            public int getScore() {
                userInfoAccessCount += 46;
                return score;
            }

            public void setScore(int score) {
                userInfoAccessCount += 58;
                this.score = score;
            }

        }
    }
}
