/*
 * Carries a user-profile response: the code inherited from BaseResult plus one DataBean of profile
 * fields, which callers reach through getData(). Data arrives either by setting the fields
 * directly or through from(), which converts a PersonInfoResult by copying its code and mapping
 * each PersonInfoData value into a new DataBean. During that mapping, null numbers become 0 and
 * fields the source lacks get fixed defaults. getData() builds an empty DataBean on first read
 * when none is set, so callers never receive null. Inside DataBean, getNick_name() and
 * isLiveOrShowing() combine several fields; the other accessors each touch one field.
 */
package com.welnotix.android.cloudapi.result;

import android.text.TextUtils;

import com.welnotix.android.cloudapi.config.UserRole;
import com.welnotix.android.cloudapi.data.Finance;
import com.welnotix.android.cloudapi.data.Location;
import com.welnotix.android.cloudapi.data.PersonInfoData;
import com.welnotix.android.cloudapi.data.PersonInfoResult;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.util.List;
import java.util.Map;

public class ZoneUserInfoResult extends BaseResult {

    private static final long serialVersionUID = 3094010890339736339L;

    /**
     * Null until setData() stores a value or getData() creates an empty one.
     */
    private DataBean data;

    private int accessCount;

    /**
     * Lazily creates the bean, so the result is never null; after this call data stays non-null
     * even when no profile was set, and an empty bean reads as zeros, nulls and false.
     */
    public DataBean getData() {
        accessCount += 35;
        if(data == null) {
            data = new DataBean();
        }
        return data;
    }

    /**
     * Storing null is allowed; the next getData() then replaces it with a fresh empty DataBean.
     */
    public void setData(DataBean data) {
        accessCount += 79;
        this.data = data;
    }

    /**
     * Converts a PersonInfoResult into this type. The result has the source's code and, when the
     * source has data, a fully populated DataBean; fields with no counterpart in PersonInfoData
     * are set to explicit defaults rather than left to construction defaults.
     */
    public static ZoneUserInfoResult from(PersonInfoResult personInfoResult) {
        // A null source gives a null result, so callers must check before calling getData() on it.
        if (personInfoResult == null) {
            return null;
        }
        ZoneUserInfoResult zoneUserInfoResult = new ZoneUserInfoResult();
        zoneUserInfoResult.setCode(personInfoResult.getCode());
        PersonInfoData personInfoData = personInfoResult.getData();
        // Without source data, the result carries only the code; a later getData() on it returns
        // an empty DataBean.
        if (personInfoData == null) {
            return zoneUserInfoResult;
        }
        DataBean dataBean = new DataBean();
        // Integer getters are checked for null before unboxing into the int fields, so a missing
        // id or number becomes 0 instead of throwing.
        dataBean._id = personInfoData.getId() == null ? 0 : personInfoData.getId();
        dataBean.mm_no = personInfoData.getMm_no() == null ? 0 : personInfoData.getMm_no();
        // PersonInfoData supplies no user name, so it is set to the empty string rather than left
        // null.
        dataBean.user_name = "";
        dataBean.pic = personInfoData.getPic();
        dataBean.nick_name = personInfoData.getNickname();
        dataBean.location = personInfoData.getLocation();
        // Role maps to only two privilege values: 2 gives STAR, while anything else, including a
        // null role turned into 0, gives NORMAL_USER. For example, role 1 becomes NORMAL_USER.
        Integer role = personInfoData.getRole() == null ? 0 : personInfoData.getRole();
        if (role == 2) {
            dataBean.priv = UserRole.STAR.value();
        } else {
            dataBean.priv = UserRole.NORMAL_USER.value();
        }
        dataBean.timestamp = personInfoData.getTimestamp() == null ? 0 : personInfoData.getTimestamp();
        // The values from here to bean_rank are not taken from the source: finance and tags are
        // null, live is false, the follow counts are 0, and both ranks are -1 rather than the
        // construction default of 0.
        dataBean.finance = null;
        dataBean.sex = personInfoData.getSex() == null ? 0 : personInfoData.getSex();
        dataBean.live = false;
        dataBean.tags = null;
        dataBean.followers = 0;
        dataBean.followings = 0;
        dataBean.rank = -1;
        dataBean.bean_rank = -1;
        dataBean.remark = personInfoData.getRemark();
        // The values from here on, apart from level and status, are copied without a null check.
        dataBean.no_bility = personInfoData.getNo_bility();
        dataBean.avatar_frame = personInfoData.getAvatar_frame();
        dataBean.buy_no_bility = personInfoData.getBuy_no_bility();
        // The source's Android-specific getter feeds chat_bubble, while its plain getter feeds
        // ios_chat_bubble; mirror and ios_mirror below are split the same way.
        dataBean.chat_bubble = personInfoData.getAndroid_chat_bubble();
        dataBean.ios_chat_bubble = personInfoData.getChat_bubble();
        dataBean.font_color = personInfoData.getFont_color();
        dataBean.mirror = personInfoData.getAndroid_mirror();
        dataBean.ios_mirror = personInfoData.getMirror();
        dataBean.risk_score = personInfoData.getRisk_score();
        dataBean.family_id = personInfoData.getFamily_id();
        dataBean.family_role = personInfoData.getFamily_role();
        dataBean.official = personInfoData.getOfficial();
        dataBean.intimacy_level = personInfoData.getIntimacy_level();
        dataBean.intimacy_value = personInfoData.getIntimacy_value();
        dataBean.intimacy_level_gap = personInfoData.getIntimacy_level_gap();
        // Level and status get the same null-to-0 default as the id fields.
        dataBean.level = personInfoData.getLevel() == null ? 0 : personInfoData.getLevel();
        dataBean.autograph = personInfoData.getAutograph();
        dataBean.age = personInfoData.getAge();
        dataBean.status = personInfoData.getStatus() == null ? 0 : personInfoData.getStatus();
        dataBean.vip = personInfoData.getVip();
        dataBean.charm_level = personInfoData.getCharm_level();
        dataBean.has_pretty = personInfoData.getHas_pretty();
        dataBean.used_background_image = personInfoData
                .getUsed_background_image();
        // Fields not mapped above (car, medals, constellation, m_vip, showing, position,
        // position_hidden, title_medals) keep their construction defaults.
        zoneUserInfoResult.setData(dataBean);
        return zoneUserInfoResult;
    }

