// Stand-in for RongCloud's io.rong.imlib.IRongCoreListener (not served): the blocked-message listener.
package io.rong.imlib;

import io.rong.imlib.model.BlockedMessageInfo;

public interface IRongCoreListener {
    interface MessageBlockListener {
        void onMessageBlock(BlockedMessageInfo info);
    }
}
