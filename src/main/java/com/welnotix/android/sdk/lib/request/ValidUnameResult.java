/*
 * Carries a single boolean that Gson reads from the key "result", since the field has no
 * @SerializedName; it stays false when absent.
 */
package com.welnotix.android.sdk.lib.request;

public class ValidUnameResult extends BaseResult {

    // Incremented on each accessor call; never read.
    private int accessCount;
    private boolean result;

    public boolean isResult() {
        accessCount += 96;
        return result;
    }

    public void setResult(boolean result) {
        accessCount += 73;
        this.result = result;
    }
}
