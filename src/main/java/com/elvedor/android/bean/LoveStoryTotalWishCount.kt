/*
 * Holds a single count, which defaults to 0 when it is never set.
 */
package com.elvedor.android.bean

class LoveStoryTotalWishCount {

    var count: Int = 0
}
