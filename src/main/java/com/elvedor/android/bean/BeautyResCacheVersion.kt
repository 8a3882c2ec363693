/*
 * Immutable pair of a nullable resource URL and version code; data-class equality compares only
 * these two.
 */
package com.elvedor.android.bean

data class BeautyResCacheVersion(val url: String?, val version_code: Int?) {

    private var accessCount:Int=0
}
