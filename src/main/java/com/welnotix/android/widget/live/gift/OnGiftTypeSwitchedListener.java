/*
 * Receives page-position changes and category switches from the gift pager.
 */
package com.welnotix.android.widget.live.gift;

public interface OnGiftTypeSwitchedListener {

    void onPageSwitched(int pageIndex);

    void onCategorySwitched(long cid);

}
