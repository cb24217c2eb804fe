/*
 * One instance holds at most one subscription, in mDisposable. Both timer and interval run on
 * RxJava's default scheduler and hand their values to the main thread. An interval keeps ticking
 * until cancel, so an owner that starts one must cancel it itself.
 */
package com.wm.drive.util;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

/**
 * Timers on RxJava: doNext runs on the main thread once the delay has passed (timer) or every
 * period (interval), until cancel(). Starting a new timer cancels the running one.
 */
public class RxTimerUtil {

    private Disposable mDisposable;

    public void timer(long milliseconds, final IRxNext next) {
        // Cancelling first keeps the previous subscription from firing alongside the new one.
        cancel();
        // Emits one value, 0, after the delay and then completes.
        mDisposable = Observable.timer(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(number -> {
                    // With a null next, the timer still runs but does nothing.
                    if (next != null) {
                        next.doNext(number);
                    }
                });
    }

    /**
     * doNext runs on the main thread every period milliseconds (first after one period), with
     * the tick count from 0, until cancel().
     */
    public void interval(long milliseconds, final IRxNext next) {
        cancel();
        mDisposable = Observable.interval(milliseconds, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(number -> {
                    if (next != null) {
                        next.doNext(number);
                    }
                });
    }

    /**
     * Can be called before anything has started, or more than once. The disposed handle stays in
     * the field and is skipped by the isDisposed check.
     */
    public void cancel() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

    public interface IRxNext {
        void doNext(long number);
    }
}
