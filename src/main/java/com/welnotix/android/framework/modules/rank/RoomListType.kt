/*
 * Kinds of room list the app caches; each keeps its cached result under its own key.
 */
package com.welnotix.android.framework.modules.rank

enum class RoomListType {
    ALL;

    fun getCacheKey(): String = "room_list_" + name.lowercase()
}
