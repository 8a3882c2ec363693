/*
 * Supplies the signature setting to a ShenHaoEditInterface editor: the ShenHaoRoomConfig signature
 * key, a limit of 20 and the title.
 */
package com.welnotix.android.widget.dialog.shenhao

import com.welnotix.android.cloudapi.config.ShenHaoRoomConfig

/**
 *
 * description:个性签名的编辑
 */
class ShenhaoSignEdit : ShenHaoEditInterface {

    override val type: String
        get() = ShenHaoRoomConfig.getSignatureKey()
    override val maxLength: Int
        get() = 20
    override val title: String
        get() = "设置个性签名"
}
