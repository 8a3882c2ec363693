// Stand-in for RongCloud IMKit's io.rong.imkit.event.uievent.ToastEvent (not served): show a toast.
package io.rong.imkit.event.uievent;

public class ToastEvent implements PageEvent {
    private final String message;

    public ToastEvent(String message) { this.message = message; }

    public String getMessage() { return message; }
}
