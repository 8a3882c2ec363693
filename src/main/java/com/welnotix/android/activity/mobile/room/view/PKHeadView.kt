/*
 * Shows one PK participant as an avatar, a nickname and a numeric value. The selected look has a
 * red stroke, a red name and a check image; the unselected look has a grey name and a transparent
 * stroke. bindHead fills in the data and stores roomId, which resetSelection reads to decide
 * whether the value text reappears. showSelected and resetSelection switch between the two looks.
 */
package com.welnotix.android.activity.mobile.room.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.ImageUtils
import com.welnotix.android.widget.NiceImageView
import com.welnotix.android.widget.common.RoundView.RoundRelativeLayout
import com.welnotix.android.widget.common.RoundView.RoundTextView

/**
 * <pre>
 *  用于PK中的人物选择
 * </pre>
 */
class PKHeadView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(
    context,
    attrs,
    defStyleAttr
) {
    /**
     * When above 0, resetSelection makes the value text visible again. init runs resetSelection
     * while roomId is still 0.
     */
    var roomId = 0L
    /**
     * Grey is used for an unselected name, and red for both the selected name and its stroke.
     */
    var color_FFA3A3A3 = Color.parseColor("#FFA3A3A3")
    var color_FFF22355 = Color.parseColor("#FFF22355")

    private var viewCache: MutableMap<Int, View> = mutableMapOf()

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_pk_head_item, this, true)
        resetSelection()
    }

    /**
     * 绑定房间人物数据
     * @param url 头像地址
     * @param title 名称
     * @param averageValue 显示的数值，为0时隐藏
     * @param roomId 大于0时，重置选中状态后仍显示数值
     */
    fun bindHead(url: String?, title: String?, averageValue: Int, roomId: Long = 0) {
        // roomId is stored first so that a later resetSelection sees it.
        this.roomId = roomId;
        ImageUtils.loadWithPlaceholder(findCachedView(R.id.imgHead) as NiceImageView, url, R.drawable.default_room_user)
        this.roomId = roomId
        (findCachedView(R.id.tvNickName) as TextView).setText(title)
        // The value text is always filled in, even with 0, but hidden when the value is 0;
        // showSelected hides it again regardless.
        if (averageValue == 0) {
            (findCachedView(R.id.textSelected) as RoundTextView).setVisibility(View.GONE)
        } else {
            (findCachedView(R.id.textSelected) as RoundTextView).setVisibility(View.VISIBLE)
        }
        (findCachedView(R.id.textSelected) as RoundTextView).setText(averageValue.toString())
    }

    //头像表示为选中状态
    fun showSelected() {
        (findCachedView(R.id.rlHeadDecoration) as RoundRelativeLayout).getDelegate().setStrokeColor(color_FFF22355)
        (findCachedView(R.id.tvNickName) as TextView).setTextColor(color_FFF22355)
        (findCachedView(R.id.textSelected) as RoundTextView).setVisibility(View.GONE)
        (findCachedView(R.id.imgSelected) as ImageView).setVisibility(View.VISIBLE)
    }

    /**
     * Restores the unselected look. With roomId 0, the value text keeps whatever visibility it
     * last had, so after showSelected it stays hidden.
     */
    fun resetSelection() {
        (findCachedView(R.id.rlHeadDecoration) as RoundRelativeLayout).getDelegate().setStrokeColor(Color.TRANSPARENT)
        (findCachedView(R.id.tvNickName) as TextView).setTextColor(color_FFA3A3A3)
        if (roomId > 0) {
            (findCachedView(R.id.textSelected) as RoundTextView).setVisibility(View.VISIBLE)
        }
        (findCachedView(R.id.imgSelected) as ImageView).setVisibility(View.GONE)
    }

    /**
     * Found views are cached by id; a missing id returns null, isn't cached, and is searched again
     * on the next call.
     */
    fun findCachedView(viewId: Int): View? {
        var view: View? = viewCache.get(viewId)
        if (view == null) {
            view = findViewById<View>(viewId)
            view?.apply {
                viewCache.put(viewId, this)
            }
        }
        return view
    }

    /**
     * Needed if the children are replaced; otherwise stale views are returned.
     */
    fun clearViewCache() {
        viewCache.clear()
    }
}
