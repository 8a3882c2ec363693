/*
 * What a list's empty view shows: loading, no data, request failed, network off, login needed.
 */
package com.welnotix.android.widget.common.refresh.hint;

public enum HintState {
    LOADING,
    NO_DATA,
    FAILED,
    WIFI_OFF,
    ACCESS_RESTRICT
}
