// Stand-in for the Zego live SDK publisher callback (not served); every event has an empty default.
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;

import java.util.HashMap;

public interface IZegoLivePublisherCallback {
    default void onPublishStateUpdate(int stateCode, String streamID, HashMap<String, Object> streamInfo) {}
    default void onJoinLiveRequest(int seq, String fromUserID, String fromUserName, String roomID) {}
    default void onPublishQualityUpdate(String streamID, ZegoPublishStreamQuality quality) {}
    default void onCaptureVideoSizeChangedTo(int width, int height) {}
    default void onCaptureVideoFirstFrame() {}
    default void onCaptureAudioFirstFrame() {}
}
