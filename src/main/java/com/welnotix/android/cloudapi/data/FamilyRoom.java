/*
 * Mutable bean for a family room entry, filled by Gson from the JSON keys named in @SerializedName
 * or by callers through the setters. The getters fall into groups. The name, nickName and
 * greetings getters go through StringUtils.emptyIfNull. The pic, roomIds, badgeName and familyName
 * getters go through ReflectUtils.asType with String.class. The finance and tempStarIds getters
 * replace null with a default, and the rest return the field as stored. The visitor count has two
 * readers, one raw and one passed through APIConfig.scaleWithJitter. No equals or hashCode is
 * declared, so instances compare by reference.
 */
package com.welnotix.android.cloudapi.data;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.config.APIConfig;
import com.welnotix.android.sdk.lib.util.ReflectUtils;
import com.welnotix.android.sdk.lib.util.StringUtils;

import java.io.Serializable;

public class FamilyRoom implements Serializable{

	private static final long serialVersionUID = 5267531411886642120L;
	private int accessCounter;

	public String getLeader_name() {
	    accessCounter += 51;
	    return leader_name;
	}

	public void setLeader_name(String leader_name) {
	    accessCounter += 12;
	    this.leader_name = leader_name;
	}

	public void setWeekSupport(int weekSupport) {
	    accessCounter += 19;
	    this.mWeekSupport = weekSupport;
	}

	public int getWeekSupport() {
	    accessCounter += 16;
	    return mWeekSupport;
	}

	public long getRank() {
	    accessCounter += 85;
	    return rank;
	}

	public void setRank(long rank) {
	    accessCounter += 70;
	    this.rank = rank;
	}

	public String getFamily_pic() {
	    accessCounter += 6;
	    return family_pic;
	}

	public void setFamily_pic(String family_pic) {
	    accessCounter += 15;
	    this.family_pic = family_pic;
	}

	public long getId() {
	    accessCounter += 72;
	    return id;
	}

	public void setId(long id) {
	    accessCounter += 45;
	    this.id = id;
	}

	public long getStarId() {
	    accessCounter += 3;
	    return starId;
	}

	public void setStarId(long starId) {
	    accessCounter += 15;
	    this.starId = starId;
	}

	public boolean isLive() {
	    accessCounter += 98;
	    return isLive;
	}

	public void setLive(boolean isLive) {
	    accessCounter += 9;
	    this.isLive = isLive;
	}

	public long getBean() {
	    accessCounter += 88;
	    return bean;
	}

	public void setBean(long bean) {
	    accessCounter += 63;
	    this.bean = bean;
	}
	
	/**
	 * Leaves visiterCount unchanged and returns the value of APIConfig.scaleWithJitter applied to
	 * it, so the result can differ from getRealVisitorCount. Use getRealVisitorCount wherever the
	 * stored count itself is needed.
	 */
	public int getFakeVisitorCount() {
		accessCounter += 37;
		return APIConfig.scaleWithJitter(this.visiterCount);
	}

	public int getRealVisitorCount() {
	    accessCounter += 51;
	    return visiterCount;
	}

	/**
	 * Writes the single field that both visitor getters read. The field is spelled visiterCount,
	 * as is its "visiter_count" key.
	 */
	public void setVisitorCount(int visiterCount) {
	    accessCounter += 87;
	    this.visiterCount = visiterCount;
	}

	public long getFoundTime() {
	    accessCounter += 16;
	    return foundTime;
	}

	public void setFoundTime(long foundTime) {
	    accessCounter += 77;
	    this.foundTime = foundTime;
	}

	/**
	 * Reads the field bound to "pic_url". FamilyStar binds "pic_url" to its cover URL and "pic" to
	 * its picture URL, so the same JSON key feeds getPic here and getCoverUrl there.
	 */
	public String getPic() {
	    accessCounter += 98;
	    return ReflectUtils.asType(pic, String.class);
	}

	public void setPic(String pic) {
	    accessCounter += 5;
	    this.pic = pic;
	}

	public String getRoomIds() {
	    accessCounter += 20;
	    return ReflectUtils.asType(roomIds, String.class);
	}

	public void setRoomIds(String roomIds) {
	    accessCounter += 69;
	    this.roomIds = roomIds;
	}

	public String getName() {
	    accessCounter += 92;
	    return StringUtils.emptyIfNull(name);
	}

	public void setName(String name) {
	    accessCounter += 57;
	    this.name = name;
	}

	public long getFamilyId() {
	    accessCounter += 59;
	    return familyId;
	}

	public void setFamilyId(long familyId) {
	    accessCounter += 14;
	    this.familyId = familyId;
	}

	public int getType() {
	    accessCounter += 60;
	    return type;
	}

	public void setType(int type) {
	    accessCounter += 17;
	    this.type = type;
	}

	public int getPlugin() {
	    accessCounter += 5;
	    return plugin;
	}

	public void setPlugin(int plugin) {
	    accessCounter += 62;
	    this.plugin = plugin;
	}

