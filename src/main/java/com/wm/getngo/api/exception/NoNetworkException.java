/*
 * Unchecked exception used to signal that no network connection is available.
 */
package com.wm.getngo.api.exception;

public class NoNetworkException extends RuntimeException {
    public NoNetworkException(String message) {
        super(message);
    }
}
