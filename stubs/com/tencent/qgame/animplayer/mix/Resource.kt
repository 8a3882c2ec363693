/* Stand-in for VAP's mix resource: a tagged image or text slot in the clip. */
package com.tencent.qgame.animplayer.mix

import android.graphics.Bitmap

class Resource(val tag: String) {
    var bitmap: Bitmap? = null
    var text: String? = null
}
