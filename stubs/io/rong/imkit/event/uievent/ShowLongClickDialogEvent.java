// Stand-in for RongCloud IMKit's io.rong.imkit.event.uievent.ShowLongClickDialogEvent (not served): a page event.
package io.rong.imkit.event.uievent;

public class ShowLongClickDialogEvent implements PageEvent {
}
