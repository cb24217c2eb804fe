/*
 * Receives a load's start, finish, typed success with message, or failure.
 */
package com.wm.share.util;

public interface LoadCallBack<T> {

    void onStart();

    void onFinish();

    void onSuccess(T t, String msg);

    void onFailed();

    void onFailed(String errorMsg);

}
