/*
 * Base for the app's reactive subscribers: subclasses supply onNext, and this class handles the
 * end of the call. On both completion and error it closes the optional view's loading dialog. On
 * the no-network ApiException it also posts a NoNetworkEvent on the default EventBus. Because it
 * extends ResourceSubscriber, it can be disposed.
 */
package com.wm.getngo.api;

import com.wm.getngo.api.exception.ApiException;
import com.wm.getngo.api.exception.FactoryException;
import com.wm.getngo.pojo.event.NoNetworkEvent;
import com.wm.getngo.ui.base.IView;
import com.wm.getngo.util.LogUtil;

import io.reactivex.subscribers.ResourceSubscriber;

import org.greenrobot.eventbus.EventBus;

/**
 * Base subscriber of the Api calls: a Disposable (for addSubscribe) that closes the view's loading
 * dialog when the call ends without data or fails, and tells the no-network views (NoNetworkEvent).
 */
public abstract class CommonSubscriber<T> extends ResourceSubscriber<T> {

    /**
     * Null when the no-argument constructor is used, so every callback checks it before closing
     * the dialog.
     */
    private IView mView;

    public CommonSubscriber() {
    }

    public CommonSubscriber(IView view) {
        this.mView = view;
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e("CommonSubscriber", e);
        if (mView != null) {
            mView.closeDialog();
        }
        // Only an ApiException carrying NETWORK_ERROR triggers the event; any other failure is
        // only logged.
        if (isHttp404(e)) {
            EventBus.getDefault().post(new NoNetworkEvent());
        }
    }

    @Override
    public void onComplete() {
        if (mView != null) {
            mView.closeDialog();
        }
    }

    /** True for the no-network error (code "404", FactoryException.NETWORK_ERROR). */
    public static boolean isHttp404(Throwable e) {
        // Calling equals on the constant means a null error code gives false rather than throwing.
        return e instanceof ApiException && FactoryException.NETWORK_ERROR.equals(((ApiException) e).getErrCode());
    }
}
