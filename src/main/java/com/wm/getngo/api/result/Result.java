/*
 * Gson fills this envelope through its public fields; the getters return them as they are, null
 * when a key is absent.
 */
package com.wm.getngo.api.result;

/**
 * The reply envelope: status ("10000" = success, ApiConfig.HTTP_CODE_*), msg and the payload data.
 */
public class Result<T> {

    public String status;
    public String msg;
    public T data;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
