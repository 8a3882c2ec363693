/*
 * Plain holder for one hit's result: an int damage amount and whether it was critical, defaulting
 * to 0 and false.
 */
package com.welnotix.android.cloudapi.result;

public class HitDamageInfo {
    private int damage;
    private boolean crit;

    public int getDamage() {
        return damage;
    }

    public void setDamage(int damage) {
        this.damage = damage;
    }

    public boolean isCrit() {
        return crit;
    }

    public void setCrit(boolean crit) {
        this.crit = crit;
    }
}
