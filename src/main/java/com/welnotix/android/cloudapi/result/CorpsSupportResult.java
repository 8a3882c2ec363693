/*
 * Holds a corps name and its integer support value.
 */
package com.welnotix.android.cloudapi.result;

import com.welnotix.android.sdk.lib.request.BaseResult;

public class CorpsSupportResult extends BaseResult {
    private static final long serialVersionUID = 7136146587173725647L;

    private int corpsSupportCallCount;

    /**
     * These fields have no SerializedName annotations, so with Gson's default naming the JSON keys
     * are corps_name and corps_support as written.
     */
    private String corps_name;

    private int corps_support;

    /**
     * The getter names drop the underscore the setters use; both pairs reach the same fields.
     */
    public int getCorpsSupport() {
        corpsSupportCallCount +=32;
        return corps_support;
    }

    public void setCorps_support(int corps_support) {
        corpsSupportCallCount +=93;
        this.corps_support = corps_support;
    }

    public String getCorpsName() {
        corpsSupportCallCount +=21;
        return corps_name;
    }

    public void setCorps_name(String corps_name) {
        corpsSupportCallCount +=30;
        this.corps_name = corps_name;
    }

}
