/*
 * These are shared string keys for Intent extras and flags that are passed when launching or
 * configuring the live room.
 */
package com.elvedor.android.activity

//-------------------------- 直播间相关 --------------------------

const val INVITE_DATA = "EXTRA_INVITE_DATA"

// 【请求邀请ID】
const val INVITE_ID = "EXTRA_INVITE_ID"

const val USER_ACTIVE = "EXTRA_USER_ACTIVE"

/**
 * The proxy flag and its agreement flag are separate extras, each with its own key.
 */
const val SYSTEM_PROXY = "EXTRA_SYSTEM_PROXY"
const val AGREE_SYSTEM_PROXY = "EXTRA_AGREE_SYSTEM_PROXY"


const val SOON_OPEN = "IS_SOON_OPEN"

// 来自哪里
const val WHERE_FROM = "EXTRA_WHERE_FROM"

const val PUSH_TYPE = "EXTRA_PUSH_TYPE"

// 语音聊天
const val VOICE_CALL = "EXTRA_VOICE_CALL"

// 缘分匹配对象
const val FATE_MATCH = "EXTRA_FATE_MATCH"

// 缘分匹配对象（女）
const val FATE_MATCH_FEMALE = "EXTRA_FATE_MATCH_FEMALE"

const val PICK_SOURCE = "EXTRA_PICK_SOURCE"
