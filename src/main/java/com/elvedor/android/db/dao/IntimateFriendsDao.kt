package com.elvedor.android.db.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.elvedor.android.db.model.IntimateFriendsModel

// 密友列表
@Dao
interface IntimateFriendsDao {
    // 插入列表数据
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<IntimateFriendsModel>)

    // 获取列表数据
    @Query("select * from im_intimate_friends order by isOnline desc, unreadMsgCount desc")
    fun observeAll(): LiveData<List<IntimateFriendsModel>>

    // 获取列表数据
    @Query("select * from im_intimate_friends")
    fun getAll(): List<IntimateFriendsModel>

    // 获取未读消息总数
    @Query("select sum(unreadMsgCount) from im_intimate_friends")
    fun observeCount(): LiveData<Long>

    // 获取对应用户id信息
    @Query("select * from im_intimate_friends where fuid = :userId")
    fun findByUserId(userId: Long): IntimateFriendsModel?

    // 更新在线状态
    @Query("update im_intimate_friends set isOnline = :online where fuid = :userId")
    fun updateOnlineStatus(userId: Long, online: Int)

    // 清空
    @Query("delete from im_intimate_friends")
    fun clear()
}
