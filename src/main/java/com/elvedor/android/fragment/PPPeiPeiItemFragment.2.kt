/*
 * Holds two helpers that share no state. One inflates an empty-state layout with a given icon and
 * text. The other turns the greeting items of a say-hello result into outgoing IM messages for one
 * user. It does this by matching each item's greet_type string to an ImHelper insert call, and
 * passes the same cupid-list flag and message ID to every call.
 */
package com.elvedor.android.fragment

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.valmenix.yuanquan.R
import com.welnotix.android.framework.support.im.ImHelper
import com.elvedor.android.bean.PPSayHelloResult

import io.rong.message.TextMessage

/**
 * 创建空视图
 * 根据传入的iconResId和text创建一个带有图标和文本的视图
 * param iconResId 图标的资源ID
 * param text 显示的文本信息
 * param context 上下文对象
 * return 返回创建的View对象
 */
fun createEmptyView(iconResId: Int, text: String, context: Context): View {
    // The view is inflated with a null parent, so the root's layout params are not applied and the
    // caller must attach it.
    val view = View.inflate(context, R.layout.pp_user_friends_empty, null).apply {
        findViewById<ImageView>(R.id.mIvIcon).setImageResource(iconResId)
        findViewById<TextView>(R.id.mTvText).text = text
    }
    return view
}

/**
 * 发送问候语
 * @param result 包含问候语信息的 PPSayHelloResult 对象
 * @param toUserId 目标用户的ID
 */
fun sendGreetings(result: PPSayHelloResult?, toUserId: String?) {
    // 安全调用获取问候语列表，若为空或null，则直接返回
	result?.data?.greet?.forEach { greetItem ->
		run {
			// 检查目标用户ID是否有效
			if (!toUserId.isNullOrEmpty()) {
				// 获取 add_cupid_list 标识和消息ID
				val isAddCupidList = result?.data?.add_cupid_list ?: false
				// A missing add_cupid_list becomes false and a missing add_msg_id becomes an empty
				// string, so every message in one call gets the same pair. An empty toUserId skips
				// every item, and an unknown greet_type sends nothing.
				val msgId = result?.data?.add_msg_id ?: ""
				// 根据问候语类型发送不同类型的消息
				when (greetItem.greet_type) {
					"TEXT" -> {
						// 发送文本消息
						ImHelper.insertOutgoingMessage2(toUserId, TextMessage.obtain(greetItem.content), isAddCupidList, msgId)
					}

                    "IMG" -> {
						// 发送图片消息
						ImHelper.insertOutgoingImageMessage(toUserId, greetItem.content, isAddCupidList,msgId)
					}

                    "AUDIO" -> {
						// 发送语音消息
						ImHelper.insertOutgoingAudioMessage(toUserId, greetItem.content, greetItem.audio_time, isAddCupidList, msgId)
					}
					else -> {}
				}
			}
		}
	}
}
