/*
 * Request body with optional prices and a cupid flag, each defaulting to null.
 */
package com.welnotix.android.cloudapi.data

data class PriceUpdateBody(
    val pick_price: Int? = null,
    val audio_price: Int? = null,
    val im_price: Int? = null,
    val set_cupid: Boolean? = null
)
