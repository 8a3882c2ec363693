/*
 * Plain holder of four integer fields, each defaulting to zero when unset.
 */
package com.welnotix.android.cloudapi.data

class SessionRisingPourings {
    /**
     * 入门
     */
    var NEW_HAND: Int = 0

    var STANDARD: Int = 0

    var MANITO: Int = 0

    /**
     * 高级
     */
    var ADVANCED: Int = 0
}
