/*
 * Immutable set of nullable key configuration strings, compared by value.
 */
package com.elvedor.android.bean

data class ShumeiKeyConfig(
    val app_id: String?,
    val shumei_orga: String?,
    val shumei_ainfo: String?,
    val shumei_public_key: String?,
)
