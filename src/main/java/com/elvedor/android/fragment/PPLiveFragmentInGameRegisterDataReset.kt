/*
 * Stateless callback that ignores its Boolean and calls a(0) on the Int-typed EVENT_ACCEPT
 * LiveEventBus channel.
 */
package com.elvedor.android.fragment

import com.jeremyliao.liveeventbus.LiveEventBus
import com.elvedor.android.PPConstant
import kotlin.jvm.functions.Function1

internal object PPLiveFragmentInGameRegisterDataReset : Function1<Boolean, Unit> {
  override fun invoke(isChecked: Boolean) {
    LiveEventBus.get(PPConstant.EVENT_ACCEPT, Int::class.java).post(0)
  }
}
