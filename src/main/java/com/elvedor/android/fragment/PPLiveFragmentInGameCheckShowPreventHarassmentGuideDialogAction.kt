/*
 * Guide-dialog callback for PPLiveFragmentInGame. The Boolean it receives plays no part. The
 * isNobility flag fixed at construction sends nobility users to SettingsActivity, and sends others
 * to the noble web page.
 */
package com.elvedor.android.fragment

import android.content.Intent
import com.welnotix.android.activity.settings.SettingsActivity
import com.welnotix.android.framework.modules.usersystem.NobilityLevel
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import kotlin.jvm.functions.Function1

internal class PPLiveFragmentInGameCheckShowPreventHarassmentGuideDialogAction(
  private val isNobility: Boolean,
  private val game: PPLiveFragmentInGame
) : Function1<Boolean, Unit> {
  override fun invoke(isChecked: Boolean) {
    // game.context serves as the Intent's context here, so game must still be attached when the
    // dialog fires.
    if (isNobility) {
      game.startActivity(
        Intent(game.context, SettingsActivity::class.java)
      )
    } else {
      // The URL is built from NOBLE_URL plus "?type=" and the level value of
      // NobilityLevel.LEVEL_2.
      CommonWebActivity.launch(game.context, PPConstant.NOBLE_URL + "?type=" + NobilityLevel.LEVEL_2.level)
    }
  }
}
