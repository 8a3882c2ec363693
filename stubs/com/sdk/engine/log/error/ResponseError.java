/* Stand-in for the risk-control SDK's ResponseError: a server answer that refused an upload, with its result code. */
package com.sdk.engine.log.error;

public class ResponseError extends Exception {
    private final String code;

    public ResponseError(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
