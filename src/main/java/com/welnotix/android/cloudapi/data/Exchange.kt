/*
 * Nullable fields for one exchange offer: coin and happy bean counts, image and description.
 */
package com.welnotix.android.cloudapi.data

class Exchange {

    var coin:Int? = null

    var happy_bean:Int? = null

    var img:String? = null

    var desc:String? = null
}
