/*
 * Gift dialog callback that passes each chosen PPGiftItem straight to the fragment's
 * checkShowGiftStreakView, holding a strong fragment reference.
 */
package com.elvedor.android.fragment

import com.welnotix.android.cloudapi.result.PPGiftItem

internal class PPLiveFragmentGiftDialogAction(
  private val fragment: PPLiveFragment
) : Function1<PPGiftItem, Unit> {
  override fun invoke(gift: PPGiftItem) {
    fragment.checkShowGiftStreakView(gift)
  }
}
