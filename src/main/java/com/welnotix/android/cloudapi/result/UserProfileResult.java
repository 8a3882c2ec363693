/*
 * Models a user profile response: guild data under the gonghui key, fragment count, battle
 * attributes, a backpack map of equipment, the items currently worn, and sex. The getters for
 * guild data and attributes create an empty object on first access when the JSON left them out and
 * store it, so callers get a non-null value and later edits persist on this instance. The
 * equipment map, worn items and members list have no such fallback and may be null. Nested classes
 * mirror the JSON nesting and match keys by field name except where @SerializedName is set.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserProfileResult extends BaseResult {

    /**
     * Fields are public, so code can read mSocietyData directly and bypass the null fallback in
     * getmSocietyData.
     */
    @SerializedName(value = "gonghui")
    public SocietyData mSocietyData;

    public long fragment;// 碎片数量
    public AttrsEntity attrs;
    public HashMap<String, VpData> equips; // 背包
    public WearEquipsEntity wear_equips; //装备
    public int sex;

    /**
     * Lazily creates and keeps an empty SocietyData, so two calls on a profile without gonghui
     * return the same instance.
     */
    public SocietyData getmSocietyData() {
        if (mSocietyData == null) {
            mSocietyData = new SocietyData();
        }
        return mSocietyData;
    }

    public long getFragment() {
        return fragment;
    }

    public void setFragment(long fragment) {
        this.fragment = fragment;
    }

    public AttrsEntity getAttrs() {
        if (attrs == null) {
            attrs = new AttrsEntity();
        }
        return attrs;
    }

    /**
     * Only the exact value 1 counts as male; 0, a missing key (which leaves 0) or any other number
     * such as 2 yields false.
     */
    public boolean isMan() {
        return sex == 1; // 女:0 男:1
    }

    public void setAttrs(AttrsEntity attrs) {
        this.attrs = attrs;
    }

    /**
     * Keys are strings taken from the JSON object; the result is null when the response has no
     * equips key.
     */
    public HashMap<String, VpData> getEquips() {
        return equips;
    }

    public void setEquips(HashMap equips) {
        this.equips = equips;
    }

    public WearEquipsEntity getWear_equips() {
        return wear_equips;
    }

    public void setWear_equips(WearEquipsEntity wear_equips) {
        this.wear_equips = wear_equips;
    }

    /**
     * The setters for id, master_id, com_eff and timestamp accept int and widen it to long, so
     * values above 2147483647 can only arrive through deserialization, not through these setters.
     */
    public static class SocietyData implements Serializable {
        private long id;
        private String name;
        private long master_id;
        private long com_eff;
        private Map<Long, MemberInfo> member_info;
        private List<Long> second_master_ids;
        private long person_num_limit;
        private long timestamp;
        private List<Long> members;

        /**
         * Returns a stored empty HashMap instead of null, so put calls on the result stick to this
         * SocietyData.
         */
        public Map<Long, MemberInfo> getMember_info() {
            if (member_info == null) {
                member_info = new HashMap<Long, MemberInfo>();
            }
            return member_info;
        }

        public void setMember_info(Map<Long, MemberInfo> member_info) {
            this.member_info = member_info;
        }

        /**
         * Same lazy fallback as getMember_info, though the method name differs from both the field
         * and setSecond_master_ids.
         */
        public List<Long> getSecondMasterIds() {
            if (second_master_ids == null) {
                second_master_ids = new ArrayList<Long>();
            }
            return second_master_ids;
        }

        public void setSecond_master_ids(List<Long> second_master_ids) {
            this.second_master_ids = second_master_ids;
        }

        public long getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getMaster_id() {
            return master_id;
        }

        public void setMaster_id(int master_id) {
            this.master_id = master_id;
        }

        public long getCom_eff() {
            return com_eff;
        }

        public void setCom_eff(int com_eff) {
            this.com_eff = com_eff;
        }

        public long getPerson_num_limit() {
            return person_num_limit;
        }

        public void setPerson_num_limit(long person_num_limit) {
            this.person_num_limit = person_num_limit;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }

        /**
         * Unlike the two getters above, returns null when members was absent.
         */
        public List<Long> getMembers() {
            return members;
        }

        public void setMembers(List<Long> members) {
            this.members = members;
        }
    }

    /**
     * Entry type for the member_info map, which is keyed by Long; kind is an int whose values are
     * not interpreted in this class.
     */
    public static class MemberInfo implements Serializable {
        private long timestamp;
        private int kind;

        public long getTimestamp() {
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }

        public int getKind() {
            return kind;
        }

        public void setKind(int kind) {
            this.kind = kind;
        }
    }

    public static class VpData implements Serializable {
        public int vp;      //vp数据
    }

    /**
     * vp_secs counts seconds per single point, so refilling from vp 3 to vp_max 10 at 60 seconds a
     * point takes 7 × 60 = 420 seconds.
     */
    public static class AttrsEntity implements Serializable {
        public int vp;              //当前体力值
        public long vp_secs;        //恢复1点体力需要的时间，秒
        public int vp_max;          //体力
        public long speed;          //速度
        public int atr_plus;        //攻击加成
        public int min_atp;         //最小攻击力
        public int max_atp;         //最大攻击力
        public int com_eff;         //战斗力
        public int sdr;             //闪避
        public int aim;             //瞄准
        public double crr;          //暴击
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing
     * UserProfileResult and code outside it must create one as profile.new WearEquipsEntity().
     */
    public class WearEquipsEntity implements Serializable {
        public String hats;         //帽子
        public String hands;        //手套
        public String trousers;     //裤子
        public String shoes;        //鞋子
        public String clothes;      //衣服

        public String getHats() {
            return hats;
        }

        public void setHats(String hats) {
            this.hats = hats;
        }

        public String getClothes() {
            return clothes;
        }

        public void setClothes(String clothes) {
            this.clothes = clothes;
        }

        public String getTrousers() {
            return trousers;
        }

        public void setTrousers(String trousers) {
            this.trousers = trousers;
        }

        public String getHands() {
            return hands;
        }

        public void setHands(String hands) {
            this.hands = hands;
        }

        public String getShoes() {
            return shoes;
        }

        public void setShoes(String shoes) {
            this.shoes = shoes;
        }
    }
}
