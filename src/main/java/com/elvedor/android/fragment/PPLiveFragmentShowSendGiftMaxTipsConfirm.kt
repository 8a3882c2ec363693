/*
 * Confirm callback for gift-limit tips; invoke ignores its argument and does nothing.
 */
package com.elvedor.android.fragment

import kotlin.jvm.functions.Function1

internal object PPLiveFragmentShowSendGiftMaxTipsConfirm : Function1<Boolean, Unit> {
  override fun invoke(isChecked: Boolean) {
  }
}
