package com.elvedor.android.db.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

// 密友列表
@Entity(tableName = "im_intimate_friends")
data class IntimateFriendsModel(
    // 主键
    @PrimaryKey @ColumnInfo(name = "fuid")
    var userId: Long,
    // 是否在线
    @ColumnInfo(name = "isOnline")
    var online: Int,
    // 等级
    @ColumnInfo(name = "level")
    var intimacyLevel: Int,
    // 未读消息数
    @ColumnInfo(name = "unreadMsgCount")
    var unreadCount: Int,
    // 原始数据
    @ColumnInfo(name = "rawData")
    var rawData: String
)
