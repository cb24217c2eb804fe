// Stands in for the backend's replies: the {status, msg, data} envelope ("10000" = success), or raw
// content (files, pages) for the static routes.
package com.wm.getngo.server;

public final class Reply {

    public static final String OK = "10000";

    final String status;
    final String msg;
    final Object data;
    final String contentType;
    final byte[] raw;
    final int httpCode;

    private Reply(String status, String msg, Object data, String contentType, byte[] raw, int httpCode) {
        this.status = status;
        this.msg = msg;
        this.data = data;
        this.contentType = contentType;
        this.raw = raw;
        this.httpCode = httpCode;
    }

    public static Reply ok(Object data) {
        return new Reply(OK, "成功", data, null, null, 200);
    }

    /** Success with a message of its own (shown by the app). */
    public static Reply ok(String msg, Object data) {
        return new Reply(OK, msg, data, null, null, 200);
    }

    public static Reply ok() {
        return ok(null);
    }

    public static Reply error(String status, String msg) {
        return new Reply(status, msg, null, null, null, 200);
    }

    /** A reply with its own message: a success that says what was done, a refusal that tells why (its data). */
    public static Reply of(String status, String msg, Object data) {
        return new Reply(status, msg, data, null, null, 200);
    }

    public static Reply raw(int httpCode, String contentType, byte[] body) {
        return new Reply(null, null, null, contentType, body, httpCode);
    }

    /** Thrown by a handler to answer with an error envelope. */
    public static final class Failure extends RuntimeException {
        final String status;

        public Failure(String status, String msg) {
            super(msg);
            this.status = status;
        }
    }
}
