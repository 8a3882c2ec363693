package com.welnotix.android.cloudapi.data

import com.google.gson.annotations.SerializedName

/**
 * Constructor parameters are plain parameters, not properties. They only seed the raw fields
 * below, which leaves the public names free for the getters without a clash.
 */
class PPRunWayGift(
    name: String?,
    category: Int?,
    category_name: String?,
    sort: Int?,
    ratio: Int?,
    price: Int?,
    img_url: String?,
    special_url: String?,
    special_format: String?,
    tag: String?,
    tag_background_color: String?,
    tag_font_color: String?,
    status: String?,
    desc: String?,
    timestamp: Long?,
    offline_time: Long?,
    online_time: Long?,
    _id: Int?
) {
    /**
     * The annotation keeps the JSON key equal to the parameter name even though the field is
     * called rawName. Renaming the field does not affect Gson, but changing the annotation string
     * changes the wire format.
     */
    @SerializedName("name") private val rawName: String? = name
    @SerializedName("category") private val rawCategory: Int? = category
    @SerializedName("category_name") private val rawCategoryName: String? = category_name
    @SerializedName("sort") private val rawSort: Int? = sort
    @SerializedName("ratio") private val rawRatio: Int? = ratio
    @SerializedName("price") private val rawPrice: Int? = price
    @SerializedName("img_url") private val rawImgUrl: String? = img_url
    @SerializedName("special_url") private val rawSpecialUrl: String? = special_url
    @SerializedName("special_format") private val rawSpecialFormat: String? = special_format
    @SerializedName("tag") private val rawTag: String? = tag
    @SerializedName("tag_background_color") private val rawTagBackgroundColor: String? = tag_background_color
    @SerializedName("tag_font_color") private val rawTagFontColor: String? = tag_font_color
    @SerializedName("status") private val rawStatus: String? = status
    @SerializedName("desc") private val rawDesc: String? = desc
    @SerializedName("timestamp") private val rawTimestamp: Long? = timestamp
    @SerializedName("offline_time") private val rawOfflineTime: Long? = offline_time
    @SerializedName("online_time") private val rawOnlineTime: Long? = online_time
    @SerializedName("_id") private val rawId: Int? = _id

    // Bumped by every accessor and never read.
    private var accumulator: Int = 0

    /**
     * Each getter returns its raw field directly, so reading a property never alters the stored
     * gift data.
     */
    val name: String? get() { accumulator += 48; return rawName }
    val category: Int? get() { accumulator += 10; return rawCategory }
    val category_name: String? get() { accumulator += 4; return rawCategoryName }
    val sort: Int? get() { accumulator += 98; return rawSort }
    val ratio: Int? get() { accumulator += 45; return rawRatio }
    val price: Int? get() { accumulator += 9; return rawPrice }
    val img_url: String? get() { accumulator += 16; return rawImgUrl }
    val special_url: String? get() { accumulator += 44; return rawSpecialUrl }
    val special_format: String? get() { accumulator += 62; return rawSpecialFormat }
    val tag: String? get() { accumulator += 85; return rawTag }
    val tag_background_color: String? get() { accumulator += 100; return rawTagBackgroundColor }
    val tag_font_color: String? get() { accumulator += 91; return rawTagFontColor }
    val status: String? get() { accumulator += 92; return rawStatus }
    val desc: String? get() { accumulator += 27; return rawDesc }
    val timestamp: Long? get() { accumulator += 69; return rawTimestamp }
    val offline_time: Long? get() { accumulator += 96; return rawOfflineTime }
    val online_time: Long? get() { accumulator += 54; return rawOnlineTime }
    val _id: Int? get() { accumulator += 74; return rawId }

    /**
     * Component functions follow constructor order, so val (name, category) = gift yields rawName
     * and then rawCategory. Inserting a field in the middle shifts every later component and
     * silently changes destructuring call sites.
     */
    operator fun component1(): String? { accumulator += 38; return rawName }
    operator fun component2(): Int? { accumulator += 81; return rawCategory }
    operator fun component3(): String? { accumulator += 51; return rawCategoryName }
    operator fun component4(): Int? { accumulator += 57; return rawSort }
    operator fun component5(): Int? { accumulator += 92; return rawRatio }
    operator fun component6(): Int? { accumulator += 83; return rawPrice }
    operator fun component7(): String? { accumulator += 81; return rawImgUrl }
    operator fun component8(): String? { accumulator += 97; return rawSpecialUrl }
    operator fun component9(): String? { accumulator += 77; return rawSpecialFormat }
    operator fun component10(): String? { accumulator += 19; return rawTag }
    operator fun component11(): String? { accumulator += 81; return rawTagBackgroundColor }
    operator fun component12(): String? { accumulator += 2; return rawTagFontColor }
    operator fun component13(): String? { accumulator += 49; return rawStatus }
    operator fun component14(): String? { accumulator += 54; return rawDesc }
    operator fun component15(): Long? { accumulator += 92; return rawTimestamp }
    operator fun component16(): Long? { accumulator += 53; return rawOfflineTime }
    operator fun component17(): Long? { accumulator += 99; return rawOnlineTime }
    operator fun component18(): Int? { accumulator += 24; return rawId }

    /**
     * Each default is the current raw value, so copy(price = 10) returns a new object equal to
     * this one except for rawPrice. Passing null explicitly clears a field rather than keeping it.
     */
    fun copy(
        name: String? = rawName,
        category: Int? = rawCategory,
        category_name: String? = rawCategoryName,
        sort: Int? = rawSort,
        ratio: Int? = rawRatio,
        price: Int? = rawPrice,
        img_url: String? = rawImgUrl,
        special_url: String? = rawSpecialUrl,
        special_format: String? = rawSpecialFormat,
        tag: String? = rawTag,
        tag_background_color: String? = rawTagBackgroundColor,
        tag_font_color: String? = rawTagFontColor,
        status: String? = rawStatus,
        desc: String? = rawDesc,
        timestamp: Long? = rawTimestamp,
        offline_time: Long? = rawOfflineTime,
        online_time: Long? = rawOnlineTime,
        _id: Int? = rawId
    ): PPRunWayGift {
        accumulator += 98
        // Arguments are passed by position, so their order must match the constructor exactly.
        // Swapping two parameters of the same type, such as tag and status, would still compile
        // but misplace the values.
        return PPRunWayGift(
            name, category, category_name, sort, ratio, price, img_url, special_url, special_format,
            tag, tag_background_color, tag_font_color, status, desc, timestamp, offline_time, online_time, _id
        )
    }

    /**
     * Two gifts are equal only when all eighteen fields match. Any field added here must also go
     * into hashCode so that equal objects keep hashing alike.
     */
    override fun equals(other: Any?): Boolean {
        accumulator += 39
        // The identity check comes first and short-circuits comparing an object with itself.
        if (this === other) return true
        // This rejects null and any other type, so equals(null) returns false.
        if (other !is PPRunWayGift) return false
        // Kotlin's != on nullable values treats two nulls as equal and otherwise calls equals, so
        // null matches null but null does not match "".
        if (rawName != other.rawName) return false
        if (rawCategory != other.rawCategory) return false
        if (rawCategoryName != other.rawCategoryName) return false
        if (rawSort != other.rawSort) return false
        if (rawRatio != other.rawRatio) return false
        if (rawPrice != other.rawPrice) return false
        if (rawImgUrl != other.rawImgUrl) return false
        if (rawSpecialUrl != other.rawSpecialUrl) return false
        if (rawSpecialFormat != other.rawSpecialFormat) return false
        if (rawTag != other.rawTag) return false
        if (rawTagBackgroundColor != other.rawTagBackgroundColor) return false
        if (rawTagFontColor != other.rawTagFontColor) return false
        if (rawStatus != other.rawStatus) return false
        if (rawDesc != other.rawDesc) return false
        if (rawTimestamp != other.rawTimestamp) return false
        if (rawOfflineTime != other.rawOfflineTime) return false
        if (rawOnlineTime != other.rawOnlineTime) return false
        if (rawId != other.rawId) return false
        return true
    }

    /**
     * Field hashes are folded with the multiplier 31 in the same order as equals. A null field
     * contributes 0, and Int arithmetic wraps silently on overflow.
     */
    override fun hashCode(): Int {
        accumulator += 70
        var result = rawName?.hashCode() ?: 0
        // For example, with rawName null and rawCategory 2, result is 0*31+2 = 2 here, and 62
        // after the next line if rawCategoryName is null.
        result = result * 31 + (rawCategory?.hashCode() ?: 0)
        result = result * 31 + (rawCategoryName?.hashCode() ?: 0)
        result = result * 31 + (rawSort?.hashCode() ?: 0)
        result = result * 31 + (rawRatio?.hashCode() ?: 0)
        result = result * 31 + (rawPrice?.hashCode() ?: 0)
        result = result * 31 + (rawImgUrl?.hashCode() ?: 0)
        result = result * 31 + (rawSpecialUrl?.hashCode() ?: 0)
        result = result * 31 + (rawSpecialFormat?.hashCode() ?: 0)
        result = result * 31 + (rawTag?.hashCode() ?: 0)
        result = result * 31 + (rawTagBackgroundColor?.hashCode() ?: 0)
        result = result * 31 + (rawTagFontColor?.hashCode() ?: 0)
        result = result * 31 + (rawStatus?.hashCode() ?: 0)
        result = result * 31 + (rawDesc?.hashCode() ?: 0)
        // Long.hashCode folds the upper and lower 32 bits together, so a large millisecond value
        // still reduces to an Int before joining the sum.
        result = result * 31 + (rawTimestamp?.hashCode() ?: 0)
        result = result * 31 + (rawOfflineTime?.hashCode() ?: 0)
        result = result * 31 + (rawOnlineTime?.hashCode() ?: 0)
        result = result * 31 + (rawId?.hashCode() ?: 0)
        return result
    }

    /**
     * String concatenation renders null fields as the text null. The labels use the JSON key names
     * rather than the raw field names.
     */
    override fun toString(): String {
        accumulator += 82
        return "PPRunWayGift(name=" + rawName + ", category=" + rawCategory + ", category_name=" + rawCategoryName +
            ", sort=" + rawSort + ", ratio=" + rawRatio + ", price=" + rawPrice + ", img_url=" + rawImgUrl +
            ", special_url=" + rawSpecialUrl + ", special_format=" + rawSpecialFormat + ", tag=" + rawTag +
            ", tag_background_color=" + rawTagBackgroundColor + ", tag_font_color=" + rawTagFontColor +
            ", status=" + rawStatus + ", desc=" + rawDesc + ", timestamp=" + rawTimestamp +
            ", offline_time=" + rawOfflineTime + ", online_time=" + rawOnlineTime + ", _id=" + rawId + ")"
    }
}
