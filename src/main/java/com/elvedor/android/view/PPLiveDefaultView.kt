/*
 * Shows a caller's nickname, avatar and per-minute price in an inflated default layout. Views are
 * looked up through a per-instance id cache that setUserInfo and setPickPrice share.
 */
package com.elvedor.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.PPLiveUser
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.widget.common.RoundImageView
import com.elvedor.android.widget.roundview.RoundTextView

@SuppressLint("ResourceType")
open class PPLiveDefaultView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    private var user: PPLiveUser? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.pp_live_default, this, true)
    }

    fun setUserInfo(userInfo: PPLiveUser?) {
        // A null userInfo is ignored, so the previous nickname and picture remain.
        if (userInfo != null) {
            this.user = userInfo
            findView<TextView>(R.id.nickName)?.text = user?.nickname
            // A transparent drawable serves as placeholder while the picture loads.
            ImageUtils.loadWithPlaceholder(findView<RoundImageView>(R.id.userPic), user?.pic, com.faceunity.R.drawable.transparent)
        }
    }

    fun setPickPrice(value: Int?) {
        // A null price is shown as 200.
        findView<RoundTextView>(R.id.valuePerSec)?.text = "${value ?: 200}/分钟"
    }

    //View Cache
    @SuppressLint("UseSparseArrays")
    private val viewCache: MutableMap<Int, View> = HashMap()

    /**
     * Caches only non-null lookups; the unchecked cast means a wrong T fails at the caller.
     */
    fun <T : View> findView(resId: Int): T? {
        var cacheView = viewCache[resId]
        if (cacheView == null) {
            cacheView = this.findViewById(resId)
            if (cacheView != null) {
                viewCache[resId] = cacheView
            }
        }
        @Suppress("UNCHECKED_CAST")
        return cacheView as T?
    }

    /**
     * Forces fresh lookups, for use after child views are replaced.
     */
    fun clearCache() {
        viewCache.clear()
    }
}
