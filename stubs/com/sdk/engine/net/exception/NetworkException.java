/* Stand-in for the risk-control SDK's NetworkException: a network failure. */
package com.sdk.engine.net.exception;

public class NetworkException extends Exception {
    public NetworkException(String message) {
        super(message);
    }
}
