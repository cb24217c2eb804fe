/*
 * Uploads a batch of events through Api and reports the result to its listener. A static flag is
 * marked while a request is out, and getIsLoading reads it.
 */
package com.wm.android.agent;

import android.content.Context;

import com.wm.android.agent.entity.EventEntity;
import com.wm.android.agent.entity.ResultEntity;
import com.wm.android.agent.net.Api;
import com.wm.android.agent.net.CommonSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the recorded events in one request; one request at a time.
 */
public class WMEventNetHelper {

    /**
     * Static, so it is shared by every helper instance. Both onNext and onError reset it before
     * the listener runs.
     */
    private static volatile boolean isLoading;

    private final OnNetResponseListener mListener;

    private WMEventNetHelper(OnNetResponseListener listener) {
        this.mListener = listener;
    }

    static WMEventNetHelper create(Context context, OnNetResponseListener listener) {
        return new WMEventNetHelper(listener);
    }

    static boolean getIsLoading() {
        return isLoading;
    }

    void sendEvent(List<EventEntity> events) {
        isLoading = true;
        // The list is copied, so the caller may change its own list after sending.
        Api.getInstance().uploadEvents(new ArrayList<>(events))
                .subscribeWith(new CommonSubscriber<ResultEntity>() {
                    @Override
                    public void onNext(ResultEntity result) {
                        isLoading = false;
                        // Calling equals on the constant keeps a null status from throwing; a null
                        // status then counts as an error.
                        if (WMEventConstant.HTTP_SUCCESS_CODE.equals(result.getStatus())) {
                            mListener.onPushSuccess();
                        } else {
                            mListener.onPushEorr(result.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        isLoading = false;
                        mListener.onPushFailed();
                    }
                });
    }
}
