package com.wm.drive.api;

import com.wm.drive.entity.CalCreateDriveOrderInfo;
import com.wm.drive.entity.DriveCouponEntity;
import com.wm.drive.entity.DriveOrderInfo;
import com.wm.drive.entity.DriveRecord;
import com.wm.getngo.api.base.BaseApi;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.config.ApiConfig;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.getngo.pojo.AuthVehiclePointInfo;
import com.wm.getngo.pojo.OrderInfo;
import com.wm.travel.model.TravelCityBean;

import io.reactivex.Flowable;

import java.util.List;

@SuppressWarnings("all")
public class DriveApi extends BaseApi<DriveApiService> {
    private static DriveApi INSTANCE;

    private DriveApi() {
        // The base URL is read once, when the single instance is built, and that instance is kept
        // for every later call.
        super(ApiConfig.getBaseApiUrl(), DriveApiService.class, true);
    }

    /**
     * Built on the first call and then reused. The constructor is private, so this is the only way
     * to get a DriveApi.
     */
    public static DriveApi getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DriveApi();
        }
        return INSTANCE;
    }

    /**
     * 创建订单
     *
     * @param cityCode      预计取车城市
     * @param couponIds     优惠券ids 使用，分割(多个时)
     * @param deviceId      设备id
     * @param endCityCode   预计还车城市
     * @param fromLnglat    预计取车经纬度
     * @param fromName      预计取车地点
     * @param pickBranch    取车网点
     * @param pickTime      取车时间
     * @param returnBranch  还车网点
     * @param returnTime    还车时间
     * @param toLnglat      预计还车经纬度
     * @param toName        预计还车地点
     * @param vehicleModel  车型
     */
    public Flowable<Result<OrderInfo>> createOrder(String cityCode, String couponIds, String deviceId, String endCityCode, String fromLnglat, String fromName, String pickBranch, String pickTime, String returnBranch, String returnTime, String toLnglat, String toName, String vehicleModel) {
        // Every argument is a String, so swapping two of them still compiles. The order must match
        // DriveApiService.createOrder exactly.
        return apiService.createOrder(cityCode, couponIds, deviceId, endCityCode, fromLnglat, fromName, pickBranch, pickTime, returnBranch, returnTime, toLnglat, toName, vehicleModel);
    }

    /**
     * 查询订单详情
     *
     * @param orderId 订单id
     */
    public Flowable<Result<DriveOrderInfo>> queryDriveOrderInfo(String orderId) {
        return apiService.queryDriveOrderInfo(orderId);
    }

    /**
     * 查询用车订单列表
     *
     * @param userId 用户id
     */
    public Flowable<Result<DriveRecord>> queryDriveOrderList(String userId) {
        return apiService.queryDriveOrderList(userId);
    }

    /**
     * 获取计算下单调用返回信息
     *
     * @param cityCode        城市code
     * @param endCityCode     还车城市code
     * @param pickTime        取车时间
     * @param returnTime      还车时间
     * @param pickBranch      取车分店
     * @param returnBranch    还车分店
     * @param vehicleModel 车型
     */
    public Flowable<Result<CalCreateDriveOrderInfo>> calByCreate( String cityCode, String endCityCode, String pickTime, String returnTime, String pickBranch, String returnBranch,String vehicleModel) {
        // This is always "0", so callers of this method can never ask for the other
        // beNonDeductible value.
        String nonDeductible ="0";
        return apiService.calByCreate(nonDeductible, cityCode, endCityCode, pickTime, returnTime, pickBranch, returnBranch, vehicleModel);
    }

    //按城市查询网点
    public Flowable<Result<List<AuthVehiclePointInfo>>> queryByCity(String cityCode, String type) {
        return apiService.queryByCity(cityCode, type);
    }
    //查询库存车辆
    public Flowable<Result<List<AuthVehicleListInfo>>> queryByCity(long startTime, long endTime, String fromBno, String toBno) {
        return apiService.queryStock(startTime,endTime,fromBno,toBno);
    }
    //取消下单
    public Flowable<Result> cancelOrderPoint(String orderId) {
        // Posts to cancelOrderPoint, a different endpoint from cancelDriveOrder below.
        return apiService.cancelOrderPoint(orderId);
    }
    //取消下单
    public Flowable<Result> cancelDriveOrder(String orderId) {
        // Posts to cancelOrder.
        return apiService.cancelDriveOrder(orderId);
    }

    /**
     * 用于查询城市列表
     *
     * @param type 0:取车，1：还车。
     */
    public Flowable<Result<List<TravelCityBean>>> queryCityByType(String type) {
        return apiService.queryCityByType(type);
    }

    /**
     * 查询优惠券
     */
    public Flowable<Result<DriveCouponEntity>> getDepthDriveCouponInfo() {
        // The type field is always sent as "1".
        return apiService.getDepthDriveCouponInfo("1");
    }
}
