/*
 * A plain bean with no Gson annotations, so with default naming each JSON key must match a field
 * name such as vip_expires or mm_no. It holds identity, profile, privilege and account values,
 * plus two nested static beans: one for finance counters and one for car data. getFinance is
 * null-safe and stores a new empty FinanceBean when none was set. getCar returns the field as is
 * and may be null. Every field has a getter and a setter, so the bean can be filled by a parser or
 * by hand.
 */
package com.welnotix.android.cloudapi.result;

import java.util.HashMap;

/**
 * This only silences warnings about unused members. It has no runtime effect.
 */
@SuppressWarnings("unused")
public class MasterBean {

    /**
     * Identifiers, sex and timestamps are all long, so a missing key leaves 0 rather than null.
     */
    private long id;
    private long tuid;
    private String nickname;
    private String qd;
    private String via;
    private String pic;
    private long sex;
    private long timestamp;
    private FinanceBean finance;
    private long vip_expires;
    private long priv;
    private CarBean car;
    private long star_broker;
    private long broker_can_guild_recomm;
    /**
     * mm_no is a String, not a number, so any formatting is kept as sent.
     */
    private String mm_no;
    private String user_name;
    private long mvip;


    /**
     * This no-arg constructor does the same as the implicit one. It keeps a public no-arg
     * constructor available to callers and to reflection-based creation even if other constructors
     * are added.
     */
    public MasterBean() {
        super();
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTuid() {
        return this.tuid;
    }

    public void setTuid(long tuid) {
        this.tuid = tuid;
    }

    public String getNickname() {
        return this.nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getQd() {
        return this.qd;
    }

    public void setQd(String qd) {
        this.qd = qd;
    }

    public String getVia() {
        return this.via;
    }

    public void setVia(String via) {
        this.via = via;
    }

    public String getPic() {
        return this.pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public long getSex() {
        return this.sex;
    }

    public void setSex(long sex) {
        this.sex = sex;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public FinanceBean getFinance() {
        // The assignment inside the ternary stores the new FinanceBean. Repeated calls therefore
        // return one object whose counters start at 0, and changes made through it persist.
        return this.finance == null ? (finance = new FinanceBean()) : this.finance;
    }

    public void setFinance(FinanceBean finance) {
        this.finance = finance;
    }

    public long getVip_expires() {
        return this.vip_expires;
    }

    public void setVip_expires(long vip_expires) {
        this.vip_expires = vip_expires;
    }

    public long getPriv() {
        return this.priv;
    }

    public void setPriv(long priv) {
        this.priv = priv;
    }

    /**
     * There is no default here, so callers must handle null when no car data was set.
     */
    public CarBean getCar() {
        return this.car;
    }

    public void setCar(CarBean car) {
        this.car = car;
    }

    public long getStar_broker() {
        return star_broker;
    }

    public void setStar_broker(long star_broker) {
        this.star_broker = star_broker;
    }

    public long getBroker_can_guild_recomm() {
        return broker_can_guild_recomm;
    }

    public void setBroker_can_guild_recomm(long broker_can_guild_recomm) {
        this.broker_can_guild_recomm = broker_can_guild_recomm;
    }

    public String getMm_no() {
        return mm_no;
    }

    public void setMm_no(String mm_no) {
        this.mm_no = mm_no;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public long getMvip() {
        return mvip;
    }

    public void setMvip(long mvip) {
        this.mvip = mvip;
    }

    /**
     * mCars is declared as a HashMap rather than a Map, so setCars accepts only HashMap instances.
     * getCars returns the stored map itself, so edits to it change this bean.
     */
    public static class CarBean {

        private HashMap<String, Long> mCars;
        private long curr;

        public HashMap<String, Long> getCars() {
            return mCars;
        }

        public void setCars(HashMap<String, Long> cars) {
            mCars = cars;
        }

        public long getCurr() {
            return curr;
        }

        public void setCurr(long curr) {
            this.curr = curr;
        }
    }

    /**
     * There are four long counters, for coins and beans. A bean created by getFinance reports 0
     * for all of them.
     */
    public static class FinanceBean {
        private long coin_count;

        private long coin_spend_total;

        private long bean_count;

        private long bean_count_total;

        public long getCoin_count() {
            return coin_count;
        }

        public void setCoin_count(long coin_count) {
            this.coin_count = coin_count;
        }

        public long getCoin_spend_total() {
            return coin_spend_total;
        }

        public void setCoin_spend_total(long coin_spend_total) {
            this.coin_spend_total = coin_spend_total;
        }

        public long getBean_count() {
            return bean_count;
        }

        public void setBean_count(long bean_count) {
            this.bean_count = bean_count;
        }

        public long getBean_count_total() {
            return bean_count_total;
        }

        public void setBean_count_total(long bean_count_total) {
            this.bean_count_total = bean_count_total;
        }

    }


}
