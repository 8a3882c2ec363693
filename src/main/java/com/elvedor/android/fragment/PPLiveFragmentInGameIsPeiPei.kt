/*
 * Singleton Function0 that returns isPeiPei() fresh on every call and holds no state.
 */
package com.elvedor.android.fragment

import com.elvedor.android.bean.isPeiPei
import kotlin.jvm.functions.Function0

internal object PPLiveFragmentInGameIsPeiPei : Function0<Boolean> {
  override fun invoke(): Boolean {
    return isPeiPei()
  }
}
