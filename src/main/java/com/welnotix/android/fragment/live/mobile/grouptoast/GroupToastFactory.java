/*
 * Maps a string key to a new instance of one of the four tip subclasses. Each call builds a fresh
 * object, so no tip instance is shared between events.
 */
package com.welnotix.android.fragment.live.mobile.grouptoast;

public class GroupToastFactory {
    public static final String ENTRY_TOAST_KEY = "ENTRY_TOAST";
    public static final String FIRST_TALK_TOAST_KEY = "FIRST_TALK_TOAST";
    public static final String THIRTY_ARRIVED_TOAST_KEY = "THIRTY_ARRIVED_TOAST";
    public static final String FIRST_GIFT_TOAST_KEY = "FIRST_GIFT_TOAST";

    public static GroupToast create(String key) {
        switch (key) {
            case ENTRY_TOAST_KEY:
                return new EntryGroupToast();
            case FIRST_TALK_TOAST_KEY:
                return new FirstTalkGroupToast();
            case FIRST_GIFT_TOAST_KEY:
                return new FirstGiftGroupToast();
            case THIRTY_ARRIVED_TOAST_KEY:
                return new ThirtyMinitesGroupToast();
            // Unknown keys return null. A null key throws NullPointerException at the switch,
            // because switching on a String dereferences it.
            default:
                return null;
        }
    }
}
