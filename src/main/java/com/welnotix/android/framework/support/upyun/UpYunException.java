/*
 * A failed upload to the picture store: its HTTP status (or -1) and message.
 */
package com.welnotix.android.framework.support.upyun;

public class UpYunException extends Exception {

    public final int code;

    public UpYunException(int code, String message) {
        super(message);
        this.code = code;
    }
}
