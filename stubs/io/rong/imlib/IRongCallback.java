// Stand-in for RongCloud's io.rong.imlib.IRongCallback (not served): send and download callbacks.
package io.rong.imlib;

import io.rong.imlib.model.Message;

public interface IRongCallback {

    /**
     * In the SDK, implementers must write onAttached and onError themselves; this stub gives both
     * empty defaults.
     */
    interface ISendMessageCallback {
        default void onAttached(Message message) { }
        void onSuccess(Message message);
        default void onError(Message message, RongIMClient.ErrorCode errorCode) { }
    }

    interface ISendMediaMessageCallback extends ISendMessageCallback {
        default void onProgress(Message message, int progress) { }
        default void onCanceled(Message message) { }
    }

    interface IDownloadMediaMessageCallback {
        void onSuccess(Message message);
        default void onProgress(Message message, int progress) { }
        default void onError(Message message, RongIMClient.ErrorCode code) { }
        default void onCanceled(Message message) { }
    }

    interface IDownloadMediaFileCallback {
        default void onFileNameChanged(String newFileName) { }
        void onSuccess();
        default void onProgress(int progress) { }
        default void onError(RongIMClient.ErrorCode code) { }
        default void onCanceled() { }
    }
}
