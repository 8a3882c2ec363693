/* Stand-in for RollingTextView's Strategy, under the one-letter name callers use: b() the plain strategy (each column rolls through the char order from old to new). */
package com.yy.mobile.rollingtextview.strategy

/** How a column picks the characters it rolls through. */
interface CharOrderStrategy {
    /** Characters shown from old to new for one column. */
    fun path(from: Char, to: Char, orders: List<String>): List<Char>
}

object Strategy {
    private val normal = object : CharOrderStrategy {
        override fun path(from: Char, to: Char, orders: List<String>): List<Char> {
            if (from == to) return listOf(to)
            for (order in orders) {
                val i = order.indexOf(from)
                val j = order.indexOf(to)
                if (i >= 0 && j >= 0) {
                    return if (i <= j) order.substring(i, j + 1).toList() else order.substring(j, i + 1).reversed().toList()
                }
            }
            return listOf(from, to)
        }
    }

    /** The plain strategy. */
    @JvmStatic
    fun b(): CharOrderStrategy = normal
}
