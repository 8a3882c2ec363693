/*
 * A view that restyles itself when the live room's theme changes.
 */
package com.welnotix.android.theme_manager;

public interface OnThemeChangeObserver {

    void onThemeChanged(ThemeEnum theme);
}
