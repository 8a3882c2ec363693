/*
 * Callback for the anti-harassment guide dialog. It ignores its Boolean argument, and the
 * isNobility flag captured at construction chooses where the user goes. Nobility users open
 * SettingsActivity, and everyone else opens the noble web page in CommonWebActivity.
 */
package com.elvedor.android.fragment

import android.content.Intent
import com.welnotix.android.activity.settings.SettingsActivity
import com.welnotix.android.framework.modules.usersystem.NobilityLevel
import com.elvedor.android.PPConstant
import com.elvedor.android.activity.CommonWebActivity
import kotlin.jvm.functions.Function1

internal class PPLiveFragmentCheckShowPreventHarassmentGuideDialogAction(
  private val isNobility: Boolean,
  private val fragment: PPLiveFragment
) : Function1<Boolean, Unit> {
  /**
   * Ignores isChecked, so the same action runs whatever the dialog passes.
   */
  override fun invoke(isChecked: Boolean) {
    if (isNobility) {
      fragment.startActivity(
        Intent(fragment.context, SettingsActivity::class.java)
      )
    } else {
      // Non-nobility users get NOBLE_URL with LEVEL_2's getLevel() value appended as the type
      // query parameter.
      CommonWebActivity.launch(fragment.context, PPConstant.NOBLE_URL + "?type=" + NobilityLevel.LEVEL_2.level)
    }
  }
}
