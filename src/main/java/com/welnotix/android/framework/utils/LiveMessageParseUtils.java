/*
 * Turns live-room messages into the notifications the room views observe: a chat line (a
 * Message.ReceiveModel as JSON) goes out under the private-message key when its receiver is marked
 * private, else under the public-message key. A socket frame carries its line under "data" or is
 * the line itself. Also holds the page flags the live screens set and the IM channel in use.
 */
package com.welnotix.android.framework.utils;

import com.welnotix.android.cloudapi.data.Message;
import com.welnotix.android.framework.control.observer.DataChangeNotification;
import com.welnotix.android.framework.control.observer.IssueKey;
import com.welnotix.android.sdk.lib.util.JSONUtils;
import com.welnotix.android.sdk.lib.util.LogUtils;

import org.json.JSONObject;

public class LiveMessageParseUtils {

    /** The game page is showing. */
    public static volatile boolean sIsPageVisible;
    /** The pick live page is resumed. */
    public static volatile boolean isPPLiveResumed;
    /** IM channel the messages come through, "rongyun" unless the server names another. */
    public static volatile String messageChannel = "rongyun";

    /** A frame from the room socket. */
    public static void parse(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JSONObject data = jsonObject.optJSONObject("data");
        parseMessage(data != null ? data : jsonObject);
    }

    /** A chat line; lines that don't parse as a ReceiveModel are dropped. */
    public static void parseMessage(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        Message.ReceiveModel model;
        try {
            model = JSONUtils.fromJson(jsonObject.toString(), Message.ReceiveModel.class);
        } catch (Exception e) {
            LogUtils.logDebug("LiveMessageParseUtils", "unparsed message: " + jsonObject);
            return;
        }
        if (model == null) {
            return;
        }
        parsePrivateMessage(model.getTo() != null && model.getTo().isPrivate(), model);
    }

    public static void parsePrivateMessage(boolean isPrivate, Message.ReceiveModel model) {
        DataChangeNotification.getInstance().notifyDataChanged(isPrivate
                ? IssueKey.MESSAGE_PARSE_RECEIVE_NEW_PRIVATE_MESSAGE
                : IssueKey.MESSAGE_PARSE_RECEIVE_PUBLIC_MESSAGE, model);
    }
}
