/*
 * Holds settings with built-in defaults: a read switch, a maximum read length, a regular
 * expression and an index. The initializers supply those values whenever a setter is not called or
 * a key is not parsed.
 */
package com.welnotix.android.cloudapi.data;

import java.io.Serializable;

public class InviteCodeClipConfig implements Serializable {
    public boolean isCanRead() {
        return canRead;
    }

    public void setCanRead(boolean canRead) {
        this.canRead = canRead;
    }

    public int getMaxReadLength() {
        return maxReadLength;
    }

    public void setMaxReadLength(int maxReadLength) {
        this.maxReadLength = maxReadLength;
    }

    public String getMatch_regex() {
        return match_regex;
    }

    public void setMatch_regex(String match_regex) {
        this.match_regex = match_regex;
    }

    public int getArrayIndex() {
        return arrayIndex;
    }

    public void setArrayIndex(int arrayIndex) {
        this.arrayIndex = arrayIndex;
    }

    private boolean canRead = true;
    private int maxReadLength = 500;
    /**
     * The lookbehind keeps the opening 【 out of the match, which then runs up to the next 】; for
     * "ab【X1】cd" the match is X1.
     */
    private String match_regex = "(?<=【)[^】]+";
    private int arrayIndex = 1;
}
