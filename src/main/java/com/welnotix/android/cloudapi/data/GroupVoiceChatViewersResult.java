/*
 * Models a paged response for the viewers of a group voice chat. Data carries a count and a list
 * of Item rows, and each Item describes one user. Item.convert builds the same row shape from a
 * seat user, so seated users and viewers can go through one handling path. Nothing here validates
 * input: number and list are independent, and list stays null when absent.
 */
package com.welnotix.android.cloudapi.data;

import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;

public class GroupVoiceChatViewersResult extends BaseResult {
    private Data data;
    public Data getData() {
        return data;
    }
    public void setData(Data data) {
        this.data = data;
    }



    /**
     * Payload wrapper whose number is stored separately and never derived from list, so it need
     * not equal list.size().
     */
    public static class Data {
        private int number;
        public int getNumber() {
            return number;
        }
        public void setNumber(int number) {
            this.number = number;
        }


        private List<Item> list;
        public List<Item> getList() {
            return list;
        }
        public void setList(List<Item> list) {
            this.list = list;
        }
    }

    /**
     * One user row. user_id is kept as a String while mm_no is an int, and convert shows that both
     * can come from the same numeric id.
     */
    public static class Item {
        private String pic;
        /**注意。用户id传过来是 数字number  具体看字段 user_id 和 mm_no*/
        private String user_id;
        private String nickname;
        /**
         * sex, age and level default to 0 when not supplied, which is also what convert leaves for
         * age.
         */
        private int sex;
        private int mm_no;
        private int age;
        private int level;
        private boolean vip;
        private boolean invited;
        private String avatar_frame;
        private String no_bility;
        /**用户在家族的身份*/
        private String family_role;

        public boolean isVip() {
            return vip;
        }

        public void setVip(boolean vip) {
            this.vip = vip;
        }

        public boolean isInvited() {
            return invited;
        }

        public void setInvited(boolean invited) {
            this.invited = invited;
        }

        public String getUser_id() {
            return user_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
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

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public int getMm_no() {
            return mm_no;
        }

        public void setMm_no(int mm_no) {
            this.mm_no = mm_no;
        }

        public int getAge() {
            return age;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public String getAvatar_frame() {
            return avatar_frame;
        }

        public void setAvatar_frame(String avatar_frame) {
            this.avatar_frame = avatar_frame;
        }

        public String getNo_bility() {
            return no_bility;
        }

        public void setNo_bility(String no_bility) {
            this.no_bility = no_bility;
        }

        public String getFamily_role() {
            return family_role;
        }

        public void setFamily_role(String family_role) {
            this.family_role = family_role;
        }

        /**把麦位用户信息转换一下、再统一处理*/
        public static Item convert(GroupChatHomeResult.SeatUserInfo user) {
            // Copies only the seat fields. age, vip, invited and family_role keep their defaults
            // (0, false, false, null), so a converted row never shows as invited or with a family
            // role.
            Item item = new Item();

            item.pic = user.getPic();
            // The numeric id is written twice, as text here and as the int mm_no below; for
            // example, id 1024 gives user_id "1024" and mm_no 1024.
            item.user_id = String.valueOf(user.getUser_id());
            item.nickname = user.getNickname();
            item.sex = user.getSex();
            item.mm_no = user.getUser_id();
            item.level = user.getLevel();
            item.avatar_frame = user.getAvatar_frame();
            item.no_bility = user.getNo_bility();

            return item;
        }
    }
}
