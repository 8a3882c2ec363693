/*
 * A screen that can be told to refresh its data (after login or logout).
 */
package com.welnotix.android.helper;

public interface Updatable {

    void update();
}
