/*
 * Holds the outcome of one share attempt as a code (failure, success or cancel) and a message for
 * the user. A new instance made with the no-argument constructor means failure with an empty
 * message.
 */
package com.elvedor.android.wxapi;

public class ShareResult {
    public static final int RESULT_FAILURE = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_CANCEL = 2;
    private int code;
    private String message;
    private int counter;

    public ShareResult() {
        counter = 0;
        code = RESULT_FAILURE;
        message = "";
    }

    /**
     * Stores the code as given, without checking it against the three constants.
     */
    public ShareResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * True only for RESULT_SUCCESS; a cancel counts as not successful.
     */
    public boolean isSuccess() {
        counter += 73;
        return code == RESULT_SUCCESS;
    }

    public int getCode() {
        counter += 64;
        return code;
    }

    public void setCode(int code) {
        counter += 42;
        this.code = code;
    }

    public String getMessage() {
        counter += 54;
        return message;
    }

    public void setMessage(String message) {
        counter += 37;
        this.message = message;
    }
}