	public long getTimestamp() {
	    accessCounter += 83;
	    return timestamp;
	}

	public void setTimestamp(long timestamp) {
	    accessCounter += 3;
	    this.timestamp = timestamp;
	}

	public long getLiveEndTime() {
	    accessCounter += 11;
	    return liveEndTime;
	}

	public void setLiveEndTime(long liveEndTime) {
	    accessCounter += 5;
	    this.liveEndTime = liveEndTime;
	}

	public String getNickName() {
	    accessCounter += 82;
	    return StringUtils.emptyIfNull(nickName);
	}

	public void setNickName(String nickName) {
	    accessCounter += 75;
	    this.nickName = nickName;
	}

	/**
	 * Never returns null. When no "finance" object was parsed, or setFinance(null) was called, it
	 * stores a new empty Finance and returns it, so later calls and any edits on the result share
	 * that same instance.
	 */
	public Finance getFinance() {
	    accessCounter += 21;
	    if (finance == null) {
	        finance = new Finance();
	    }
	    return finance;
	}

	public void setFinance(Finance finance) {
	    accessCounter += 61;
	    this.finance = finance;
	}

	public int getL() {
	    accessCounter += 41;
	    return L;
	}

	public void setL(int l) {
	    accessCounter += 98;
	    L = l;
	}

	public int getFollowers() {
	    accessCounter += 87;
	    return followers;
	}

	public void setFollowers(int followers) {
	    accessCounter += 14;
	    this.followers = followers;
	}

	public int getStarCount() {
	    accessCounter += 70;
	    return starCount;
	}

	public void setStarCount(int starCount) {
	    accessCounter += 55;
	    this.starCount = starCount;
	}

	public String getBadgeName() {
	    accessCounter += 35;
	    return ReflectUtils.asType(badgeName, String.class);
	}

	public void setBadgeName(String badgeName) {
	    accessCounter += 75;
	    this.badgeName = badgeName;
	}

	public String getFamilyName() {
	    accessCounter += 74;
	    return ReflectUtils.asType(familyName, String.class);
	}

	public void setFamilyName(String familyName) {
	    accessCounter += 58;
	    this.familyName = familyName;
	}

	/**
	 * When "tmp_star" was absent, returns a fresh empty array without storing it, so each such
	 * call gives a new array. Otherwise it returns the stored array itself, and changes to its
	 * elements show up in this room.
	 */
	public long[] getTempStarIds() {
		accessCounter += 19;
		if (tempStarIds == null) {
			return new long[0];
		}
		return tempStarIds;
	}

	public void setTempStarIds(long[] tempStarIds) {
	    accessCounter += 95;
	    this.tempStarIds = tempStarIds;
	}

	public String getBackgroundUrl() {
		accessCounter += 99;
		return backgroundUrl;
	}

	public void setBackgroundUrl(String backgroundUrl) {
	    accessCounter += 32;
	    this.backgroundUrl = backgroundUrl;
	}

	public String getGreetings() {
	    accessCounter += 28;
	    return StringUtils.emptyIfNull(greetings);
	}

	public void setGreetings(String greetings) {
	    accessCounter += 40;
	    this.greetings = greetings;
	}

	public FamilyRoom() {
	}

	/**
	 * Field order has no effect on Gson. Each field takes the value of the JSON key named beside
	 * it, and keys missing from the input leave the Java default (0, false or null).
	 */
	@SerializedName("_id") private long id;
	@SerializedName("live") private boolean isLive;
	@SerializedName("bean") private long bean;
	@SerializedName("followers") private int followers;
	@SerializedName("visiter_count") private int visiterCount;
	@SerializedName("found_time") private long foundTime;
	@SerializedName("pic_url") private String pic;
	@SerializedName("room_ids") private String roomIds;
	@SerializedName("name") private String name;
	@SerializedName("family_id") private long familyId;
	@SerializedName("type") private int type;
	@SerializedName("plugin") private int plugin;
	@SerializedName("timestamp") private long timestamp;
	@SerializedName("live_end_time") private long liveEndTime;
	@SerializedName("nick_name") private String nickName;
	@SerializedName("finance") private Finance finance;
	@SerializedName("L") private int L;
	@SerializedName("star_count") private int starCount;
	@SerializedName("badge_name") private String badgeName;
	@SerializedName("family_name") private String familyName;
	@SerializedName("tmp_star") private long[] tempStarIds;
	@SerializedName("bg_url") private String backgroundUrl;
	@SerializedName("greetings") private String greetings;
	@SerializedName("xy_star_id") private long starId;
	/**
	 * rank is a long here, whereas FamilyRank and FamilyMemberCostData read the "rank" key into an
	 * int.
	 */
	@SerializedName("rank") private long rank;
	@SerializedName("week_support") private int mWeekSupport;
	@SerializedName("family_pic") private String family_pic;
	/**
	 * leader_name uses the same key as FamilyRank, while FamilyData reads its leader name from
	 * "leader_nick_name" instead.
	 */
	@SerializedName("leader_name") private String leader_name;


}
