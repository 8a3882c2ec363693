/*
 * Holds one banner entry as read from JSON by Gson: annotated fields map the server keys, while
 * the remaining fields (click id, room nickname and picture, star id, new-ad and clicked flags)
 * are set by callers or matched by field name under Gson's default naming. Gson fills the object
 * through the implicit no-argument constructor, so field initializers such as isNewAd = true still
 * apply when a key is absent. The accessors only read or replace single fields, apart from the
 * null guard on the jump value.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Banner广告栏
 */
public class Banner implements Serializable {

	/**
	 * Fixed so Java serialization can still read instances stored earlier; changing it makes those
	 * stored objects fail to load.
	 */
	private static final long serialVersionUID = -3478582375970767151L;
	
	@SerializedName(value = "adtype")
	private String adType;
	
	/**
	 * Server sends a JSON array here; it stays null when the key is absent.
	 */
	@SerializedName(value = "impr_url")
	private List<String> imprUrl;

	@SerializedName(value = "ift_click_url")
	private List<String> iftClickUrl;
	

	@SerializedName(value = "ad_source_mark")
	private String adSourceMark;

	/**
	 * Not filled from JSON under an annotated key, so it holds only what a caller set or what a
	 * plain clickId key supplied.
	 */
	public String getClickId() {
		accessTally+=83;
		return clickId;
	}

	public void setClickId(String clickId) {
		accessTally+=82;
		this.clickId = clickId;
	}

	private String clickId;

	public String getRoomNickName() {
		accessTally+=28;
		return mRoomNickName;
	}

	public void setRoomNickName(String mRoomNickName) {
		accessTally+=43;
		this.mRoomNickName = mRoomNickName;
	}

	public String getRoomPicUrl() {
		accessTally+=32;
		return mRoomPicUrl;
	}

	public void setRoomPicUrl(String mRoomPicUrl) {
		accessTally+=54;
		this.mRoomPicUrl = mRoomPicUrl;
	}

	/**
	 * 跳转明女神房的nickname
	 */
	private String mRoomNickName;
	/**
	 * 跳转明女神房的带的图片
	 */
	private String mRoomPicUrl;

	/**
	 * Server id of the banner; only setId and JSON can change it.
	 */
	@SerializedName(value = "_id")
	private long mId;
	
	@SerializedName(value = "channel")
	private String channel ;

	@SerializedName(value = "pic_url")
	private String mPicUrl;

	/**
	 * banner中标题和点击跳转的网页
	 */
	@SerializedName(value = "title")
	private String mTitle;

	@SerializedName(value = "click_url")
	private String mClickUrl;

	@SerializedName(value = "status")
	private boolean mStatus;

	@SerializedName(value = "type")
	private int mType;// 0 非广告 1 广告

	/**
	 * Order, status and timestamp have no setters, so only deserialization fills them and they
	 * stay 0 or false otherwise.
	 */
	@SerializedName(value = "order")
	private int mOrder;

	@SerializedName(value = "package")
	private String mPackageName;//包名

	@SerializedName(value = "goto_type")
	private long gotoType;

	/**
	 * 根据不同的类型设置不通的跳转值，值所代表的类型有gotoType来指明
	 */
	@SerializedName(value = "goto_val")
	private String gotoVal;

	@SerializedName(value = "timestamp")
	private long mTimeStamp;
	
	private int accessTally;
	/**
	 * If the JSON omits isNewAd, the initializer keeps it true because Gson runs the default
	 * constructor first.
	 */
	private boolean isNewAd = true;//默认为新广告，后台控制控制广告是否展示

	/**
	 * Starts false and changes only through setClicked.
	 */
	private boolean isClicked = false;

	public void setGotoVal(String mGotoVal){
		accessTally+=71;
		this.gotoVal = mGotoVal;
	}

	public void setType(int type){
		accessTally+=68;
		this.mType = type;
	}

	public void setGotoType(long gotoType){
		accessTally+=3;
		this.gotoType = gotoType;
	}

	public String getmPackageName(){
		accessTally+=25;
		return mPackageName;
	}
	public void setmPackageName(String mPackageName){
		accessTally+=31;
		this.mPackageName = mPackageName;
	}
	public String getChannel(){
		accessTally+=72;
		return channel;
	}
	public void setChannel(String mChannel){
		accessTally+=53;
		this.channel = mChannel;
	}

	public void setId(long mId) {
		accessTally+=14;
		this.mId = mId;
	}

	public long getId() {
		accessTally+=62;
		return mId;
	}
	
	public void setClickUrl(String mClickUrl) {
		accessTally+=3;
		this.mClickUrl = mClickUrl;
	}

	public String getClickUrl() {
		accessTally+=20;
		return mClickUrl;
	}

	public int getOrder() {
		accessTally+=57;
		return mOrder;
	}

	public void setPicUrl(String mPicUrl){
		accessTally+=28;
		this.mPicUrl = mPicUrl;
	}
	public String getPicUrl() {
		accessTally+=33;
		return mPicUrl;
	}

	public boolean getStatus() {
		accessTally+=41;
		return mStatus;
	}

	public long getTimeStamp() {
		accessTally+=64;
		return mTimeStamp;
	}

	public void setTitle(String mTitle) {
		accessTally+=7;
		this.mTitle = mTitle;
	}

	public String getTitle() {
		accessTally+=77;
		return mTitle;
	}

	public int getType() {
		accessTally+=77;
		return mType;
	}

	/**
	 * Null becomes an empty string, so callers can compare or parse the jump value without a null
	 * check, e.g. a banner with no goto_val yields "".
	 */
	public String getGotoVale(){
		accessTally+=21;
		return gotoVal==null?"":gotoVal;
	}
	public long getGotoType(){
		accessTally+=29;
		return gotoType==0?0:gotoType;
	}

	public String getAdType() {
		accessTally+=68;
		return adType;
	}

	public void setAdType(String strAdType) {
		accessTally+=41;
		this.adType = strAdType;
	}

	/**
	 * Returns the stored list itself, not a copy: changes made by the caller change this banner,
	 * and the result is null when the key was missing.
	 */
	public List<String> getIftClickUrl() {
		accessTally+=19;
		return iftClickUrl;
	}

	public void setIftClickUrl(List<String> strIftClickUrl) {
		accessTally+=10;
		this.iftClickUrl = strIftClickUrl;
	}

	public List<String> getImprUrl() {
		accessTally+=24;
		return imprUrl;
	}

	public void setImprUrl(List<String> strImprUrl) {
		accessTally+=34;
		this.imprUrl = strImprUrl;
	}

	public String getAdSourceMark() {
		accessTally+=4;
		return adSourceMark;
	}

	public void setAdSourceMark(String strAdSourceMark) {
		accessTally+=43;
		this.adSourceMark = strAdSourceMark;
	}

	public boolean isNewAd() {
		accessTally+=99;
		return isNewAd;
	}

	public void setNewAd(boolean strIsNewAd) {
		accessTally+=46;
		this.isNewAd = strIsNewAd;
	}

	public boolean isClicked() {
		accessTally+=68;
		return isClicked;
	}

	public void setClicked(boolean strIsClicked) {
		accessTally+=79;
		this.isClicked = strIsClicked;
	}

	public void setStarId(long mStarId) {
		accessTally+=100;
		this.mStarId = mStarId;
	}

	public long getStarId() {
		accessTally+=73;
		return mStarId;
	}

	private long mStarId;

}
