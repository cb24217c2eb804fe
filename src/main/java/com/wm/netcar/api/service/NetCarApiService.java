package com.wm.netcar.api.service;

import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.CommonListInfo;
import com.wm.netcar.entity.CancelOrderEntity;
import com.wm.netcar.entity.ChargDestForecastFeeEntity;
import com.wm.netcar.entity.CheckCityOpen;
import com.wm.netcar.entity.ContactInfo;
import com.wm.netcar.entity.CreateOrderEntity;
import com.wm.netcar.entity.ForecastFeeEntity;
import com.wm.netcar.entity.IncompleteOrderInfo;
import com.wm.netcar.entity.NetCarAddressPointInfo;
import com.wm.netcar.entity.NetcarEvaluateEntity;
import com.wm.netcar.entity.NetcarOrderInfo;
import com.wm.netcar.entity.OrderInfoEntity;
import com.wm.netcar.entity.PreCancelOrderEntity;
import com.wm.netcar.entity.RateEntity;
import com.wm.netcar.entity.UserCheckEntity;
import com.wm.netcar.entity.event.OrderDerateCoupenEntity;
import com.wm.travel.model.MinLeaseTerm;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * @Description 网约车 -- 相关
 */
public interface NetCarApiService {

    // 查询城市是否开通
    @FormUrlEncoded
    @POST("/wm-vehicle2-api/api/opencity/28/queryByCity")
    Flowable<Result<CheckCityOpen>> queryByCity(@Field("cityCode") String cityCode);

    // 预定点用车的时候，查询属于用车的地址列表
    @FormUrlEncoded
    @POST("/wm-lbs-api/api/caronline/28/parking")
    Flowable<Result<List<NetCarAddressPointInfo>>> queryParking(@Field("lng") String lng,
                                                                @Field("lat") String lat);

    // 下单
    @FormUrlEncoded
    @POST("/wm-order-special-api/api/order/special/28/createOrder")
    Flowable<Result<CreateOrderEntity>> queryCreateOrder(@Field("cityCode") String cityCode,
                                                         @Field("planToAddress") String planToAddress,
                                                         @Field("planToName") String planToName,
                                                         @Field("planToLngLat") String planToLngLat,
                                                         @Field("planFromName") String planFromName,
                                                         @Field("planFromAddress") String planFromAddress,
                                                         @Field("planFromLngLat") String planFromLngLat,
                                                         @Field("placeOrderAddress") String placeOrderAddress,
                                                         @Field("placeOrderLngLat") String placeOrderLngLat,
                                                         @Field("mileage") String mileage,
                                                         @Field("planDuration") String planDuration,
                                                         @Field("couponIds") String couponIds);

    // 修改订单目的地
    @FormUrlEncoded
    @POST("/wm-order-special-api/api/order/special/28/changeDestination")
    Flowable<Result<ChargDestForecastFeeEntity>> queryChangeDestination(@Field("orderCode") String orderCode,
                                                                        @Field("cityCode") String cityCode,
                                                                        @Field("currentLngLat") String currentLngLat,
                                                                        @Field("currentAddress") String currentAddress,
                                                                        @Field("toLngLat") String toLngLat,
                                                                        @Field("toAddress") String toAddress,
                                                                        @Field("planToName") String planToName,
                                                                        @Field("mileage") String mileage,
                                                                        @Field("duration") String duration);

    // 修改目的地前计算接口
    @FormUrlEncoded
    @POST("/wm-order-special-api/api/order/special/28/chargeBeforeChangeDest")
    Flowable<Result<ChargDestForecastFeeEntity>> queryChargeBeforeChangeDest(@Field("orderCode") String orderCode,
                                                                             @Field("cityCode") String cityCode,
                                                                             @Field("currentLngLat") String currentLngLat,
                                                                             @Field("currentAddress") String currentAddress,
                                                                             @Field("toLngLat") String toLngLat,
                                                                             @Field("toAddress") String toAddress,
                                                                             @Field("planToName") String planToName,
                                                                             @Field("mileage") String mileage,
                                                                             @Field("duration") String duration);

    /**
     * 用车距离估价接口
     */
    @FormUrlEncoded
    @POST("/wm-order-special-api/api/order/special/28/calByCreate")
    Flowable<Result<ForecastFeeEntity>> queryCalByCreate(@Field("cityCode") String cityCode,
                                                         @Field("mileage") String mileage,
                                                         @Field("duration") String duration);

    // 用户取消订单预判费用
    @FormUrlEncoded
    @POST("/wm-order-special-api/api/order/special/28/readyCancelByUser")
    Flowable<Result<PreCancelOrderEntity>> queryReadyCancelByUser(@Field("orderCode") String orderCode);

    // 用户取消订单
    @FormUrlEncoded
    @POST("/wm-order-special-api/api/order/special/28/userCancelOrder")
    Flowable<Result<CancelOrderEntity>> queryUserCancelOrder(@Field("orderCode") String orderCode);

    // 用户查询费用
    @FormUrlEncoded
    @POST("/wm-order-special-api/api/order/special/28/userRetPrice")
    Flowable<Result<OrderInfoEntity>> queryUserRetPrice(@Field("orderCode") String orderCode);

    /**
     * 订单减免
     */
    @FormUrlEncoded
    @POST("/wm-order-special-api/api/order/special/28/derateOrder")
    Flowable<Result<OrderDerateCoupenEntity>> queryDerateOrder(@Field("orderCode") String orderCode,
                                                               @Field("couponIds") String couponIds);

