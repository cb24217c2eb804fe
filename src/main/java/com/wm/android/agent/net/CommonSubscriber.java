/*
 * Subclasses supply only onNext. Errors are logged under the tag WMAgent and not rethrown, and
 * completion does nothing.
 */
package com.wm.android.agent.net;

import android.util.Log;

import io.reactivex.subscribers.ResourceSubscriber;

/**
 * Base subscriber of the agent's uploads (a Disposable): failures are logged.
 */
public abstract class CommonSubscriber<T> extends ResourceSubscriber<T> {

    @Override
    public void onError(Throwable e) {
        Log.e("WMAgent", "upload failed: " + e);
    }

    @Override
    public void onComplete() {
    }
}
