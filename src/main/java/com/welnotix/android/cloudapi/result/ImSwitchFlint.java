/*
 * Holds a main on/off flag plus a map of named Android switches. getAndroid_switch_map stores an
 * empty HashMap when no map was set, so the map is never null, but a missing key still yields a
 * null Boolean that must not be unboxed.
 */
package com.welnotix.android.cloudapi.result;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ImSwitchFlint implements Serializable {
    private boolean main_switch;
    private Map<String, Boolean> android_switch_map;

    public boolean isMain_switch() {
        return main_switch;
    }

    public void setMain_switch(boolean main_switch) {
        this.main_switch = main_switch;
    }

    public Map<String, Boolean> getAndroid_switch_map() {
        if (android_switch_map == null){
            android_switch_map = new HashMap<>();
        }
        return android_switch_map;
    }

    public void setAndroid_switch_map(Map<String, Boolean> android_switch_map) {
        this.android_switch_map = android_switch_map;
    }
}
