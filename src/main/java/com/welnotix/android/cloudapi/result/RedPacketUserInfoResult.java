/*
 * Maps a red packet account snapshot: first-time flags held as ints, booleans for switches such as
 * geetest and WeChat binding, a friend packet count, a fortune value and two BigDecimal amounts.
 * Every field has a plain getter and setter with no conversion, so the int flags reach callers as
 * the raw numbers the server sent. Missing JSON keys leave ints at 0, booleans false and the
 * BigDecimals null.
 */
package com.welnotix.android.cloudapi.result;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.sdk.lib.request.BaseResult;

import java.math.BigDecimal;

public class RedPacketUserInfoResult extends BaseResult {

    /**
     * Kept as an int like the other first-time flags, so callers compare it against the server's
     * numbers rather than testing true or false.
     */
    @SerializedName("first_join_love_group")
    private int first_join_love_group;

    /**
     * 是否第一次关注明星
     */
    @SerializedName("first_follow_star")
    private int first_follow_star;

    /**
     * 新手福利状态
     */
    @SerializedName("novice_state")
    private int novice_state;

    /**
     * 极验开关
     */
    @SerializedName("enabled_geetest")
    private boolean enabled_geetest;

    /**
     * 是否第一次充值
     */
    @SerializedName("first_top_up")
    private int first_top_up;

    /**
     * 是否第一次发言
     */
    @SerializedName("first_spoken")
    private int first_spoken;

    /**
     * 微信是否绑定
     */
    @SerializedName("weixin_bind")
    private boolean weixin_bind;

    /**
     * 红包是否已满
     */
    @SerializedName("packet_full")
    private boolean packet_full;

    /**
     * 好友红包数量
     */
    @SerializedName("friend_packet_count")
    private int friend_packet_count;

    /**
     * 运气值指数
     */
    @SerializedName("fortune")
    private int fortune;

    /**
     * 现金余额
     */
    @SerializedName("balance")
    private BigDecimal balance;

    /**
     * A BigDecimal like balance. It stays null when the key is absent, so arithmetic on it needs a
     * null check first.
     */
    @SerializedName("spall")
    private BigDecimal spall;


    /**
     * 是否可以打卡
     */
    @SerializedName("can_daka")
    private boolean can_daka;


    public int getFirst_join_love_group() {
        return first_join_love_group;
    }

    public void setFirst_join_love_group(int first_join_love_group) {
        this.first_join_love_group = first_join_love_group;
    }

    public int getFirst_follow_star() {
        return first_follow_star;
    }

    public void setFirst_follow_star(int first_follow_star) {
        this.first_follow_star = first_follow_star;
    }

    public int getNovice_state() {
        return novice_state;
    }

    public void setNovice_state(int novice_state) {
        this.novice_state = novice_state;
    }

    /**
     * Gson reads and writes the fields directly, so renaming these accessors does not change the
     * JSON mapping.
     */
    public boolean isEnabled_geetest() {
        return enabled_geetest;
    }

    public void setEnabled_geetest(boolean enabled_geetest) {
        this.enabled_geetest = enabled_geetest;
    }

    public int getFirst_top_up() {
        return first_top_up;
    }

    public void setFirst_top_up(int first_top_up) {
        this.first_top_up = first_top_up;

    }

    public int getFirst_spoken() {
        return first_spoken;
    }

    public void setFirst_spoken(int first_spoken) {
        this.first_spoken = first_spoken;
    }

    public boolean isWeixin_bind() {
        return weixin_bind;
    }

    public void setWeixin_bind(boolean weixin_bind) {
        this.weixin_bind = weixin_bind;
    }

    public boolean isPacket_full() {
        return packet_full;
    }

    public void setPacket_full(boolean packet_full) {
        this.packet_full = packet_full;
    }

    public int getFriend_packet_count() {
        return friend_packet_count;
    }

    public void setFriend_packet_count(int friend_packet_count) {
        this.friend_packet_count = friend_packet_count;
    }

    /**
     * This and the other setters overwrite parsed values only on this object. Nothing here sends
     * them back to the server.
     */
    public void setFortune(int fortune) {
        this.fortune = fortune;
    }

    public int getFortune() {
        return fortune;
    }

    public void setBalance(BigDecimal balance) {
        this.balance = balance;
    }

    public BigDecimal getBalance() {
        return balance;
    }

    public void setSpall(BigDecimal spall) {
        this.spall = spall;
    }

    public BigDecimal getSpall() {
        return spall;
    }

    public void setCan_daka(boolean can_daka) {
        this.can_daka = can_daka;
    }

    /**
     * Named with get rather than is, unlike the other boolean getters, so callers must use this
     * exact name.
     */
    public boolean getCan_daka() {
        return can_daka;
    }
}
