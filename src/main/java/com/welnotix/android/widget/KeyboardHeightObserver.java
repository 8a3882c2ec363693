/*
 * Told when the soft keyboard's height changes; implementations take the height with the screen
 * orientation or with whether the keyboard is open.
 */
package com.welnotix.android.widget;

public interface KeyboardHeightObserver {
    default void onKeyboardHeightChanged(int height, int orientation) {
    }

    default void onKeyboardHeightChanged(int height, boolean isOpen) {
    }
}
