// Stand-in for the Zego live SDK publish-target callback (not served): result code and the stream id.
package com.zego.zegoliveroom.callback;

public interface IZegoUpdatePublishTargetCallback {
    void onPublishTargetUpdate(int errorCode, String streamID);
}
