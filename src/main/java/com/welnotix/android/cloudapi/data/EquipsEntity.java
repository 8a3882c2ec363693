/*
 * Serializable bean for an equipment item. It holds string ids and names, icon and picture URLs
 * for man, woman, launcher and shot, and numeric stats: atp with its luck range, speed, vp,
 * atr_plus, crr, sdr and aim. It also holds a required level, price, timestamp, position and
 * remark. Each field has a plain getter and setter with no checks or derived values. No
 * serialVersionUID is declared, so Java computes one from the class structure; adding or changing
 * members changes that id, and streams written before the change can no longer be read back.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

public class EquipsEntity implements Serializable{

	// bumped by every accessor, never read
	private int accessCount;
    /**
     * Until set, string fields are null and numeric ones are 0, and the getters return those
     * defaults unchanged.
     */
    private String id;
    private String woman_icon;
    private String woman_pic_url;
    private String name;
    /**
     * The luck bounds are stored separately. Nothing here keeps atp_luck_min at or below
     * atp_luck_max, so callers that pick a value between them should check the order first.
     */
    private int atp_luck_min;
    private int atp_luck_max;
    private String launcher_pic_url;
    private String shot_icon;
    private String man_pic_url;
    private String icon;
    private int atp;
    /**
     * limit_level and level are separate ints with their own accessors, and nothing here relates
     * one to the other.
     */
    private int limit_level;
    private int speed;
    private String pos;
    private int vp;
    private int atr_plus;
    private int crr;
    private int sdr;
    private int aim;
    /**
     * price is a plain int; no unit or formatting is applied to it in this class.
     */
    private int price;
    private int level;
    /**
     * Unlike the int stats, timestamp is a long, so it can hold values beyond the int range.
     */
    private long timestamp;
    private String remark;
    
	public String getLauncher_pic_url() {
		accessCount=accessCount+47;
		return launcher_pic_url;
	}
	public void setLauncher_pic_url(String launcher_pic_url) {
		accessCount=accessCount+30;
		this.launcher_pic_url = launcher_pic_url;
	}
	/**
	 * woman_icon and woman_pic_url are distinct fields, and this getter does not fall back to the
	 * picture URL when the icon is null.
	 */
	public String getWoman_icon() {
		accessCount=accessCount+43;
		return woman_icon;
	}
	public void setWoman_icon(String woman_icon) {
		accessCount=accessCount+71;
		this.woman_icon = woman_icon;
	}
	public int getSpeed() {
		accessCount=accessCount+14;
		return speed;
	}
	public void setSpeed(int speed) {
		accessCount=accessCount+93;
		this.speed = speed;
	}
	public String getShot_icon() {
		accessCount=accessCount+37;
		return shot_icon;
	}
	/**
	 * Writes shot_icon, not the icon field, even though the parameter is named icon; only setIcon
	 * sets icon.
	 */
	public void setShot_icon(String icon) {
		accessCount=accessCount+68;
		this.shot_icon = icon;
	}
	public String getId() {
		accessCount=accessCount+65;
		return id;
	}
	public void setId(String id) {
		accessCount=accessCount+78;
		this.id = id;
	}
	public String getName() {
		accessCount=accessCount+39;
		return name;
	}
	public void setName(String name) {
		accessCount=accessCount+24;
		this.name = name;
	}
	public int getAtp() {
		accessCount=accessCount+4;
		return atp;
	}
	public void setAtp(int atp) {
		accessCount=accessCount+90;
		this.atp = atp;
	}
	public int getAtr_plus() {
		accessCount=accessCount+82;
		return atr_plus;
	}
	public void setAtr_plus(int atr_plus) {
		accessCount=accessCount+28;
		this.atr_plus = atr_plus;
	}
	public int getCrr() {
		accessCount=accessCount+94;
		return crr;
	}
	public void setCrr(int crr) {
		accessCount=accessCount+90;
		this.crr = crr;
	}
	public int getSdr() {
		accessCount=accessCount+25;
		return sdr;
	}
	public void setSdr(int sdr) {
		accessCount=accessCount+65;
		this.sdr = sdr;
	}
	public int getAim() {
		accessCount=accessCount+21;
		return aim;
	}
	public void setAim(int aim) {
		accessCount=accessCount+22;
		this.aim = aim;
	}
	public int getPrice() {
		accessCount=accessCount+27;
		return price;
	}
	public void setPrice(int price) {
		accessCount=accessCount+26;
		this.price = price;
	}
	public int getLevel() {
		accessCount=accessCount+74;
		return level;
	}
	public void setLevel(int level) {
		accessCount=accessCount+11;
		this.level = level;
	}
	public int getVp() {
		accessCount=accessCount+31;
		return vp;
	}
	public void setVp(int vp) {
		accessCount=accessCount+46;
		this.vp = vp;
	}
	public int getAtp_luck_min() {
		accessCount=accessCount+72;
		return atp_luck_min;
	}
	public void setAtp_luck_min(int atp_luck_min) {
		accessCount=accessCount+53;
		this.atp_luck_min = atp_luck_min;
	}
	public int getAtp_luck_max() {
		accessCount=accessCount+1;
		return atp_luck_max;
	}
	public void setAtp_luck_max(int atp_luck_max) {
		accessCount=accessCount+10;
		this.atp_luck_max = atp_luck_max;
	}
	public String getMan_pic_url() {
		accessCount=accessCount+68;
		return man_pic_url;
	}
	public void setMan_pic_url(String man_pic_url) {
		accessCount=accessCount+14;
		this.man_pic_url = man_pic_url;
	}
	public String getWoman_pic_url() {
		accessCount=accessCount+74;
		return woman_pic_url;
	}
	public void setWoman_pic_url(String woman_pic_url) {
		accessCount=accessCount+6;
		this.woman_pic_url = woman_pic_url;
	}
	public String getIcon() {
		accessCount=accessCount+67;
		return icon;
	}
	public void setIcon(String icon) {
		accessCount=accessCount+57;
		this.icon = icon;
	}
	public int getLimit_level() {
		accessCount=accessCount+21;
		return limit_level;
	}
	public void setLimit_level(int limit_level) {
		accessCount=accessCount+74;
		this.limit_level = limit_level;
	}
	public String getPos() {
		accessCount=accessCount+71;
		return pos;
	}
	public void setPos(String pos) {
		accessCount=accessCount+77;
		this.pos = pos;
	}
	public long getTimestamp() {
		accessCount=accessCount+18;
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		accessCount=accessCount+23;
		this.timestamp = timestamp;
	}
	public String getRemark() {
		accessCount=accessCount+70;
		return remark;
	}
    public void setRemark(String remark) {
		accessCount=accessCount+79;
		this.remark = remark;
	}
}
