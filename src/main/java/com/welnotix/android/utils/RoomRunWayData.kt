/*
 * Holds one shared, mutable LinkedList of untyped items, exposed to Java as a static field; it
 * contains no logic of its own.
 */
package com.welnotix.android.utils

import java.util.LinkedList

object RoomRunWayData {
    @JvmField
    var runWayQueue: LinkedList<Any> = LinkedList()
}
