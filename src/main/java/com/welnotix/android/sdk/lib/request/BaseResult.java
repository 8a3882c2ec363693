/*
 * Common head of every backend answer parsed by Gson: the result code (1 is success), the
 * server's message and, for refused requests, the error object with ban/limit details.
 */
package com.welnotix.android.sdk.lib.request;

import com.google.gson.annotations.SerializedName;
import com.welnotix.android.cloudapi.ResultCode;
import com.welnotix.android.cloudapi.result.ErrorObject;

public class BaseResult implements java.io.Serializable {

    public static final int CODE_SUCCESS = 1;

    @SerializedName("code")
    private int code;

    @SerializedName("msg")
    private String serverMsg;

    @SerializedName("error_object")
    private ErrorObject errorObject;

    // Set when the request never reached the server (no network, timeout).
    private boolean unableConnectServer;

    // Paging of list answers: the page asked for and its size, set by the caller, not parsed.
    private transient int page;
    private transient int size;

    public BaseResult() {
    }

    public BaseResult(int code, String serverMsg) {
        this.code = code;
        this.serverMsg = serverMsg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getServerMsg() {
        return serverMsg;
    }

    public void setServerMsg(String serverMsg) {
        this.serverMsg = serverMsg;
    }

    public String getMessage() {
        return serverMsg;
    }

    public void setMessage(String message) {
        this.serverMsg = message;
    }

    public ErrorObject getErrorObject() {
        return errorObject;
    }

    public void setErrorObject(ErrorObject errorObject) {
        this.errorObject = errorObject;
    }

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public ResultCode getResultCode() {
        return ResultCode.fromCode(code);
    }

    public boolean isUnableConnectServer() {
        return unableConnectServer;
    }

    public void setUnableConnectServer(boolean unableConnectServer) {
        this.unableConnectServer = unableConnectServer;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /** A list answer is complete when it is not paged; list results say more. */
    public boolean isAllDataLoaded() {
        return true;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", msg=" + serverMsg + "}";
    }
}
