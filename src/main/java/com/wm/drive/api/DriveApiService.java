package com.wm.drive.api;

import com.wm.drive.entity.CalCreateDriveOrderInfo;
import com.wm.drive.entity.DriveCouponEntity;
import com.wm.drive.entity.DriveOrderInfo;
import com.wm.drive.entity.DriveRecord;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.getngo.pojo.AuthVehiclePointInfo;
import com.wm.getngo.pojo.OrderInfo;
import com.wm.travel.model.TravelCityBean;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DriveApiService {
    /**
     * 创建订单
     *
     * @param cityCode     预计取车城市
     * @param couponIds    优惠券ids 使用，分割(多个时)
     * @param deviceId     设备id
     * @param endCityCode  预计还车城市
     * @param fromLnglat   预计取车经纬度
     * @param fromName     预计取车地点
     * @param pickBranch   取车网点
     * @param pickTime     取车时间
     * @param returnBranch 还车网点
     * @param returnTime   还车时间
     * @param toLnglat     预计还车经纬度
     * @param toName       预计还车地点
     * @param vehicleModel 车型
     */
    @FormUrlEncoded
    @POST("/wm-order-tg-api/api/order/tg/28/createOrder")
    Flowable<Result<OrderInfo>> createOrder(@Field("cityCode") String cityCode, @Field("couponIds") String couponIds, @Field("deviceId") String deviceId, @Field("endCityCode") String endCityCode, @Field("fromLnglat") String fromLnglat, @Field("fromName") String fromName, @Field("pickBranch") String pickBranch, @Field("pickTime") String pickTime, @Field("returnBranch") String returnBranch, @Field("returnTime") String returnTime, @Field("toLnglat") String toLnglat, @Field("toName") String toName, @Field("vehicleModel") String vehicleModel);

    /**
     * 查询当前订单详情
     *
     * @param orderId 订单ID
     */
    @FormUrlEncoded
    @POST("/wm-order-tg-api/api/order/tg/28/queryOrderInfo")
    Flowable<Result<DriveOrderInfo>> queryDriveOrderInfo(@Field("orderId") String orderId);

    /**
     * 查询用车订单列表
     *
     * @param userId 用户id
     */
    @FormUrlEncoded
    @POST("/wm-order-tg-api/api/order/tg/28/queryOrderList")
    Flowable<Result<DriveRecord>> queryDriveOrderList(@Field("userId") String userId);

    /**
     * 获取计算下单调用返回信息
     *
     * @param nonDeductible   是否免赔
     * @param cityCode        城市code
     * @param endCityCode     还车城市code
     * @param pickTime        取车时间
     * @param returnTime      还车时间
     * @param pickBranch      取车分店
     * @param returnBranch    还车分店
     * @param vehicleModel 车型
     */
    @FormUrlEncoded
    @POST("/wm-order-tg-api/api/order/tg/28/calByCreate")
    Flowable<Result<CalCreateDriveOrderInfo>> calByCreate(@Field("beNonDeductible") String nonDeductible, @Field("cityCode") String cityCode, @Field("endCityCode") String endCityCode, @Field("pickTime") String pickTime, @Field("returnTime") String returnTime, @Field("pickBranch") String pickBranch, @Field("returnBranch") String returnBranch,@Field("vehicleModel") String vehicleModel);

    /**
     * 按城市查询网点列表
     *
     * @param cityCode 城市code
     * @param type     0:取车，1：还车。
     */
    @FormUrlEncoded
    @POST("/wm-branch-api/api/branch/28/queryByCity")
     Flowable<Result<List<AuthVehiclePointInfo>>> queryByCity(@Field("cityCode") String cityCode,@Field("type") String type);

    /**
     * 车辆查询
     *
     * @param startTime 取车时间
     * @param endTime   还车时间
     * @param fromBno   取车门店
     * @param toBno     还车门店
     */
    @FormUrlEncoded
    @POST("/wm-stock-api/api/trygo/28/queryStock")
    Flowable<Result<List<AuthVehicleListInfo>>> queryStock(@Field("startTime") long startTime, @Field("endTime") long endTime, @Field("fromBno") String fromBno,@Field("toBno") String toBno);

    //取消下单
    @FormUrlEncoded
    @POST("/wm-order-tg-api/api/order/tg/28/cancelOrderPoint")
     Flowable<Result> cancelOrderPoint(@Field("orderId") String orderId);
    //取消下单
    @FormUrlEncoded
    @POST("/wm-order-tg-api/api/order/tg/28/cancelOrder")
     Flowable<Result> cancelDriveOrder(@Field("orderId") String orderId);

    /**
     * 用于查询城市列表
     *
     * @param type 0:取车，1：还车。
     */
    @FormUrlEncoded
    @POST("/wm-branch-api/api/branch/28/queryCityByType")
    Flowable<Result<List<TravelCityBean>>> queryCityByType(@Field("type") String type);

    /**
     * 查询优惠券
     */
    @FormUrlEncoded
    @POST("/wm-user-api/api/user/28/getDepthDriveCouponInfo")
    Flowable<Result<DriveCouponEntity>> getDepthDriveCouponInfo(@Field("type") String type);
}