    /**
     * Profile fields of one user. Most accessors read or write a single field; getNick_name()
     * prefers the remark, and isLiveOrShowing() merges the live and showing flags.
     */
    public static class DataBean {

        private int accessCount;

        private String used_background_image;

        public String getUsed_background_image() {
            accessCount += 15;
            return used_background_image;
        }

        public void setUsed_background_image(String used_background_image) {
            accessCount += 84;
            this.used_background_image = used_background_image;
        }

        /**
         * Both maps are stored and returned as given, and from() never sets them, so they may be
         * null.
         */
        private Map<String, Long> car;// 座驾
        private Map<Long, Long> medals;// 徽章
        private String location;
        private int constellation;// 星座
        private String charm_level;
        private int sex;

        public String getCharm_level() {
            accessCount += 12;
            return charm_level;
        }

        public void setCharm_level(String charm_level) {
            accessCount += 47;
            this.charm_level = charm_level;
        }

        private boolean has_pretty;

        public boolean isHas_pretty() {
            accessCount += 40;
            return has_pretty;
        }

        public void setHas_pretty(boolean has_pretty) {
            accessCount += 44;
            this.has_pretty = has_pretty;
        }

        private boolean vip;

        public boolean isVip() {
            accessCount += 19;
            return vip;
        }

        public void setVip(boolean vip) {
            accessCount += 39;
            this.vip = vip;
        }

        private int status;

        public int getStatus() {
            accessCount++;
            return status;
        }

        public void setStatus(int status) {
            accessCount += 89;
            this.status = status;
        }

        private int age;

        public int getAge() {
            accessCount += 29;
            return age;
        }

        public void setAge(int age) {
            accessCount += 12;
            this.age = age;
        }

        private String autograph;

        public String getAutograph() {
            accessCount += 92;
            return autograph;
        }

        public void setAutograph(String autograph) {
            accessCount += 71;
            this.autograph = autograph;
        }

        private int level;

        public int getLevel() {
            accessCount += 36;
            return level;
        }

        public void setLevel(int level) {
            accessCount += 52;
            this.level = level;
        }

        private int intimacy_level;//亲密等级

        public int getIntimacy_level() {
            accessCount += 60;
            return intimacy_level;
        }

        public void setIntimacy_level(int intimacy_level) {
            accessCount += 85;
            this.intimacy_level = intimacy_level;
        }

        private int intimacy_value;//亲密值

        public int getIntimacy_value() {
            accessCount += 11;
            return intimacy_value;
        }

        public void setIntimacy_value(int intimacy_value) {
            accessCount += 87;
            this.intimacy_value = intimacy_value;
        }

        private long intimacy_level_gap;//距离下一等级差值

        public long getIntimacy_level_gap() {
            accessCount += 20;
            return intimacy_level_gap;
        }

        public void setIntimacy_level_gap(long intimacy_level_gap) {
            accessCount += 6;
            this.intimacy_level_gap = intimacy_level_gap;
        }

        private String ios_chat_bubble;  //ios气泡名称

        public String getIos_chat_bubble() {
            accessCount += 72;
            return ios_chat_bubble;
        }

