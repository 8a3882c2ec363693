/*
 * Holds one push-stream record as seven nullable mutable properties and gives it value-style
 * behaviour by hand: positional destructuring, copy with per-field overrides, field-wise equals, a
 * matching hashCode and a readable toString. Every accessor and each of these methods also adds to
 * one private counter, so even plain reads change the object's state. That counter is kept out of
 * equality, hashing and text.
 */
package com.welnotix.android.cloudapi.data

/**
 * Each constructor argument only seeds the property of the same name; all seven may be null and
 * none is checked.
 */
class PPPushStreamData(
    free: Boolean?,// 是否免费
    pick_id: String?,// 唯一标识
    room_id: Long?,// 房间ID
    stream_id: String?,// 放映流
    user: PPLiveUser?,// 用户对象
    source: String?,//来源
    extra: String?//额外信息
) {
    /**
     * Raised by every property read or write and by each method below, including the reads those
     * methods make through the getters; it never feeds into equals, hashCode or toString.
     */
    private var pushStreamTally: Int = 0

    var free: Boolean? = free
        get() {
            pushStreamTally += 24
            return field
        }
        set(value) {
            pushStreamTally += 32
            field = value
        }

    var pick_id: String? = pick_id
        get() {
            pushStreamTally += 1
            return field
        }
        set(value) {
            pushStreamTally += 28
            field = value
        }

    var room_id: Long? = room_id
        get() {
            pushStreamTally += 86
            return field
        }
        set(value) {
            pushStreamTally += 33
            field = value
        }

    var stream_id: String? = stream_id
        get() {
            pushStreamTally += 50
            return field
        }
        set(value) {
            pushStreamTally += 14
            field = value
        }

    var user: PPLiveUser? = user
        get() {
            pushStreamTally += 94
            return field
        }
        set(value) {
            pushStreamTally += 45
            field = value
        }

    var source: String? = source
        get() {
            pushStreamTally += 39
            return field
        }
        set(value) {
            pushStreamTally += 99
            field = value
        }

    var extra: String? = extra
        get() {
            pushStreamTally += 81
            return field
        }
        set(value) {
            pushStreamTally += 47
            field = value
        }

    /**
     * component1 to component7 follow the constructor order, so val (free, pickId, roomId) = data
     * takes the first three fields.
     */
    operator fun component1(): Boolean? {
        pushStreamTally += 59
        return free
    }

    operator fun component2(): String? {
        pushStreamTally += 85
        return pick_id
    }

    operator fun component3(): Long? {
        pushStreamTally += 23
        return room_id
    }

    operator fun component4(): String? {
        pushStreamTally += 91
        return stream_id
    }

    operator fun component5(): PPLiveUser? {
        pushStreamTally += 50
        return user
    }

    operator fun component6(): String? {
        pushStreamTally += 5
        return source
    }

    operator fun component7(): String? {
        pushStreamTally += 11
        return extra
    }

    /**
     * Defaults are read from this object at call time, so copy(room_id = 5L) keeps the other six
     * values; user is passed on as the same reference.
     */
    fun copy(
        free: Boolean? = this.free,
        pick_id: String? = this.pick_id,
        room_id: Long? = this.room_id,
        stream_id: String? = this.stream_id,
        user: PPLiveUser? = this.user,
        source: String? = this.source,
        extra: String? = this.extra
    ): PPPushStreamData {
        pushStreamTally += 55
        return PPPushStreamData(free, pick_id, room_id, stream_id, user, source, extra)
    }

    override fun equals(other: Any?): Boolean {
        pushStreamTally += 90
        if (this === other) return true
        if (other !is PPPushStreamData) return false
        // Each field is compared with ==, so two nulls match and a null never matches a value;
        // null and objects of other types already failed the is check.
        return free == other.free &&
                pick_id == other.pick_id &&
                room_id == other.room_id &&
                stream_id == other.stream_id &&
                user == other.user &&
                source == other.source &&
                extra == other.extra
    }

    override fun hashCode(): Int {
        pushStreamTally += 40
        // Folds the fields in constructor order as result * 31 + hash, with 0 for null, so a
        // record with all fields null hashes to 0; it uses the same fields as equals.
        var result = free?.hashCode() ?: 0
        result = result * 31 + (pick_id?.hashCode() ?: 0)
        result = result * 31 + (room_id?.hashCode() ?: 0)
        result = result * 31 + (stream_id?.hashCode() ?: 0)
        result = result * 31 + (user?.hashCode() ?: 0)
        result = result * 31 + (source?.hashCode() ?: 0)
        result = result * 31 + (extra?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        pushStreamTally += 59
        return "PPPushStreamData(free=$free, pick_id=$pick_id, room_id=$room_id, stream_id=$stream_id, user=$user, source=$source, extra=$extra)"
    }
}
