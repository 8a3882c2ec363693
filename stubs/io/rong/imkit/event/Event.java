// Stand-in for RongCloud IMKit's io.rong.imkit.event.Event (not served): shared page events.
package io.rong.imkit.event;

import io.rong.imkit.event.uievent.PageEvent;
import io.rong.imkit.widget.refresh.constant.RefreshState;

public class Event {
    /** A refresh or load-more finished. */
    public static class RefreshEvent implements PageEvent {
        public RefreshState state;

        public RefreshEvent(RefreshState state) {
            this.state = state;
        }

        public RefreshState getState() { return state; }
    }
}
