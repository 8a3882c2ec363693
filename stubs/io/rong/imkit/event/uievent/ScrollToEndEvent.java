// Stand-in for RongCloud IMKit's io.rong.imkit.event.uievent.ScrollToEndEvent (not served): a page event.
package io.rong.imkit.event.uievent;

public class ScrollToEndEvent implements PageEvent {
}
