/* Stand-in for the download library's DownloadException: a failed download with a code and message. */
package com.download.library;

public class DownloadException extends Exception {
    public static final int ERROR_CANCEL = 16390;
    public static final int ERROR_NETWORK = 16393;
    public static final int ERROR_IO = 16401;

    private final int code;
    private final String msg;

    public DownloadException(int code, String msg) {
        super(msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
