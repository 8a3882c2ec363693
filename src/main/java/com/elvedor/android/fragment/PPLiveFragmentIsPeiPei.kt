/*
 * Stateless singleton that wraps isPeiPei as a Function0, re-evaluating it on each call.
 */
package com.elvedor.android.fragment

import com.elvedor.android.bean.isPeiPei
import kotlin.jvm.functions.Function0

internal object PPLiveFragmentIsPeiPei : Function0<Boolean> {
  override fun invoke(): Boolean {
    return isPeiPei()
  }
}
