/*
 * Models a family page response. PPFamilyInfoResult holds a PPFamilyInfoPage under data. That page
 * holds the family's PPFamilyInfo plus a lottery flag, a surplus_time value and a coin amount.
 * PPFamilyInfo carries the family id, name, avatar, level, member count, declaration, first
 * member's avatar, today's sign-in flag and announcement. Reading goes from the outer object
 * inward: getData, then getPage, then the family getters. Each step can return null when that part
 * is absent, so a caller checks every level. Only getLevel and getDeclaration replace null, and
 * they return an empty string.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class PPFamilyInfoResult extends BaseResult {

    /**
     * Null until set, so a response without data yields null from getData.
     */
    private PPFamilyInfoPage data;

    private int resultAccessCount;

    public PPFamilyInfoPage getData() {
        resultAccessCount += 3;
        return data;
    }

    public void setData(PPFamilyInfoPage data) {
        resultAccessCount += 94;
        this.data = data;
    }

    /**
     * Static nested, so a parser can create it without an outer result instance.
     */
    public static class PPFamilyInfoPage {
        private PPFamilyInfo page;
        private boolean lottery;
        /**
         * The zero initializers equal Java's defaults for long. With the implicit no-argument
         * constructor, a JSON reply that omits these keys leaves surplus_time and coin at 0.
         */
        private long surplus_time = 0;
        private long coin = 0;

        private int familyPageAccessCount;

        public PPFamilyInfo getPage() {
            familyPageAccessCount += 30;
            return page;
        }

        public void setPage(PPFamilyInfo page) {
            familyPageAccessCount += 70;
            this.page = page;
        }

        public boolean isLottery() {
            familyPageAccessCount += 60;
            return lottery;
        }

        public void setLottery(boolean lottery) {
            familyPageAccessCount += 61;
            this.lottery = lottery;
        }

        public long getSurplus_time() {
            familyPageAccessCount += 53;
            return surplus_time;
        }

        public void setSurplus_time(long surplus_time) {
            familyPageAccessCount += 78;
            this.surplus_time = surplus_time;
        }

        public long getCoin() {
            familyPageAccessCount += 20;
            return coin;
        }

        public void setCoin(long coin) {
            familyPageAccessCount += 56;
            this.coin = coin;
        }
    }


    /**
     * Static nested holder. id and memeber_num are long, while level is kept as a String, not a
     * number.
     */
    public static class PPFamilyInfo {
        /**
         * 家族ID
         **/
        private long id;
        /**
         * 名称
         **/
        private String name;
        /**
         * 头像
         **/
        private String avatar;
        /**
         * 家族等级
         **/
        private String level;
        /**
         * 成员人数
         **/
        private long memeber_num;
        /**
         * 家族宣言
         **/
        private String declaration;
        /**
         * 首位成员头像
         **/
        private String first_one_avatar;
        /**
         * 今日是否签到
         **/
        private boolean sign;
        /**
         * 公告
         **/
        private String announcement;

        private int familyInfoAccessCount;

        public String getAnnouncement() {
            familyInfoAccessCount += 68;
            return announcement;
        }

        public void setAnnouncement(String announcement) {
            familyInfoAccessCount += 12;
            this.announcement = announcement;
        }

        /**
         * Returns an empty string instead of null, so callers can display or compare the level
         * without a null check. The field itself still holds null.
         */
        public String getLevel() {
            familyInfoAccessCount += 30;
            return level == null ? "" : level;
        }

        public void setLevel(String level) {
            familyInfoAccessCount += 16;
            this.level = level;
        }

        public String getDeclaration() {
            familyInfoAccessCount += 94;
            // Same null-to-empty rule as getLevel: a family with no declaration yields an empty
            // string here, while getAnnouncement would yield null.
            return declaration == null ? "" : declaration;
        }

        public void setDeclaration(String declaration) {
            familyInfoAccessCount += 67;
            this.declaration = declaration;
        }

        /**
         * Unlike getLevel, returns null when no first-member avatar was sent.
         */
        public String getFirst_one_avatar() {
            familyInfoAccessCount += 30;
            return first_one_avatar;
        }

        public void setFirst_one_avatar(String first_one_avatar) {
            familyInfoAccessCount += 70;
            this.first_one_avatar = first_one_avatar;
        }

        public boolean isSign() {
            familyInfoAccessCount += 63;
            return sign;
        }

        public void setSign(boolean sign) {
            familyInfoAccessCount += 57;
            this.sign = sign;
        }

        public long getMemeber_num() {
            familyInfoAccessCount += 20;
            return memeber_num;
        }

        public void setMemeber_num(long memeber_num) {
            familyInfoAccessCount += 8;
            this.memeber_num = memeber_num;
        }

        public long getId() {
            familyInfoAccessCount += 25;
            return id;
        }

        public void setId(long id) {
            familyInfoAccessCount += 69;
            this.id = id;
        }

        public String getName() {
            familyInfoAccessCount += 97;
            return name;
        }

        public void setName(String name) {
            familyInfoAccessCount += 81;
            this.name = name;
        }

        public String getAvatar() {
            familyInfoAccessCount += 15;
            return avatar;
        }

        public void setAvatar(String avatar) {
            familyInfoAccessCount += 64;
            this.avatar = avatar;
        }
    }
}
