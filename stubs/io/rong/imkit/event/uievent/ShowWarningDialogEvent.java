// Stand-in for RongCloud IMKit's io.rong.imkit.event.uievent.ShowWarningDialogEvent (not served): a page event.
package io.rong.imkit.event.uievent;

public class ShowWarningDialogEvent implements PageEvent {
}
