/*
 * Releases drawables held by views so their images can be reclaimed. clearSvgaView acts on an SVGA
 * view only when the PropertiesUtils switch allows it. recycleViews walks a view tree, clearing
 * backgrounds and image drawables and counting the children it visits in recycledViewCount. Both
 * methods catch exceptions and only log them.
 */
package com.welnotix.android.framework.utils

import android.os.Build
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import com.welnotix.android.sdk.lib.util.LogUtils
import com.welnotix.android.sdk.lib.util.PropertiesUtils
import com.opensource.svgaplayer.SVGAImageView

object ClearUtils {

    @JvmStatic
    fun clearSvgaView(mSVGAPlayView: SVGAImageView) {

        // When the switch is off the view is left untouched; otherwise c() is called and any
        // exception it throws is logged, not rethrown.
        var isSvgaViewRecyle = PropertiesUtils.isSvgaRecycleEnabled()
        LogUtils.logDebug("RoomGiftPlayManager", "svga 回收开关 = $isSvgaViewRecyle")
        if (!isSvgaViewRecyle) {
            return
        }

        try {
            mSVGAPlayView.c()
        } catch (e: Exception) {
            LogUtils.logError("error", Log.getStackTraceString(e))
        }
    }

    @JvmStatic
    fun recycleViews(root: ViewGroup) {
        try {
            val childCount = root.childCount
            for (i in 0 until childCount) {
                // Counts every child at every depth and is never reset here, so the total keeps
                // growing across calls.
                recycledViewCount++
                val view = root.getChildAt(i)
                if (view is ViewGroup) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.background = null
                    }
                    recycleViews(view)
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        view.background = null
                    }
                    if (view is ImageView) {
                        view.setImageDrawable(null)
                    }
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    var recycledViewCount: Int = 0


}
