/*
 * Serializable envelope for a call from JavaScript to native code, holding an action name, a
 * trackId, a generic payload, a message, an error and an int code. toJson serializes the whole
 * object through JSONUtils.a. toString gives a readable field dump for logging.
 */
package com.welnotix.android.hybrid.dsbridge.data;

import com.welnotix.android.sdk.lib.util.JSONUtils;

import java.io.Serializable;

/**
 * js调用原生传递的数据
 */

public class CallData<T> implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds as long as the
     * fields remain compatible.
     */
    private static final long serialVersionUID = -4309887697769792396L;

    private String action;

    private String trackId;

    private T data;

    private String message;

    private String error;

    /**
     * code is a primitive int, so it reads 0 when never set, while the String fields read null.
     */
    private int code;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String toJson() {
        return JSONUtils.a(this);
    }

    @Override
    public String toString() {
        return "CallData{" +
                "action='" + action + '\'' +
                ", trackId='" + trackId + '\'' +
                ", mssage='" + message + '\'' +
                ", error='" + error + '\'' +
                ", data=" + data +
                ", code=" + code +
                '}';
    }
}
