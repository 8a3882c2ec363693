/*
 * Supplies the room-name setting to a ShenHaoEditInterface editor: the ShenHaoRoomConfig name key,
 * a limit of 8 and the title.
 */
package com.welnotix.android.widget.dialog.shenhao

import com.welnotix.android.cloudapi.config.ShenHaoRoomConfig

/**
 *
 * description:设置房间名称
 */
class ShenhaoRoomNameEdit : ShenHaoEditInterface {
    override val type: String
        get() = ShenHaoRoomConfig.getNameKey()
    override val maxLength: Int
        get() = 8
    override val title: String
        get() = "设置房间名称"

}
