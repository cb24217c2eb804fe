package com.wm.share.api;

import com.wm.getngo.api.base.BaseApi;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.config.ApiConfig;
import com.wm.getngo.pojo.CheckVehCloseInfo;
import com.wm.getngo.pojo.CreatShareOrderInfo;
import com.wm.getngo.pojo.FinishShareOrderInfo;
import com.wm.getngo.pojo.QueryVechicleInfo;
import com.wm.getngo.pojo.RetOrderInfo;
import com.wm.getngo.pojo.ShareOrderInfo;
import com.wm.getngo.pojo.ShareVehicleInfo;
import com.wm.getngo.pojo.ShareVehiclePointInfo;
import com.wm.share.api.service.ApiShare;
import com.wm.share.model.pojo.RefreshAuthModel;

import io.reactivex.Flowable;

import java.util.List;

/**
 * Singleton facade over the Retrofit ApiShare service. Each method returns the service's Flowable
 * unchanged, and no request is sent until it is subscribed.
 */
public class ShareApi extends BaseApi<ApiShare> {
    private static ShareApi INSTANCE;

    private ShareApi() {
        super(ApiConfig.getBaseApiUrl(), ApiShare.class, true);
    }

    public static ShareApi getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ShareApi();
        }
        return INSTANCE;
    }

    /**
     * 查询行程信息
     *
     * @param orderId
     * @return
     */
    public Flowable<Result<ShareOrderInfo>> queryShareOrderInfo(String orderId) {
        return apiService.queryShareOrderInfo(orderId);
    }

    /**
     * 查询共享车辆信息
     *
     * @param cityCode
     * @param locationType
     * @param when
     * @return
     */
    public Flowable<Result<List<ShareVehiclePointInfo>>> queryAggregateByCity(String cityCode, String locationType, String when) {
        // locationType goes out as the form field "csys".
        return apiService.queryAggregateByCity(cityCode, locationType, when);
    }

    /**
     * 查询网点周边车辆
     *
     * @param bno  网点
     * @param lat  纬度
     * @param lng  经度
     * @param type
     * @return
     */
    public Flowable<Result<List<ShareVehicleInfo>>> queryVehsByBno(String bno, String lat, String lng, String type) {
        // bno is sent as "bno" and type as "csys", the same field queryAggregateByCity uses for
        // its location type.
        return apiService.queryVehsByBno(bno, lat, lng, type);
    }

    /**
     * 创建订单
     *
     * @param cityCode
     * @param vehicleModel
     * @param sn
     * @param pickType
     * @param deviceId
     * @return
     */
    public Flowable<Result<CreatShareOrderInfo>> createShareOrder(String cityCode, String vehicleModel, String sn, String pickType, String deviceId, String adultActuallyPayFee) {
        // pickType is sent as "pickBranch" and adultActuallyPayFee as "beNonDeductible". Callers
        // must supply the values the server reads under those names, not what the parameter names
        // suggest.
        return apiService.createShareOrder(cityCode, vehicleModel, sn, pickType, deviceId, adultActuallyPayFee);
    }

    /**
     * 取消订单
     *
     * @param orderId
     * @return
     */
    public Flowable<Result> cancelShareOrder(String orderId) {
        // This path uses the segment 4, where the other order calls use 28.
        return apiService.cancelShareOrder(orderId);
    }

    public Flowable<Result> delayTakeVehicle(String orderId) {
        return apiService.delayTakeVehicle(orderId);
    }

    /**
     * 开始共享下查车开锁方法，带 任务接口提交
     *
     * @param orderId
     * @return
     */
    public Flowable<Result> unLockByStartShare(String orderId) {
        return apiService.unLockByStartShare(orderId);
    }


    /**
     * 开始共享下 寻车、闪灯
     *
     * @param orderId
     * @return
     */
    public Flowable<Result> openFlasherShare(String orderId) {
        return apiService.openFlasherShare(orderId);
    }

    /**
     * 使用共享下 下查车锁车
     *
     * @param orderId
     * @return
     */
    public Flowable<Result> lockByUsingShare(String orderId) {
        return apiService.lockByUsingShare(orderId);
    }

    /**
     * 使用共享下 下查车开锁
     *
     * @param orderId
     * @return
     */
    public Flowable<Result> unLockByUsingShare(String orderId) {
        return apiService.unLockByUsingShare(orderId);
    }

    /**
     * 查询实时订单计费信息
     *
     * @param orderId
     * @return
     */
    public Flowable<Result<RetOrderInfo>> retPrice(String orderId) {
        return apiService.retPrice(orderId);
    }

    /**
     * 还车时，检查车辆关锁是否关闭
     *
     * @param orderId
     * @param orderType
     * @return
     */
    public Flowable<Result<CheckVehCloseInfo>> checkVehClose(String orderId, String orderType) {
        // orderType is passed through as its own form field alongside orderId, as it is in
        // checkVehStatus.
        return apiService.checkVehClose(orderId, orderType);
    }

    /**
     * 查询车辆状态
     *
     * @param orderId
     * @param orderType
     * @return
     */
    public Flowable<Result<QueryVechicleInfo>> checkVehStatus(String orderId, String orderType) {
        return apiService.checkVehStatus(orderId, orderType);
    }

    /**
     * 结束汽车共享下单程预约订单，进入费用结算阶段（再次查询车辆状态是否关锁）
     *
     * @param orderId
     * @return
     */
    public Flowable<Result<FinishShareOrderInfo>> finishShareOrder(String orderId) {
        return apiService.finishShareOrder(orderId);
    }

    /**
     * 刷新验车开锁授权接口
     *
     * @param orderId
     * @return
     */
    public Flowable<Result<RefreshAuthModel>> refreshAuth(String orderId, String deviceId) {
        // Sends orderId and deviceId as separate form fields.
        return apiService.refreshAuth(orderId, deviceId);
    }
}
