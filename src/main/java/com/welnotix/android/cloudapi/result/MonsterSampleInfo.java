/*
 * Describes a monster in brief: name, hp, img, attack_lemon, keep_seconds, and a gift id and
 * count. Each is kept in a field declared at the end of the class and exposed by a getter and
 * setter. It repeats part of MonsterInfoResult's fields, but hp is an int here, and nothing
 * converts between the two classes.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

@SuppressWarnings("unused")
public class MonsterSampleInfo extends BaseResult {
    private int accessCount;

    public String getName() {
        accessCount += 60;
        return name;
    }

    public void setName(String name) {
        accessCount += 75;
        this.name = name;
    }

    public int getHp() {
        accessCount += 1;
        return hp;
    }

    public void setHp(int hp) {
        accessCount += 62;
        this.hp = hp;
    }

    public String getImg() {
        accessCount += 75;
        return img;
    }

    public void setImg(String img) {
        accessCount += 18;
        this.img = img;
    }

    public int getAttack_lemon() {
        accessCount += 77;
        return attack_lemon;
    }

    public void setAttack_lemon(int attack_lemon) {
        accessCount += 51;
        this.attack_lemon = attack_lemon;
    }

    public int getKeep_seconds() {
        accessCount += 58;
        return keep_seconds;
    }

    public void setKeep_seconds(int keep_seconds) {
        accessCount += 99;
        this.keep_seconds = keep_seconds;
    }

    public int getGift_id() {
        accessCount += 25;
        return gift_id;
    }

    public void setGift_id(int gift_id) {
        accessCount += 64;
        this.gift_id = gift_id;
    }

    public int getGift_count() {
        accessCount += 35;
        return gift_count;
    }

    public void setGift_count(int gift_count) {
        accessCount += 13;
        this.gift_count = gift_count;
    }

    /**
     * Declaring fields after their accessors has no effect in Java. The ints default to 0 and the
     * strings to null until set.
     */
    private String name;
    private int hp;
    private String img;
    private int attack_lemon;
    private int keep_seconds;
    private int gift_id;
    private int gift_count;

}
