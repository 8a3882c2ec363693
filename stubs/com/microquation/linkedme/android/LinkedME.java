/* Stand-in for the LinkedME deep-link SDK entry point: keeps its settings; no links arrive on their own. */
package com.microquation.linkedme.android;

import android.content.Context;

public class LinkedME {
    private static LinkedME instance;
    private final String key;
    private boolean immediate;
    private boolean privacyStatus;
    private String handleActivity;

    private LinkedME(String key) {
        this.key = key;
    }

    public static synchronized LinkedME getInstance(Context context, String key) {
        if (instance == null) {
            instance = new LinkedME(key);
        }
        return instance;
    }

    public static synchronized LinkedME getInstance() {
        return instance;
    }

    public LinkedME setImmediate(boolean immediate) {
        this.immediate = immediate;
        return this;
    }

    public void setPrivacyStatus(boolean agreed) {
        this.privacyStatus = agreed;
    }

    public void setHandleActivity(String activityClassName) {
        this.handleActivity = activityClassName;
    }
}
