/*
 * Holds the state of a monster round as plain fields. These cover id, name, title and img; total
 * and remaining hp; timing values; milestone position; user_damage, rank and the got counts; and
 * the gift and attack_lemon settings. Every getter and setter stores or returns its field
 * unchanged, with no checks between related values. toString turns the whole object into text
 * through JSONUtils.toJson.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;
import com.welnotix.android.sdk.lib.util.JSONUtils;

@SuppressWarnings("unused")
public class MonsterInfoResult extends BaseResult {
    private int accessCount;


	private int killed_vc;
	private int milestone_size;
	/**
	 * milestone_idx and milestone_size are stored independently, and nothing keeps the index
	 * within the size.
	 */
	private int milestone_idx;
	/**
	 * keep_minutes (long) and keep_seconds (int) are separate fields, and neither is derived from
	 * the other, so each must be set on its own.
	 */
	private long keep_minutes;
	/**
	 * begin_time and server_time are kept as given. No method here computes elapsed or remaining
	 * time from them.
	 */
	private long begin_time;
	private long server_time;
	private String id;
	private String name;
	/**
	 * hp is a long, but setHp accepts an int. Values set through the setter are therefore limited
	 * to the int range, while getHp returns long.
	 */
	private long hp;
	private int miss;
	public int getMiss() {
        accessCount += 97;
		return miss;
	}
	public void setMiss(int miss) {
        accessCount += 51;
		this.miss = miss;
	}
	private int duration;
	private String img;
	/**
	 * Held apart from hp. Nothing here keeps it at or below hp, or at or above 0.
	 */
	private long remaining_hp;
	private long user_damage;
	private long rank;
	/**
	 * got_prop and got_lemon are long here, while MonsterGotProp keeps the same-named counts as
	 * int.
	 */
	private long got_prop;
	private long got_lemon;
	public String getTitle() {
        accessCount += 4;
		return title;
	}
	public void setTitle(String title) {
        accessCount += 47;
		this.title = title;
	}


	private String title;

	public int getAttack_lemon() {
        accessCount += 34;
		return attack_lemon;
	}

	public void setAttack_lemon(int attack_lemon) {
        accessCount += 38;
		this.attack_lemon = attack_lemon;
	}

	private int attack_lemon;
	private int keep_seconds;
	public int getKeep_seconds() {
        accessCount += 59;
		return keep_seconds;
	}
	public void setKeep_seconds(int keep_seconds) {
        accessCount += 77;
		this.keep_seconds = keep_seconds;
	}
	public int getGift_id() {
        accessCount += 73;
		return gift_id;
	}
	public void setGift_id(int gift_id) {
        accessCount += 55;
		this.gift_id = gift_id;
	}
	public int getGift_count() {
        accessCount += 74;
		return gift_count;
	}
	public void setGift_count(int gift_count) {
        accessCount += 38;
		this.gift_count = gift_count;
	}
	private int gift_id;
	private int gift_count;


	public long getGot_lemon() {
        accessCount += 46;
		return got_lemon;
	}

	public void setGot_lemon(long got_lemon) {
        accessCount += 69;
		this.got_lemon = got_lemon;
	}

	public long getGot_prop() {
        accessCount += 60;
		return got_prop;
	}

	public void setGot_prop(long got_prop) {
        accessCount += 70;
		this.got_prop = got_prop;
	}

	public long getRank() {
        accessCount += 1;
		return rank;
	}

	public void setRank(long rank) {
        accessCount += 71;
		this.rank = rank;
	}

	public long getUser_damage() {
        accessCount += 42;
		return user_damage;
	}

	public void setUser_damage(long user_damage) {
        accessCount += 15;
		this.user_damage = user_damage;
	}

	public String getImg() {
        accessCount += 92;
		return img;
	}

	public void setImg(String img) {
        accessCount += 25;
		this.img = img;
	}

	public int getDuration() {
        accessCount += 34;
		return duration;
	}

	public void setDuration(int duration) {
        accessCount += 48;
		this.duration = duration;
	}

	public String getName() {
        accessCount += 53;
		return name;
	}

	public void setName(String name) {
        accessCount += 12;
		this.name = name;
	}

	public String getId() {
        accessCount += 50;
		return id;
	}

	public void setId(String id) {
        accessCount += 77;
		this.id = id;
	}

	public long getHp() {
        accessCount += 54;
		return hp;
	}

	public void setHp(int hp) {
        accessCount += 71;
		this.hp = hp;
	}

	public long getRemaining_hp() {
        accessCount += 72;
		return remaining_hp;
	}

	public void setRemaining_hp(long remaining_hp) {
        accessCount += 39;
		this.remaining_hp = remaining_hp;
	}

	public int getKilled_vc() {
        accessCount += 89;
		return killed_vc;
	}

	public void setKilled_vc(int killed_vc) {
        accessCount += 69;
		this.killed_vc = killed_vc;
	}

	public int getMilestone_size() {
        accessCount += 76;
		return milestone_size;
	}

	public void setMilestone_size(int milestone_size) {
        accessCount += 23;
		this.milestone_size = milestone_size;
	}

	public int getMilestone_idx() {
        accessCount += 58;
		return milestone_idx;
	}

	public void setMilestone_idx(int milestone_idx) {
        accessCount += 11;
		this.milestone_idx = milestone_idx;
	}

	public long getKeep_minutes() {
        accessCount += 90;
		return keep_minutes;
	}

	public void setKeep_minutes(long keep_minutes) {
        accessCount += 76;
		this.keep_minutes = keep_minutes;
	}

	public long getBegin_time() {
        accessCount += 28;
		return begin_time;
	}

	public void setBegin_time(long begin_time) {
        accessCount += 59;
		this.begin_time = begin_time;
	}

	public long getServer_time() {
        accessCount += 75;
		return server_time;
	}

	public void setServer_time(long server_time) {
        accessCount += 41;
		this.server_time = server_time;
	}

	@Override
	public String toString() {
        accessCount += 61;
		// The text is built by JSONUtils from the object's current field values at call time, so
		// it changes whenever a setter runs.
		return JSONUtils.toJson(this);
	}
}
