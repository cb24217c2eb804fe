/*
 * Implements the car-sharing Model: each method builds one request and hands it to load with a
 * query name and a loading flag. load calls onStart for loading calls, adds the subscription to a
 * shared CompositeDisposable that cleanSubscribe clears, passes data to onSuccess(data, queryName)
 * and ends with onFinish. Calls without data go through succeeded, which turns a non-success
 * status into an error.
 */
package com.wm.share.model;

import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.exception.ApiException;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.config.ApiConfig;
import com.wm.getngo.pojo.ShareOrderInfo;
import com.wm.getngo.pojo.ShareVehicleInfo;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.share.api.ShareApi;
import com.wm.share.contract.ShareContract;
import com.wm.share.util.LoadCallBack;

import io.reactivex.Flowable;
import io.reactivex.disposables.CompositeDisposable;

/**
 * Runs the car-sharing calls and hands each reply to the callback under its query name. Loading
 * calls begin with onStart; a call the server refuses ends in onFailed(its message), a call with no
 * network in onFailed(). Quiet calls (the timed point and advert refresh) fail silently.
 */
public class ShareModel implements ShareContract.Model {
    /** initializeV2 asked for this business's order: the flag of the home tabs, car sharing's type. */
    private static final String INIT_FLAG = "2";
    private static final String ORDER_TYPE_SHARE = "05";
    /** Advert type of the car-sharing tab. */
    private static final String AD_TYPE_SHARE = "5";
    private static final String CSYS = "bd";
    /**
     * Both point queries send the same request with these values and differ only in query name and
     * loading flag.
     */
    private static final String WHEN_NOW = "1";

    private final LoadCallBack mCallBack;
    /**
     * cleanSubscribe clears this container, disposing every running call, and it stays usable for
     * later calls.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public ShareModel(LoadCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void httpInitializeInfo() {
        // The query name ends in a space, and the receiver must match it exactly.
        load(Api.getInstance2().initializeV2(INIT_FLAG, ORDER_TYPE_SHARE).compose(RxUtil.handleResult()), "get_share_order ", true);
    }

    @Override
    public void httpGetVehicleListInfo(String bno) {
        load(ShareApi.getInstance().queryVehsByBno(bno, String.valueOf(DataUtil.getLocInfo().lat),
                String.valueOf(DataUtil.getLocInfo().lng), CSYS).compose(RxUtil.handleResult()), "share_vehicle_list", true);
    }

    @Override
    public void httpGetVehiclePointData() {
        load(ShareApi.getInstance().queryAggregateByCity(DataUtil.getLocInfo().getOriginalCityCode(), CSYS, WHEN_NOW)
                .compose(RxUtil.handleResult()), "get_return_vehicle_point", true);
    }

    @Override
    public void createShareOrder(ShareVehicleInfo info, boolean isExemptCompensate) {
        // Neither handleResult nor succeeded is applied here, so the whole Result reaches the
        // callback even when the server refused.
        load(ShareApi.getInstance().createShareOrder(DataUtil.getLocInfo().getOriginalCityCode(), info.vehicleModel,
                info.sn, info.bno, info.deviceId, isExemptCompensate ? "1" : "0"), "share_create_share_order", true);
    }

    @Override
    public void cancelShareOrder(String orderId) {
        load(succeeded(ShareApi.getInstance().cancelShareOrder(orderId)), "cancel_share_order", true);
    }

    @Override
    public void httpDelayTakeVehicle(String orderId) {
        load(succeeded(ShareApi.getInstance().delayTakeVehicle(orderId)), "delay_take_vehicle", true);
    }

    @Override
    public void unLockByStartShare(String orderId) {
        load(succeeded(ShareApi.getInstance().unLockByStartShare(orderId)), "unlock_by_start_share", true);
    }

    @Override
    public void openFlasherShare(String orderId) {
        load(succeeded(ShareApi.getInstance().openFlasherShare(orderId)), "open_flasher_share", true);
    }

    @Override
    public void retPrice(String orderId) {
        load(ShareApi.getInstance().retPrice(orderId).compose(RxUtil.handleResult()), "ret_price", true);
    }

    @Override
    public void checkVehClose(String orderId, String orderType) {
        load(ShareApi.getInstance().checkVehClose(orderId, orderType).compose(RxUtil.handleResult()), "check_vehclose", true);
    }

    @Override
    public void queryAggregateByCity() {
        load(ShareApi.getInstance().queryAggregateByCity(DataUtil.getLocInfo().getOriginalCityCode(), CSYS, WHEN_NOW)
                .compose(RxUtil.handleResult()), "get_vehicle_point", false);
    }

    @Override
    public void getAdvertInfo() {
        load(Api.getInstance2().getAdInfoByType(AD_TYPE_SHARE).compose(RxUtil.handleResult()), "06", false);
    }

    @Override
    public void finishShareOrder(String orderId) {
        load(ShareApi.getInstance().finishShareOrder(orderId).compose(RxUtil.handleResult()), "finish_share_order", true);
    }

    @Override
    public void httpGetShareOrderInfo(String orderId, boolean isLoading, boolean toBLECtrl) {
        Flowable<ShareOrderInfo> order = ShareApi.getInstance().queryShareOrderInfo(orderId).compose(RxUtil.handleResult());
        // Marks the parsed order with toBLECtrl before delivery, so the flag travels with the
        // reply; a reply without orderInfo throws here and ends in onError.
        load(order.map(info -> {
            info.getOrderInfo().setToBLECtrl(toBLECtrl);
            return info;
        }), isLoading ? "share_order_info" : "updata_order_info", isLoading);
    }

    @Override
    public void cleanSubscribe() {
        mDisposables.clear();
    }

    /** The reply of a call without data, passed on only when the server did what was asked. */
    private static Flowable<Result> succeeded(Flowable<Result> call) {
        // Success means a status equal to ApiConfig.HTTP_CODE_SUCCESS; any other status becomes an
        // ApiException carrying that status and message.
        return call.flatMap(result -> ApiConfig.HTTP_CODE_SUCCESS.equals(result.getStatus()) ? Flowable.just(result)
                : Flowable.<Result>error(new ApiException(result.getStatus(), result.getMsg())));
    }

    private <T> void load(Flowable<T> call, String queryName, boolean isLoading) {
        // onStart runs before the request is subscribed, so it always precedes that call's success
        // or failure.
        if (isLoading) {
            mCallBack.onStart();
        }
        mDisposables.add(call.compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<T>() {
                    @Override
                    public void onNext(T data) {
                        mCallBack.onSuccess(data, queryName);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handling runs for every error, quiet calls included; only
                        // loading calls then go on to notify the callback.
                        super.onError(e);
                        if (!isLoading) {
                            return;
                        }
                        // onFailed() without a message is chosen when isHttp404 holds; every other
                        // error passes its message.
                        if (isHttp404(e)) {
                            mCallBack.onFailed();
                        } else {
                            mCallBack.onFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // onComplete does not follow an error, so onFinish comes after every
                        // success but after no failure.
                        mCallBack.onFinish();
                    }
                }));
    }
}
