/*
 * Mutable holder for a receiver id, default 0, and a giftCount starting at typeOneCode.
 */
package com.welnotix.android.utils

import com.welnotix.android.framework.modules.live.typeOneCode

class SendGiftBuilder {
    var receiverId :Long = 0
    var giftCount :Int = typeOneCode
}
