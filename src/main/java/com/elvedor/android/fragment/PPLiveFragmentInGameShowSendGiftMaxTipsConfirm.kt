/*
 * Stateless confirm callback whose invoke discards its Boolean and performs no action.
 */
package com.elvedor.android.fragment

import kotlin.jvm.functions.Function1

internal object PPLiveFragmentInGameShowSendGiftMaxTipsConfirm : Function1<Boolean, Unit> {
  override fun invoke(isChecked: Boolean) {
  }
}
