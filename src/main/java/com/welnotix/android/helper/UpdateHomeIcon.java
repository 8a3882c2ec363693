/*
 * Single-method callback interface; the shown code places no constraint on what updateIcon does.
 */
package com.welnotix.android.helper;

public interface UpdateHomeIcon {

    public void updateIcon();
}
