/*
 * Stores two int counts, got_lemon and got_prop, each with a getter and setter and no other logic.
 * Both read as 0 until set.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

@SuppressWarnings("unused")
public class MonsterGotProp extends BaseResult {
    private int accessCount;
    /**
     * The same names exist in MonsterInfoResult, where they are held as long rather than int.
     */
    private int got_lemon;
    private int got_prop;

    public int getGot_lemon() {
        accessCount += 34;
        return got_lemon;
    }

    public void setGot_lemon(int got_lemon) {
        accessCount += 58;
        this.got_lemon = got_lemon;
    }

    public int getGot_prop() {
        accessCount += 4;
        return got_prop;
    }

    public void setGot_prop(int got_prop) {
        accessCount += 91;
        this.got_prop = got_prop;
    }

}
