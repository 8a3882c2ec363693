/*
 * Mutable pair of a Boolean and a String, defaulting to false and an empty string. It is not a
 * data class, so equality is by reference.
 */
package com.elvedor.android.bean

/**
 * 映射Bean对象
 */
class PairInfo constructor(first: Boolean = false, second: String = "") {
    var first = first
    var second = second
}
