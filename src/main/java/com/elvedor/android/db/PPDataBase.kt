/*
 * Keeps one process-wide Room database for the intimate-friends table, built lazily from the
 * application context on the first getDatabase call; callers reach the table through
 * intimateFriendsDao.
 */
package com.elvedor.android.db

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.welnotix.android.Application
import com.elvedor.android.db.dao.IntimateFriendsDao
import com.elvedor.android.db.model.IntimateFriendsModel

// 数据库根类
@Database(entities = [IntimateFriendsModel::class], version = 1, exportSchema = false)
abstract class PPDataBase : RoomDatabase() {
    // 密友列表dao
    abstract fun intimateFriendsDao(): IntimateFriendsDao

    // 用来管理数据库的单例
    companion object {
        /**
         * Volatile lets the unlocked read in getDatabase see an instance that another thread
         * finished building.
         */
        @Volatile
        private var db: PPDataBase? = null;

        // 获取实例
        @JvmStatic
        fun getDatabase(): PPDataBase {
            // If the schema version changes without a migration, Room drops and recreates the
            // tables, so stored rows are lost instead of failing to open.
            return db ?: synchronized(this) {
                // 加锁后再检查一次，避免重复创建
                db ?: Room.databaseBuilder(
                    Application.getInstance(), PPDataBase::class.java, "pp_database"
                ).fallbackToDestructiveMigration().build().also {
                    db = it;
                }
            }
        }
    }
}
