// Stand-in for RongCloud IMKit's io.rong.imkit.event.uievent.ScrollMentionEvent (not served): a page event.
package io.rong.imkit.event.uievent;

public class ScrollMentionEvent implements PageEvent {
}
