/*
 * Transformers that callers compose on Api Flowables. The scheduler helpers move work to io and
 * convert any failure to an ApiException. handleResult turns a Result wrapper into its data or an
 * ApiException.
 */
package com.wm.getngo.util;

import com.wm.getngo.api.exception.ApiException;
import com.wm.getngo.api.exception.FactoryException;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.config.ApiConfig;

import io.reactivex.Flowable;
import io.reactivex.FlowableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Thread switching and reply unwrapping for the Flowable calls of the Api classes.
 */
public class RxUtil {

    /**
     * Request on the io thread, result on the main thread. A failure that is not an ApiException
     * yet comes out as one (FactoryException), so a missing network reads as error code "404".
     */
    public static <T> FlowableTransformer<T, T> rxSchedulerHelper() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxUtil.<T>toApiException())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** Like rxSchedulerHelper, with the result also left on an io thread (no UI work). */
    public static <T> FlowableTransformer<T, T> rxIOSchedulerHelper() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .onErrorResumeNext(RxUtil.<T>toApiException())
                .observeOn(Schedulers.io());
    }

    /**
     * Unwraps Result: its data for status "10000" (just completes when there is no data), else an
     * ApiException with the reply's status and msg.
     */
    public static <T> FlowableTransformer<Result<T>, T> handleResult() {
        return upstream -> upstream.flatMap(result -> {
            if (ApiConfig.HTTP_CODE_SUCCESS.equals(result.getStatus())) {
                // A success with null data emits nothing and only completes, so subscribers that
                // wait for onNext never hear from it.
                return result.getData() == null ? Flowable.<T>empty() : Flowable.just(result.getData());
            }
            // This error is already an ApiException, so toApiException later passes it through
            // with its status unchanged.
            return Flowable.error(new ApiException(result.getStatus(), result.getMsg()));
        });
    }

    private static <T> Function<Throwable, Flowable<T>> toApiException() {
        // ApiExceptions are kept as they are; anything else is converted by
        // FactoryException.analysisExcetpion.
        return e -> Flowable.error(e instanceof ApiException ? e : FactoryException.analysisExcetpion(e));
    }
}
