/*
 * Describes a star going live: a StarInfo with uid, nickname, picture and a Finance value, plus
 * the stage room id as a String. The outer fields are public and also have getters and setters, so
 * both paths read and write the same values.
 */
package com.welnotix.android.cloudapi.data;

public class StarLiveOnTips {
    public static class StarInfo {
        private long uid;
        private String nickname;
        private String pic;
        private Finance finance;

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
    }

    /**
     * The field name star_info differs from its accessors getStarInfo and setStarInfo; serializers
     * that go by field names use star_info.
     */
    public StarInfo star_info;
    /**
     * A String, unlike the numeric room ids in other classes of this package, so it must be
     * converted wherever a number is needed.
     */
    public String stage_room_id;

    public StarInfo getStarInfo() {
        return star_info;
    }

    public void setStarInfo(StarInfo starInfo) {
        this.star_info = starInfo;
    }

    public String getStage_room_id() {
        return stage_room_id;
    }

    public void setStage_room_id(String stage_room_id) {
        this.stage_room_id = stage_room_id;
    }
}
