/*
 * Whether the signed-in user is a companion (anchor), as the call screens ask it once when they
 * open.
 */
package com.elvedor.android.fragment

import com.elvedor.android.bean.isPeiPei

object IsPeiPeiCheck {
    @JvmStatic
    fun getInstance(): Boolean = isPeiPei()
}
