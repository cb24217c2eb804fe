/*
 * An unchecked exception that carries only a message, which it passes unchanged to
 * RuntimeException.
 */
package com.wm.evcos.exception;

public class NoNetworkException  extends RuntimeException {
    public NoNetworkException(String detailMessage) {
        super(detailMessage);
    }
}
