/*
 * Shows the members chosen for a group gift or group message. setUserData parses a JSON member
 * list, stores it, and switches between a send prompt and a horizontal avatar list with a count
 * label. getUserIdList and getUserListJsonString read back whatever list the last setUserData
 * stored.
 */
package com.elvedor.android.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.valmenix.yuanquan.R
import com.welnotix.android.framework.utils.DisplayUtils
import com.welnotix.android.sdk.lib.util.JSONUtils
import com.elvedor.android.adapter.PPGroupSelectUserHeadRecyclerAdapter
import com.elvedor.android.bean.PPFamilyMemberInfo

/**
 * 群礼物和群消息选择人时候，显示的头像
 */
class PPGroupSelectUserHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ConstraintLayout(context, attrs) {
    private val logTag = "PPGroupSelectHeadView"
    /**
     * With attachToRoot true, inflate returns this view itself, so the lookups below search its
     * inflated children.
     */
    private val rootView = LayoutInflater.from(context).inflate(R.layout.pp_layout_group_user_select_head, this, true)
    private val userCountText = rootView.findViewById<TextView>(R.id.text_user_right)
    private val sendText = rootView.findViewById<TextView>(R.id.text_select_user_send)
    private val userListView = rootView.findViewById<RecyclerView>(R.id.recycler_user_list)

    //私有数据
    private var memberList = listOf<PPFamilyMemberInfo>()

    //adapter
    private val adapter = PPGroupSelectUserHeadRecyclerAdapter()

    /**
     * Property initializers run in declaration order before this block, so the views and the
     * adapter already exist here.
     */
    init {
        // Horizontal padding of 20 auto-size units on both sides.
        val margin = DisplayUtils.toAutoSizePixels(20)

        setPadding(margin, 0, margin, 0)
        userListView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        userListView.setHasFixedSize(true)
        userListView.adapter = adapter
        // The right arrow beside the count is tinted #333333; if the drawable cannot be loaded,
        // the label is left without an arrow.
        ContextCompat.getDrawable(context, R.drawable.gift_arrow_right)?.let {
            it.setTint(Color.parseColor("#333333"))
            userCountText.setCompoundDrawablesWithIntrinsicBounds(null, null, it, null)

        }
    }

    /**
     * 外部调用，设置数据
     */
    fun setUserData(listJson: String) {
        // A null parse result becomes an empty list and is handled as no selection.
        val getMemberList: List<PPFamilyMemberInfo> =
            JSONUtils.fromJson(listJson, object : TypeToken<List<PPFamilyMemberInfo>>() {}.type) ?: emptyList()

        memberList = getMemberList
        // With no members, the send prompt replaces the list, and the count is cleared and hidden.
        if (getMemberList.isEmpty()) {
            sendText.visibility = View.VISIBLE
            userListView.visibility = View.GONE
            userCountText.text = ""
            userCountText.visibility = View.GONE
        } else {
            sendText.visibility = View.GONE
            userListView.visibility = View.VISIBLE
            adapter.setList(getMemberList)
            userCountText.visibility = View.VISIBLE
            // Above five members the label reads "等N人", otherwise "N人"; for example, 7 gives "等7人"
            // and 3 gives "3人".
            if (getMemberList.size > 5) {
                userCountText.text = String.format("等%d人", getMemberList.size)
            } else {
                userCountText.text = String.format("%d人", getMemberList.size)
            }
        }
    }

    /**
     * 对外方法，获得当前的fids
     */
    fun getUserIdList(): List<String> {
        // Ids come from the stored list in its order; an empty list gives an empty result.
        if (memberList.isEmpty()) {
            return emptyList()
        } else {
            return memberList.map { pPFamilyMemberInfo ->
                pPFamilyMemberInfo.id
            }.toList()
        }
    }

    /**
     * 获得集合的json返回
     */
    fun getUserListJsonString(): String {
        // Serializes the stored list, so the result mirrors the last setUserData input as parsed.
        return JSONUtils.toJsonString(memberList)
    }
}