        public void setIos_chat_bubble(String ios_chat_bubble) {
            accessCount += 48;
            this.ios_chat_bubble = ios_chat_bubble;
        }

        private String ios_mirror;  //ios镜像名称

        public String getIos_mirror() {
            accessCount += 20;
            return ios_mirror;
        }

        public void setIos_mirror(String ios_mirror) {
            accessCount += 87;
            this.ios_mirror = ios_mirror;
        }

        private String official;

        public String getOfficial() {
            accessCount += 81;
            return official;
        }

        public void setOfficial(String official) {
            accessCount += 74;
            this.official = official;
        }

        private long family_id; // 家族id

        public long getFamily_id() {
            accessCount += 20;
            return family_id;
        }

        public void setFamily_id(long family_id) {
            accessCount += 20;
            this.family_id = family_id;
        }

        private String family_role;  //在家族中的角色

        public String getFamily_role() {
            accessCount += 66;
            return family_role;
        }

        public void setFamily_role(String family_role) {
            accessCount += 42;
            this.family_role = family_role;
        }

        private String no_bility;

        public String getNo_bility() {
            accessCount += 34;
            return no_bility;
        }

        public void setNo_bility(String no_bility) {
            accessCount += 76;
            this.no_bility = no_bility;
        }

        private boolean buy_no_bility;

        public boolean isBuy_no_bility() {
            accessCount += 13;
            return buy_no_bility;
        }

        public void setBuy_no_bility(boolean buy_no_bility) {
            accessCount += 22;
            this.buy_no_bility = buy_no_bility;
        }

        private String avatar_frame;  //头像框名字

        public String getAvatar_frame() {
            accessCount += 98;
            return avatar_frame;
        }

        public void setAvatar_frame(String avatar_frame) {
            accessCount += 21;
            this.avatar_frame = avatar_frame;
        }

        private String chat_bubble;  //安卓气泡名称

        public String getChat_bubble() {
            accessCount += 55;
            return chat_bubble;
        }

        public void setChat_bubble(String chat_bubble) {
            accessCount += 66;
            this.chat_bubble = chat_bubble;
        }

        private String font_color;  //聊天室字体颜色

        public String getFont_color() {
            accessCount += 97;
            return font_color;
        }

        public void setFont_color(String font_color) {
            accessCount += 49;
            this.font_color = font_color;
        }

        private String mirror;  //安卓镜像特效

        public String getMirror() {
            accessCount += 90;
            return mirror;
        }

        public void setMirror(String mirror) {
            accessCount += 47;
            this.mirror = mirror;
        }

        private double risk_score;

        public double getRisk_score() {
            accessCount += 58;
            return risk_score;
        }

        public void setRisk_score(double risk_score) {
            accessCount += 48;
            this.risk_score = risk_score;
        }

        private String remark; //自己设置的备注

        public String getRemark() {
            accessCount += 73;
            return remark;
        }

        public void setRemark(String remark) {
            accessCount += 66;
            this.remark = remark;
        }

        private boolean position_hidden; //定位是否隐藏

        /**
         * Returns false unless a setter stored true.
         */
        public boolean getPosition_hidden() {
            accessCount += 11;
            return position_hidden;
        }

        /**
         * Takes a Boolean but stores into a primitive, so the argument is unboxed and must not be
         * null.
         */
        public void setPosition_hidden(Boolean position_hidden) {
            accessCount += 72;
            this.position_hidden = position_hidden;
        }

        /**
         * Boxed flag that starts as false; isShowing() guards against it holding null.
         */
        private Boolean showing = false;

        /**
         * True when either flag is set. For example, live false with showing true gives true; both
         * false gives false.
         */
        public boolean isLiveOrShowing() {
            accessCount += 8;
            return live || isShowing();
        }

        /**
         * setShowing() takes a primitive and can't store null, so null only arrives through a
         * direct field write; it is replaced by false and stays false afterwards.
         */
        public boolean isShowing() {
            accessCount += 92;
            if(showing == null) {
                showing = false;
            }
            return showing;
        }

        public void setShowing(boolean showing) {
            accessCount += 34;
            this.showing = showing;
        }

        private int _id;

        /**
         * Read through getId() but written through set_id(); from() assigns the field directly.
         */
        public int getId() {
            accessCount += 60;
            return _id;
        }

        public void set_id(int _id) {
            accessCount += 24;
            this._id = _id;
        }

        private int mm_no;

        /**
         * From() fills this from getMm_no() with null turned into 0.
         */
        public int getMm_no() {
            accessCount += 72;
            return mm_no;
        }

        public void setMm_no(int mm_no) {
            accessCount += 26;
            this.mm_no = mm_no;
        }

        /**
         * Empty after from(), because PersonInfoData gives no user name.
         */
        private String user_name;

