/*
 * Groups of command targets that are unregistered together (all targets of the main screen).
 */
package com.welnotix.android.framework.control.command;

public enum GroupID {
    MAIN_ACTIVITY
}
