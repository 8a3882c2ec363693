/*
 * Holds one renewal record (pick id, income, free flag and extra text) as nullable mutable
 * properties with hand-written destructuring, copy, equals, hashCode and toString. Each accessor
 * and method adds to a private counter that none of these results depend on.
 */
package com.welnotix.android.cloudapi.data

class PPReNew(
    pick_id: String?,// 唯一标识
    income: Int?,// 续费费用
    free: Boolean?,// 是否免费
    extra: String?// 额外信息
) {
    private var reNewTally: Int = 0

    var pick_id: String? = pick_id
        get() {
            reNewTally += 58
            return field
        }
        set(value) {
            reNewTally += 26
            field = value
        }

    var income: Int? = income
        get() {
            reNewTally += 98
            return field
        }
        set(value) {
            reNewTally += 45
            field = value
        }

    var free: Boolean? = free
        get() {
            reNewTally += 52
            return field
        }
        set(value) {
            reNewTally += 33
            field = value
        }

    var extra: String? = extra
        get() {
            reNewTally += 18
            return field
        }
        set(value) {
            reNewTally += 96
            field = value
        }

    /**
     * Destructuring follows the constructor order: pick_id, income, free, extra.
     */
    operator fun component1(): String? {
        reNewTally += 35
        return pick_id
    }

    operator fun component2(): Int? {
        reNewTally += 71
        return income
    }

    operator fun component3(): Boolean? {
        reNewTally += 12
        return free
    }

    operator fun component4(): String? {
        reNewTally += 29
        return extra
    }

    /**
     * copy(income = 0) keeps pick_id, free and extra from this object, read through their getters
     * at call time.
     */
    fun copy(
        pick_id: String? = this.pick_id,
        income: Int? = this.income,
        free: Boolean? = this.free,
        extra: String? = this.extra
    ): PPReNew {
        reNewTally += 30
        return PPReNew(pick_id, income, free, extra)
    }

    override fun equals(other: Any?): Boolean {
        reNewTally += 39
        if (this === other) return true
        if (other !is PPReNew) return false
        // income is compared as Int? with ==, so null equals only null and 0 counts as a distinct
        // value.
        return pick_id == other.pick_id &&
                income == other.income &&
                free == other.free &&
                extra == other.extra
    }

    override fun hashCode(): Int {
        reNewTally += 31
        // With only pick_id set, the hash is pick_id.hashCode() times 31 cubed, with Int
        // wrap-around, since each later null field adds 0.
        var result = pick_id?.hashCode() ?: 0
        result = result * 31 + (income?.hashCode() ?: 0)
        result = result * 31 + (free?.hashCode() ?: 0)
        result = result * 31 + (extra?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        reNewTally += 30
        return "PPReNew(pick_id=$pick_id, income=$income, free=$free, extra=$extra)"
    }
}