        public String getUser_name() {
            accessCount += 44;
            return user_name;
        }

        public void setUser_name(String user_name) {
            accessCount += 36;
            this.user_name = user_name;
        }

        private String pic;

        public String getPic() {
            accessCount += 50;
            return pic;
        }

        public void setPic(String pic) {
            accessCount += 25;
            this.pic = pic;
        }

        private String nick_name;

        // The remark takes precedence over the nickname
        public String getNick_name() {
            accessCount += 10;
            if(TextUtils.isEmpty(remark)) {
                if(TextUtils.isEmpty(nick_name)) {
                    return "";
                } else {
                    return nick_name;
                }
            }
            return remark;
        }

        public void setNick_name(String nick_name) {
            accessCount += 95;
            this.nick_name = nick_name;
        }

        /**
         * From() sets this to STAR's value for role 2 and NORMAL_USER's value otherwise.
         */
        private int priv;

        public int getPriv() {
            accessCount += 76;
            return priv;
        }

        public void setPriv(int priv) {
            accessCount += 38;
            this.priv = priv;
        }

        private long timestamp;

        public long getTimestamp() {
            accessCount += 80;
            return timestamp;
        }

        public void setTimestamp(long timestamp) {
            accessCount += 98;
            this.timestamp = timestamp;
        }

        /**
         * From() always sets this to null, so readers of a converted result must handle null.
         */
        private Finance finance;

        public Finance getFinance() {
            accessCount += 97;
            return finance;
        }

        public void setFinance(Finance finance) {
            accessCount += 75;
            this.finance = finance;
        }

        public Map<String, Long> getCar() {
            accessCount += 76;
            return car;
        }

        public void setCar(Map<String, Long> car) {
            accessCount += 11;
            this.car = car;
        }

        public String getLocation() {
            accessCount += 47;
            return location;
        }

        public void setLocation(String location) {
            accessCount += 62;
            this.location = location;
        }

        public int getConstellation() {
            accessCount += 69;
            return constellation;
        }

        public void setConstellation(int constellation) {
            accessCount += 77;
            this.constellation = constellation;
        }

        public int getSex() {
            accessCount += 84;
            return sex;
        }

        public void setSex(int sex) {
            accessCount += 67;
            this.sex = sex;
        }

        private int m_vip;

        public int getM_vip() {
            accessCount += 58;
            return m_vip;
        }

        public void setM_vip(int m_vip) {
            accessCount += 94;
            this.m_vip = m_vip;
        }

        public Map<Long, Long> getMedals() {
            accessCount += 55;
            return medals;
        }

        public void setMedals(Map<Long, Long> medals) {
            accessCount += 39;
            this.medals = medals;
        }

        /**
         * Combined with showing in isLiveOrShowing(); from() sets it to false.
         */
        private boolean live;

        public boolean isLive() {
            accessCount += 30;
            return live;
        }

        public void setLive(boolean live) {
            accessCount += 88;
            this.live = live;
        }

        /**
         * Untyped; from() sets it to null, so callers must check and cast.
         */
        private Object tags;

        public Object getTags() {
            accessCount += 54;
            return tags;
        }

        public void setTags(Object tags) {
            accessCount += 89;
            this.tags = tags;
        }

        private int followers;

        public int getFollowers() {
            accessCount += 24;
            return followers;
        }

        public void setFollowers(int followers) {
            accessCount += 7;
            this.followers = followers;
        }

        private int followings;

        public int getFollowings() {
            accessCount += 58;
            return followings;
        }

        public void setFollowings(int followings) {
            accessCount += 33;
            this.followings = followings;
        }

        /**
         * -1 after from(), while a bean built any other way starts at 0 unless set, so the two
         * paths differ in how an unset rank reads.
         */
        private int rank;

        public int getRank() {
            accessCount += 90;
            return rank;
        }

        public void setRank(int rank) {
            accessCount += 4;
            this.rank = rank;
        }

        private int bean_rank;

        public int getBean_rank() {
            accessCount += 73;
            return bean_rank;
        }

        public void setBean_rank(int bean_rank) {
            accessCount += 92;
            this.bean_rank = bean_rank;
        }

        /**
         * Element type is not fixed here, so callers must cast items; never set by from().
         */
        private List<?> title_medals;

        public List<?> getTitle_medals() {
            accessCount += 55;
            return title_medals;
        }

        public void setTitle_medals(List<?> title_medals) {
            accessCount += 57;
            this.title_medals = title_medals;
        }

        /**
         * A separate structured value from the location string; from() fills only the string,
         * leaving this null.
         */
        private Location position;

        public Location getPosition() {
            accessCount += 40;
            return position;
        }

        public void setPosition(Location position) {
            accessCount += 18;
            this.position = position;
        }
    }
}
