/*
 * Colour themes of the live room: full-screen video, black panels, light white panels.
 */
package com.welnotix.android.theme_manager;

public enum ThemeEnum {
    FullScreen,
    Black,
    LightWhite
}
