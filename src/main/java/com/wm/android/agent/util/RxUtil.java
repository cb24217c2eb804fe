/*
 * Use with compose(): the subscription, and so the network call, runs on the io scheduler, and
 * emissions arrive on the Android main thread.
 */
package com.wm.android.agent.util;

import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Upload on the io thread, result on the main thread.
 */
public class RxUtil {

    public static <T> FlowableTransformer<T, T> rxSchedulerHelper() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
