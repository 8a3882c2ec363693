/*
 * Shows a small draggable floating card for a group voice chat inside a FrameLayout host. The
 * card's position lives in companion fields shared by every instance, so a new float view opens
 * where the last one was dragged. ViewDragHelper moves the card, and the callback clamps it inside
 * the host and writes each new position back. setGroupId must run before the card is tapped,
 * because the tap opens that group's conversation.
 */
package com.elvedor.android.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.customview.widget.ViewDragHelper

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.framework.utils.ImageUtils
import com.elvedor.android.manager.GroupVoiceChatManager

import io.rong.imkit.RongIM
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imlib.model.Conversation

/**
 * 悬浮窗口
 */
class GroupVoiceChatFloatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Filled lazily by findCachedView. Only views that are found get stored, so a missing id is
     * searched again on every call.
     */
    val viewCache = mutableMapOf<Int, View?>()

    /**
     * Inflated without a parent, so its size and margins come only from the LayoutParams given in
     * init.
     */
    private val rootView = LayoutInflater.from(context).inflate(
        R.layout.layout_group_voice_chat_float, null)

    private val closeImage: ImageView = rootView.findViewById(R.id.image_close)
    private val groupNameText: TextView = rootView.findViewById(R.id.text_group_name)
    private val avatarImage: ImageView = rootView.findViewById(R.id.image_avatar)

    /**
     * Set by setGroupId. Tapping the card before that throws, because the property is still
     * uninitialized.
     */
    private lateinit var groupId: String

    init {
        val params = LayoutParams(
            DisplayUtils.toAutoSizePixels(128), DisplayUtils.toAutoSizePixels(44))
        // Start at the last saved position, which the companion shares across instances.
        params.topMargin = savedTop
        params.leftMargin = savedLeft
        addView(rootView, params)
        rootView.setOnClickListener {
            val bundle = bundleOf("from_float" to true)
            RongIM.getInstance().startConversation(
                context, Conversation.ConversationType.GROUP, groupId, bundle)
        }
        closeImage.setOnClickListener {
            GroupVoiceChatManager.getInstance().leaveVoiceRoom()
        }
    }

    fun setGroupId(groupId: String) {
        this.groupId = groupId
        // If the group info is not available, the id is still kept but the name and avatar stay as
        // they were.
        val groupInfo = RongUserInfoManager.getInstance().getGroupInfo(groupId) ?: return
        groupNameText.text = groupInfo.name
        ImageUtils.loadImage(avatarImage, groupInfo.portraitUri.toString())
    }

    /**
     * Copies the saved drag position into the card's margins. Without this, the next layout pass
     * places the card back at the margins it had when it was added.
     */
    fun applyMargins() {
        val params = rootView.layoutParams as LayoutParams
        params.topMargin = savedTop
        params.leftMargin = savedLeft
        rootView.layoutParams = params
    }

    private val viewDragCallback = object : ViewDragHelper.Callback() {

        override fun tryCaptureView(child: View, pointerId: Int): Boolean =
            child == rootView

        override fun getViewHorizontalDragRange(child: View): Int =
            width - child.measuredWidth

        override fun getViewVerticalDragRange(child: View): Int =
            height - child.measuredHeight

        // Keeps left within 0..width - child width. With a 1080 px host and a 384 px card, 800
        // becomes 696 and -20 becomes 0.
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int {
            if (left <= width - child.measuredWidth) {
                if (left < 0) {
                    return 0
                }
            } else {
                return width - child.measuredWidth
            }
            return left
        }

        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int {
            if (top <= height - child.measuredHeight) {
                if (top < 0) {
                    return 0
                }
            } else {
                return height - child.measuredHeight
            }
            return top
        }

        // Records every position the card reaches, so applyMargins and later instances reuse it.
        override fun onViewPositionChanged(
            changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            savedTop = top
            savedLeft = left
        }

    }

    /**
     * Declared after viewDragCallback because properties initialize in declaration order. Placed
     * earlier, create would receive an uninitialized callback.
     */
    private val dragHelper = ViewDragHelper.create(this, 1F, viewDragCallback)

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        return super.onTouchEvent(event)
    }

    fun findCachedView(id: Int): View? =
        viewCache[id] ?: findViewById<View>(id)?.also { viewCache[id] = it }

    fun clearViewCache() =
        viewCache.clear()

    companion object {

        // Default spot near the bottom-right corner, computed once when the companion is first
        // used.
        private var savedTop = DisplayUtils.getScreenHeight() - DisplayUtils.toAutoSizePixels(80)
        private var savedLeft = DisplayUtils.getScreenWidth() - DisplayUtils.toAutoSizePixels(130)

    }

}
