/*
 * A receiver whose gifts are tracked on screen, keyed by its track id.
 */
package com.welnotix.android.cloudapi.result;

public interface GiftTrackInterface {
    long getGiftTrackId();
}
