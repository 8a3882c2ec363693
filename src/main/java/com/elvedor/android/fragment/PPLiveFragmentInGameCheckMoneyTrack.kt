/*
 * Singleton callback that calls SensorsUtils' reportScreenEnd with the fixed id "Aftc001" each
 * time it runs.
 */
package com.elvedor.android.fragment

import com.welnotix.android.framework.support.sensors.SensorsUtils
import kotlin.jvm.functions.Function0

internal object PPLiveFragmentInGameCheckMoneyTrack : Function0<Unit> {
  override fun invoke() {
    SensorsUtils.getInstance().reportScreenEnd("Aftc001")
  }
}
