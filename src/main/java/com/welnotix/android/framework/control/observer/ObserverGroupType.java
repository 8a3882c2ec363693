/*
 * Kinds of observer groups that DataChangeNotification can drop at once (the main screen's).
 */
package com.welnotix.android.framework.control.observer;

public enum ObserverGroupType {
    MAIN_ACTIVITY
}
