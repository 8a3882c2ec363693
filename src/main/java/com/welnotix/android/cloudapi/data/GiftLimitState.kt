/*
 * Nullable limit flag that starts as false but can still be set to null.
 */
package com.welnotix.android.cloudapi.data

class GiftLimitState {

  var isLimit: Boolean? = false
}
