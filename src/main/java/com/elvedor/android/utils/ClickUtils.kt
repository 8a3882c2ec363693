/*
 * Filters repeated clicks. A click is rejected when it comes less than 1000 ms after the last
 * accepted click and yields the same non-empty view key. The key is the view's resource entry
 * name. For a view without an id, the key is its chain of parent class names up to
 * ContentFrameLayout with lowercase letters removed. One time and one key are shared for all
 * views, so a click on a different view resets the filter for the previous one.
 */
package com.elvedor.android.utils

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.welnotix.android.sdk.lib.util.LogUtils

object ClickUtils {

    private var lastClickTime: Long = 0
    private const val clickIntervalMs = 1000
    private var lastClickKey: String? = null

    fun isInvalidClick(view: View?): Boolean {
        val nowMs = System.currentTimeMillis()
        val thisKey = getViewKey(view)
        // A null or empty key is never rejected. Example: two taps on the same button 400 ms apart
        // make the second return true. A tap on another view in between replaces the key, so the
        // next tap on the first button is accepted.
        return if (nowMs - lastClickTime < clickIntervalMs
            && !TextUtils.isEmpty(thisKey)
            && thisKey == lastClickKey
        ) {
            LogUtils.logError("", "isInvalidClick")
            true
        } else {
            // Only accepted clicks move the time forward. Taps at 0, 500 and 1000 ms on one view
            // give accepted, rejected, accepted, because 1000 − 0 is not below 1000.
            lastClickTime = nowMs
            lastClickKey = thisKey
            false
        }
    }

    fun isValidClick(view: View?): Boolean {
        return !isInvalidClick(view)
    }

    /**
     * 通过view获取唯一key，用于判断是否为重复点击
     */
    private fun getViewKey(view: View?): String? {
        var viewKey: String? = null
        try {
            if (view != null) {
                // If getResourceEntryName throws, the exception is caught and the key stays null,
                // so clicks on that view are never filtered.
                viewKey = if (view.id != View.NO_ID) {
                    val viewRes = view.context.resources
                    viewRes.getResourceEntryName(view.id)
                } else {
                    val viewKeys = StringBuilder()
                    buildFilteredViewKey(viewKeys, view)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.logError("", Unit.toString())
        }

        return viewKey
    }

    /**
     * 游标移动，由当前view移动到父view,直到父view为ContentFrameLayout
     */
    private fun buildViewPath(builder: StringBuilder?, view: View): String {
        val viewKeys = builder ?: StringBuilder()
        try {
            val parent = view.parent
            // Recursion stops at a parent that is not a View or at ContentFrameLayout. ViewPager
            // parents get their current item appended and RecyclerView parents get the child's
            // adapter position, so sibling rows produce keys such as "RecyclerView3".
            if (parent is View) {
                var parentName: String = parent.javaClass.simpleName
                if (view.parent is ViewPager) {
                    parentName += (view.parent as ViewPager).currentItem
                }
                if (view.parent is RecyclerView) {
                    parentName += (view.parent as RecyclerView).getChildAdapterPosition(view)
                }
                if ("ContentFrameLayout" == parentName) {
                    return viewKeys.append(parentName).toString()
                }
                viewKeys.append(parentName).append("#")
                // The return value is ignored; the shared builder collects the whole path.
                buildViewPath(viewKeys, parent)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.logError("", Unit.toString())
        }

        return viewKeys.toString()
    }

    /**
     * 移除小写字母字符
     */
    private fun buildFilteredViewKey(builder: StringBuilder?, view: View): String {
        val viewKeys = StringBuilder()
        try {
            val keys = buildViewPath(builder, view)
            for (s in keys.toCharArray()) {
                // Example: "RecyclerView3#LinearLayout#ContentFrameLayout" becomes "RV3#LL#CFL".
                if (s !in 'a'..'z') {
                    viewKeys.append(s)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.logError("", Unit.toString())
        }

        return viewKeys.toString()
    }
}
