/*
 * Listener of DataChangeNotification: told on the main thread when data under an IssueKey it
 * registered for has changed, with the event's payload.
 */
package com.welnotix.android.framework.control.observer;

public interface OnDataChangeObserver {

    void onDataChanged(IssueKey key, Object value);
}
