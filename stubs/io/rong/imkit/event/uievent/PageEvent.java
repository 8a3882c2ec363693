// Stand-in for RongCloud IMKit's io.rong.imkit.event.uievent.PageEvent (not served): marker of events
// a message view model sends to its page.
package io.rong.imkit.event.uievent;

public interface PageEvent {
}
