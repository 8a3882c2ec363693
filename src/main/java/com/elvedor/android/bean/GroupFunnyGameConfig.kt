/*
 * Settings for one game in a group, where index is its position and close_version maps keys to
 * string lists.
 */
package com.elvedor.android.bean

data class GroupFunnyGameConfig(var type: String?,
                                var index: Int?,//下标
                                var icon_url: String?,
                                var name: String?,
                                var url: String?,
                                var close_version: Map<String, List<String>>?)