    // 用户查询订单信息
    @FormUrlEncoded
    @POST("/wm-order-special-api/api/order/special/28/userQueryOrderInfo")
    Flowable<Result<OrderInfoEntity>> queryUserQueryOrderInfo(@Field("orderCode") String orderCode);

    // 获取倍率接口
    @FormUrlEncoded
    @POST("/wm-charge-special-api/api/charge/special/28/getRate")
    Flowable<Result<RateEntity>> getRate(@Field("vehicleType") String vehicleType,
                                         @Field("dayType") String dayType,
                                         @Field("cityCode") String cityCode);

    // 查询网约车的订单列表
    @FormUrlEncoded
    @POST("/wm-order-special-api/api/order/special/28/userQueryOrderList")
    Flowable<Result<CommonListInfo<NetcarOrderInfo>>> carOrderList(@Field("page") String page,
                                                                   @Field("pageSize") String pageSize,
                                                                   @Field("userId") String userId);

    // 用户检查
    @FormUrlEncoded
    @POST("/wm-order-special-api/api/order/special/28/userCheck")
    Flowable<Result<UserCheckEntity>> queryUserCheck(@Field("") String carType);

    // 查询最小可租赁天数
    @FormUrlEncoded
    @POST("/wm-vehicle-api/api/tourism/28/minRentDays")
    Flowable<Result<MinLeaseTerm>> queryMinRentDays(@Field("startTime") long startTime,
                                                    @Field("endTime") long endTime,
                                                    @Field("fromBno") String fromBno,
                                                    @Field("toBno") String toBno,
                                                    @Field("fromType") int fromType,
                                                    @Field("toType") int toType);

    // 实名认证
    @FormUrlEncoded
    @POST("/wm-user-api/api/carOnline/28/realNameAuthentication")
    Flowable<Result> realNameAuthentication(@Field("name") String name,
                                            @Field("identityCard") String identityCard,
                                            @Field("userId") String userId);

    // 添加或更新紧急联系人
    @FormUrlEncoded
    @POST("/wm-user-api/api/carOnline/28/addOrUpdateEmergencyContact")
    Flowable<Result> addOrUpdateContact(@Field("name") String name,
                                        @Field("phone") String phone,
                                        @Field("id") String contactId,
                                        @Field("userId") String userId);

    // 删除紧急联系人
    @FormUrlEncoded
    @POST("/wm-user-api/api/carOnline/28/deleteEmergencyContact")
    Flowable<Result> deleteContact(@Field("id") String contactId);

    // 获取紧急联系人
    @FormUrlEncoded
    @POST("/wm-user-api/api/carOnline/28/queryEmergencyContactList")
    Flowable<Result<List<ContactInfo>>> getContactList(@Field("userId") String userId);

    // 打开行车记录本储存
    @FormUrlEncoded
    @POST("/wm-user-api/api/carOnline/28/recordProtect")
    Flowable<Result> recordProtect(@Field("isOpenRecord") String isOpenRecord);

    // 一键报警
    @FormUrlEncoded
    @POST("/wm-order-special-api/api/order/special/28/alarm")
    Flowable<Result> alarm(@Field("alarmBy") String alarmBy,
                           @Field("alarmType") String alarmType,
                           @Field("alarmAddress") String alarmAddress,
                           @Field("orderCode") String orderCode,
                           @Field("alarmLngLat") String alarmLngLat,
                           @Field("userId") String userId);

    // 判断订单是否需要评价
    @FormUrlEncoded
    @POST("/wm-order-special-api/inner/order/special/28/discuss")
    Flowable<Result> discuss(@Field("type") String type,
                             @Field("orderCode") String orderCode);

    // 订单评价
    @FormUrlEncoded
    @POST("wm-discuss-api/api/discuss/manager/28/add")
    Flowable<Result<NetcarEvaluateEntity>> evaluate(@Field("orderId") String orderId,
                                                    @Field("discussEntrance") String discussEntrance,
                                                    @Field("discussLabelName") String discussLabelName,
                                                    @Field("discussContent") String discussContent,
                                                    @Field("discussLabelId") String discussLabelId,
                                                    @Field("businessType") String businessType,
                                                    @Field("discussType") String discussType,
                                                    @Field("businessId") String businessId,
                                                    @Field("fraction") int score,
                                                    @Field("subBusinessId") String subBusinessId);

    // 获取评价标签
    @GET("wm-discuss-api/api/discuss/manager/28/page")
    Flowable<Result<NetcarEvaluateEntity>> queryOrderEvaluate(@Query("orderId") String orderId,
                                                              @Query("page") String page,
                                                              @Query("pageSize") String pageSize,
                                                              @Query("businessId") String businessId,
                                                              @Query("businessType") String businessType,
                                                              @Query("discussType") String discussType);

    /**
     * 查询用户未完成订单
     */
    @FormUrlEncoded
    @POST("/wm-order-special-api/api/order/special/28/userCheck")
    Flowable<Result<IncompleteOrderInfo>> incompleteOrder(@Field("userId") String userId);

    /**
     * 查询用户费用
     */
    @FormUrlEncoded
    @POST("wm-order-special-api/api/order/special/28/userRetPrice")
    Flowable<Result<ForecastFeeEntity>> userRetPrice(@Field("orderCode") String orderCode);

}
