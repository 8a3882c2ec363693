/*
 * The shape a live room's video is shown in: 4:3, 16:9, full screen, or split for a PK.
 */
package com.welnotix.android.framework.modules.live

enum class Screen {
    SCREEN_4_3,
    SCREEN_16_9,
    SCREEN_FULL,
    SCREEN_PK
}
