/* Stand-in for VAP's ScaleType: how the clip fits the view. */
package com.tencent.qgame.animplayer.util

enum class ScaleType {
    FIT_XY, FIT_CENTER, CENTER_CROP
}
