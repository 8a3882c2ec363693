// Stand-in for RongCloud IMKit's io.rong.imkit.event.uievent.InputBarEvent (not served): ask the input
// bar to do something (e.g. put a recalled text back for re-editing).
package io.rong.imkit.event.uievent;

public class InputBarEvent implements PageEvent {
    public enum Type { ReEdit, ShowMoreMenu, HideMoreMenu, ActiveMoreMenu, InactiveMoreMenu }

    public Type mType;
    public String mExtra;

    public InputBarEvent(Type type, String extra) {
        this.mType = type;
        this.mExtra = extra;
    }
}
