/*
 * A RelativeLayout that inflates a personal-content layout and hides its bottom images at
 * construction. It offers helpers to reset five equipment slots to the empty icon and to pick an
 * equipment picture URL by isMale. It can also move the privilege block to the top right. All
 * child lookups go through findViewCached.
 */
package com.welnotix.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.valmenix.yuanquan.R
import com.welnotix.android.cloudapi.data.EquipsEntity
import com.welnotix.android.cloudapi.data.UserInfo
import com.welnotix.android.framework.utils.DisplayUtils

class PersonalContentView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {
    /**
     * Declared above init, so it already exists when init calls hideBottom, which looks up views
     * through it.
     */
    private val viewCache = HashMap<Int, View>()
    private val context: Context
    private val inflater: LayoutInflater
    /**
     * Selects the male or female picture in getEquipPicUrl; it starts as true.
     */
    private var isMale: Boolean = true
    private var userInfo: UserInfo? = null

    init {
        this.context = context
        this.inflater = LayoutInflater.from(context)
        // With a non-null root and no attach flag, inflate attaches the layout's children to this
        // view.
        this.inflater.inflate(R.layout.layout_personal_content, this)
        hideBottom()
    }

    fun resetEquipIcons() {
        // Sets all five slots to the same empty icon, whatever was loaded before.
        findViewCached<ImageView>(R.id.imgHands).setImageResource(R.drawable.icon_game_info_null)
        findViewCached<ImageView>(R.id.imgClothes).setImageResource(R.drawable.icon_game_info_null)
        findViewCached<ImageView>(R.id.imgHats).setImageResource(R.drawable.icon_game_info_null)
        findViewCached<ImageView>(R.id.imgTrousers).setImageResource(R.drawable.icon_game_info_null)
        findViewCached<ImageView>(R.id.imgShose).setImageResource(R.drawable.icon_game_info_null)
    }

    fun getEquipPicUrl(data: EquipsEntity): String {
        return if (isMale) {
            data.man_pic_url
        } else {
            data.woman_pic_url
        }
    }

    fun hideBottom() {
        findViewCached<ImageView>(R.id.imgBottom).visibility = View.GONE
        findViewCached<ImageView>(R.id.imgBottomBg).visibility = View.GONE
    }

    fun updatePrivilegeLayout() {
        // Fresh params replace those from the layout, so only right alignment and these margins
        // stay; 55 and 54 are scaled by DisplayUtils.toAutoSizePixels.
        val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        layoutParams.topMargin = DisplayUtils.toAutoSizePixels(55)
        layoutParams.rightMargin = DisplayUtils.toAutoSizePixels(54)
        findViewCached<LinearLayout>(R.id.llPrivilegeContent).layoutParams = layoutParams
    }


    /**
     * The first lookup per id searches the hierarchy and stores a non-null result, and later calls
     * reuse it; the cast to T is unchecked.
     */
    fun <T : View> findViewCached(id: Int): T {
        var view: View? = viewCache.get(id)

        if (view == null) {
            view = findViewById(id)
            if (view != null) {
                viewCache.put(id, view)
            }
        }

        @Suppress("UNCHECKED_CAST")
        return view as T
    }

    /**
     * Clears the cached view lookups.
     */
    fun clearCache() {
        // Drops stored references so that the next lookups search again.
        viewCache.clear()
    }
}
