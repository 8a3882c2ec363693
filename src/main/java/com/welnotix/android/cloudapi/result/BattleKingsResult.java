/*
 * One battle of the PK "battle kings" game as the room message carries it: the monster's damage
 * so far and the battle's ids and times.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class BattleKingsResult extends BaseResult {

    private int monster_damage;
    private long monster_blood;
    private long battle_id;
    private long start_time;
    private long end_time;

    public int getMonster_damage() { return monster_damage; }
    public void setMonster_damage(int monster_damage) { this.monster_damage = monster_damage; }
    public long getMonster_blood() { return monster_blood; }
    public void setMonster_blood(long monster_blood) { this.monster_blood = monster_blood; }
    public long getBattle_id() { return battle_id; }
    public void setBattle_id(long battle_id) { this.battle_id = battle_id; }
    public long getStart_time() { return start_time; }
    public void setStart_time(long start_time) { this.start_time = start_time; }
    public long getEnd_time() { return end_time; }
    public void setEnd_time(long end_time) { this.end_time = end_time; }
}
