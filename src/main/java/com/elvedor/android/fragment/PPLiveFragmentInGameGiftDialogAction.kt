/*
 * Passes the picked PPGiftItem from the gift dialog to the game fragment's
 * checkShowGiftStreakView, keeping the fragment referenced.
 */
package com.elvedor.android.fragment

import com.welnotix.android.cloudapi.result.PPGiftItem
import kotlin.jvm.functions.Function1

internal class PPLiveFragmentInGameGiftDialogAction(
  private val game: PPLiveFragmentInGame
) : Function1<PPGiftItem, Unit> {
  override fun invoke(gift: PPGiftItem) {
    game.checkShowGiftStreakView(gift)
  }
}
