/*
 * Presenters register each Rx subscription through addSubscribe, so that detachView can dispose
 * all of them together.
 */
package com.wm.getngo.presenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the presenters: holds the view they report to and the requests they started.
 */
public class BasePresenter<V> {

    protected V mView;
    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public BasePresenter(V view) {
        this.mView = view;
    }

    protected void addSubscribe(Disposable disposable) {
        mCompositeDisposable.add(disposable);
    }

    public void detachView() {
        // clear() disposes everything, yet the container still accepts later addSubscribe calls;
        // mView stays set.
        mCompositeDisposable.clear();
    }
}
