/* Stand-in for VAP's AnimConfig: the size, frame rate and frame count of the clip being played. */
package com.tencent.qgame.animplayer

class AnimConfig {
    var width: Int = 0
    var height: Int = 0
    var fps: Int = 25
    var totalFrames: Int = 50
}
