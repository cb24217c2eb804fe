/*
 * Declares the HTTP endpoints that TravelApi wraps, and Retrofit implements them from the
 * annotations. Every method is a POST returning a Flowable of the Result envelope, typed with a
 * payload model or raw when none is declared. All methods except reportTravelUploadFiles are
 * form-url-encoded, with one @Field per argument; that one is multipart. Each path begins with a
 * slash, so Retrofit resolves it from the host root of the base URL given in TravelApi and drops
 * any path that base URL carries.
 */
package com.wm.travel.api.service;

import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.AlipayFreezeInfo;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.drive.entity.CalCreateDriveOrderInfo;
import com.wm.getngo.pojo.CarLocationInfo;
import com.wm.getngo.pojo.OrderInfo;
import com.wm.travel.model.CheckReturnBean;
import com.wm.travel.model.ImmediateCalOrderInfo;
import com.wm.travel.model.ImmediateCarListInfo;
import com.wm.travel.model.ImmediateCheckOverStopBean;
import com.wm.travel.model.ImmediateNetPointInfo;
import com.wm.travel.model.ImmediateOrderEndBean;
import com.wm.travel.model.MinLeaseTerm;
import com.wm.travel.model.OptionServiceModel;
import com.wm.travel.model.OrderCancelMoney;
import com.wm.share.model.pojo.RefreshAuthModel;
import com.wm.travel.model.TenancyListBean;
import com.wm.travel.model.TravelCityBean;
import com.wm.travel.model.TravelPOIListModel;
import com.wm.travel.model.TravelRecord;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ApiService {

    /**
     * 获取最短租赁期
     */
    @FormUrlEncoded
    @POST("/wm-vehicle-api/api/tourism/28//minRentDays")
    Flowable<Result<MinLeaseTerm>> queryMinRentDays(
            @Field("startTime") long startTime,
            @Field("endTime") long endTime,
            @Field("fromBno") String fromBno,
            @Field("toBno") String toBno,
            @Field("fromType") int fromType,
            @Field("toType") int toType
    );

    /**
     * 获取驾有车列表
     */
    @FormUrlEncoded
    @POST("/wm-vehicle-api/api/tourism/28/queryStock")
    Flowable<Result<List<AuthVehicleListInfo>>> queryStock(
            @Field("startTime") long startTime,
            @Field("endTime") long endTime,
            @Field("fromBno") String fromBno,
            @Field("toBno") String toBno,
            @Field("fromType") int fromType,
            @Field("toType") int toType
    );

    /**
     * 网点
     */
    @FormUrlEncoded
    @POST("/wm-vehicle-api/api/branch/28/queryPOI")
    Flowable<Result<TravelPOIListModel>> queryPOI(
            @Field("cityCode") String cityCode,
            @Field("latitude") double latitude,
            @Field("longitude") double longitude,
            @Field("type") String feeType);


    /**
     * 创建预约订单时试算
     */
    @FormUrlEncoded
    @POST("/wm-order-travel-api/api/order/travel/28/calByCreate")
    Flowable<Result<CalCreateDriveOrderInfo>> calByCreate(
            @Field("beNonDeductible") String beNonDeductible,
            @Field("cityCode") String cityCode,
            @Field("endCityCode") String endCityCode,
            @Field("pickTime") String pickTime,
            @Field("returnTime") String returnTime,
            @Field("pickBranch") String pickBranch,
            @Field("returnBranch") String returnBranch,
            @Field("vehicleModel") String vehicleCode
    );

    /**
     * 点位选车立即用车试算
     */
    @FormUrlEncoded
    @POST("/wm-order-travel-api/api/order/travel/28/calByCreateImmediately")
    Flowable<Result<ImmediateCalOrderInfo>> calBycreateImmediately(
            @Field("cityCode") String cityCode,
            @Field("pickTime") String pickTime,
            @Field("returnTime") String returnTime,
            @Field("vehicleModel") String vehicleCode
    );

    /**
     * 查询附加项
     */
    @FormUrlEncoded
    @POST("/wm-order-travel-api/api/travel/choseservice/28/choseserviceList")
    Flowable<Result<List<OptionServiceModel>>> selectOptionService(
            @Field("businessType") String businessType
    );

    /**
     * 租车服务列表信息
     */
    @FormUrlEncoded
    @POST("/wm-order-travel-api/api/order/travel/28/queryOrderList")
    Flowable<Result<TravelRecord>> queryTravelOrderList(
            @Field("userId") String userId,
            @Field("page") String page,
            @Field("pageSize") String pageSize
    );

    /**
     * 订单立即用车取消试算
     */
    @FormUrlEncoded
    @POST("/wm-order-travel-api/api/order/travel/28/calByCancelImmediately")
    Flowable<Result<OrderCancelMoney>> calByImmediatelyCancel(
            @Field("orderId") String orderId
    );

    /**
     * 订单取消试算
     */
    @FormUrlEncoded
    @POST("/wm-order-travel-api/api/order/travel/28/calByCancel")
    Flowable<Result<OrderCancelMoney>> calByCancel(
            @Field("orderId") String orderId
    );

    /**
     * 空港立即用车,查询同行人和推荐车型
     *
     * @param pickTime     取车时间
     * @param returnTime   还车时间
     */
    @FormUrlEncoded
    @POST("/wm-order-travel-api/api/order/travel/28/getTenancyList")
    Flowable<Result<TenancyListBean>> getTenancyList(
            @Field("pickTime") String pickTime,
            @Field("returnTime") String returnTime,
            @Field("cityCode") String cityCode,
            @Field("vehicleModel") String vehicleModel
    );

    /*
     * 新建或者修改订单
     */
    @FormUrlEncoded
    @POST("/wm-order-travel-api/api/order/travel/28/createOrder")
    Flowable<Result<OrderInfo>> createOrder(
            @Field("cityCode") String cityCode,
            @Field("endCityCode") String endCityCode,
            @Field("vehicleModel") String vehicleCode,
            @Field("couponIds") String couponId,
            @Field("serviceIds") String serviceCode,
            @Field("pickBranch") String pickBranch,
            @Field("fromName") String fromName,
            @Field("fromAddress") String fromAddress,
            @Field("fromLnglat") String fromLnglat,
            @Field("fromType") int fromType,
            @Field("toName") String toName,
            @Field("toAddress") String toAddress,
            @Field("toLnglat") String toLnglat,
            @Field("toType") int toType,
            @Field("returnBranch") String returnBranch,
            @Field("pickTime") String pickTime,
            @Field("returnTime") String returnTime,
            @Field("beNonDeductible") String deductAttribute,
            @Field("deviceId") String cardSelected,
            @Field("pickBranchType") String pickBranchType,
            @Field("returnBranchType") String returnBranchType

    );

    //立即用车下单

    @FormUrlEncoded
    @POST("/wm-order-travel-api/api/order/travel/28/createOrderImmediately")
    Flowable<Result<OrderInfo>> createOrderImmediately
    (
            @Field("deviceId") String cardSelected,
            @Field("pickTime") String pickTime,
            @Field("pickBranch") String pickBranch,
            @Field("returnTime") String returinTime,
            @Field("returnBranch") String returnBranch,
            @Field("couponIds") String couponIds,
            @Field("cityCode") String cityCode,
            @Field("vehicleModel") String vehicleModel,
            @Field("csys") String csys,
            @Field("sn") String sn,
            @Field("fromBno") String fromBno,
            @Field("toBno") String toBno,
            @Field("currentCityCode") String currentCityCode
    );


    /**
     * 支付宝创建押金交易
     */
    @FormUrlEncoded
    @POST("/wm-pay-api/api/preAuth/28/freeze")
    Flowable<Result<AlipayFreezeInfo>> alipayFreeze(@Field("businessType") String businessType);

    /**
     * 根据orderId查询订单
     */
    @FormUrlEncoded
    @POST("/wm-order-travel-api/api/order/travel/28/queryOrderInfo")
    Flowable<Result<OrderInfo>> queryTravelOrderInfo(
            @Field("orderId") String orderId
    );

    /**
     * 开始用车
     */
    @FormUrlEncoded
    @POST("/wm-order-travel-api/api/order/travel/28/startUsingCar")
    Flowable<Result<String>> queryStartUsingCar(
            @Field("orderId") String orderId
    );

    /**
     * 开启订单
     */
    @FormUrlEncoded
    @POST("/wm-order-travel-api/api/order/travel/28/startTravelOrder")
    Flowable<Result> querystartTravelOrder(
            @Field("orderId") String orderId
    );

    /**
     * 结束订单
     */
    @FormUrlEncoded
    @POST("/wm-order-travel-api/api/order/travel/28/finishTravelOrder")
    Flowable<Result> finishTravelOrder(
            @Field("orderId") String orderId
    );

    /**
     * 立即用车结束订单
     */
    @FormUrlEncoded
    @POST("/wm-order-travel-api/api/order/travel/28/finishOrderImmediately")
    Flowable<Result<ImmediateOrderEndBean>> finishTravelOrderImmediately(
            @Field("orderId") String orderId
    );


    /**
     * 取消订单
     */
    @FormUrlEncoded
    @POST("/wm-order-travel-api/api/order/travel/28/cancelOrder")
    Flowable<Result> cancelTravelOrder(
            @Field("orderId") String orderId
    );

    /**
     * 还车检查
     */
    @FormUrlEncoded
    @POST("/wm-vehicle2-api/api/vehicle/28/checkReturn")
    Flowable<Result<CheckReturnBean>> checkReturn(
            @Field("ono") String ono,
            @Field("useType") String useType
    );

    /**
     * 控车
     */
    @FormUrlEncoded
    @POST("/wm-order-travel-api/api/order/travel/28/whistle")
    Flowable<Result> travelControlCar(
            @Field("orderId") String orderId,
            @Field("controlType") String controlType
    );


    /**
     * 定位
     */
    @FormUrlEncoded
    @POST("/wm-order-travel-api/api/order/travel/28/location")
    Flowable<Result<CarLocationInfo>> carLoaction(
            @Field("orderId") String orderId
    );

    /**
     * 刷新授权
     */
    @FormUrlEncoded
    @POST("/wm-order-travel-api/api/order/travel/28/ex5ForAuthOn")
    Flowable<Result<RefreshAuthModel>> refreshAuth(
            @Field("orderId") String orderId,
            @Field("deviceId") String deviceNo
    );

    /**
     * 旅游派车（网点）
     */
    @FormUrlEncoded
    @POST("/wm-vehicle-api/api/branch/28/queryCityByType")
    Flowable<Result<List<TravelCityBean>>> queryCityByType(
            @Field("type") String feeType
    );

    /**
     * 影像上传
     *
     * @param wholeFiles 全车照片ids
     * @param partFiles  局部照片ids
     * @param type       1=取车，2=还车
     * @param suffix     验证码
     */
    @FormUrlEncoded
    @POST("/wm-order-travel-api/api/order/travel/28/reportTravelUpload")
    Flowable<Result> reportTravelUpload(
            @Field("orderId") String orderId,
            @Field("wholeFiles") String wholeFiles,
            @Field("partFiles") String partFiles,
            @Field("type") String type,
            @Field("suffix") String suffix
    );

    /**
     * 上传文件
     *
     * @param picFiles 照片文件
     */
    @Multipart
    @POST("/wm-order-travel-api/api/order/travel/28/reportTravelUploadFiles")
    Flowable<Result> reportTravelUploadFiles(
            @Part("data") RequestBody data,
            @Part List<MultipartBody.Part> picFiles
    );

    /**
     * 即刻网点
     */
    @FormUrlEncoded
    @POST("/wm-stock-api/api/instant/28/queryAggregateByCity")
    Flowable<Result<List<ImmediateNetPointInfo>>> queryAggregateByCity(
            @Field("cityCode") String cityCode,
            @Field("csys") String csys,
            @Field("when") String when
    );

    /**
     * 检车
     */
    @FormUrlEncoded
    @POST("/wm-stock-api/api/instant/28/queryOverStopBySn")
    Flowable<Result<ImmediateCheckOverStopBean>> queryOverStopBySn(
            @Field("ono") String ono,
            @Field("bno") String bno
    );

    /*
    即刻车辆列表
     */
    @FormUrlEncoded
    @POST("/wm-stock-api/api/instant/28/queryVehsByBno")
    Flowable<Result<ImmediateCarListInfo>> queryVehsByBno(
            @Field("lat") String lat,
            @Field("lng") String lng,
            @Field("bno") String bno
    );

}
