// Stand-in for RongCloud IMKit's io.rong.imkit.event.uievent.PageDestroyEvent (not served): a page event.
package io.rong.imkit.event.uievent;

public class PageDestroyEvent implements PageEvent {
}
