/*
 * Lazily created single client that forwards travel rental calls to the Retrofit interface
 * ApiService. These calls cover stock and point lookups, price trials, order creation, start,
 * finish and cancel, vehicle control and photo upload. Almost every method passes its arguments
 * straight through and returns the service's Flowable unchanged, adding no threading, retry or
 * error handling. Only a few methods shape data first: two fix a constant field value, the order
 * list converts paging ints to strings, and the file upload builds multipart parts. Obtain it
 * through getInstance; the constructor is private.
 */
package com.wm.travel.api;

import com.wm.getngo.api.base.BaseApi;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.config.ApiConfig;
import com.wm.getngo.pojo.AlipayFreezeInfo;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.drive.entity.CalCreateDriveOrderInfo;
import com.wm.getngo.pojo.CarLocationInfo;
import com.wm.getngo.pojo.OrderInfo;
import com.wm.travel.api.service.ApiService;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class TravelApi extends BaseApi<ApiService> {

    /**
     * Hands BaseApi the configured base URL, the ApiService interface type and a true flag; every
     * method below calls the inherited apiService field.
     */
    private TravelApi() {
        super(ApiConfig.getBaseApiUrl(), ApiService.class, true);
    }

    /**
     * Holds the one instance; it stays null until the first getInstance call.
     */
    private static TravelApi INSTANCE;

    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static TravelApi getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TravelApi();
        }
        return INSTANCE;
    }

    /**
     * 获取最短租赁期
     */
    public Flowable<Result<MinLeaseTerm>> queryMinRentDays(
            long startTime,
            long endTime,
            String fromBno,
            String toBno,
            int fromType,
            int toType
    ) {
        return apiService.queryMinRentDays(startTime, endTime, fromBno, toBno, fromType, toType);
    }

    /**
     * 获取驾有车列表
     */
    public Flowable<Result<List<AuthVehicleListInfo>>> queryByCity(
            long startTime,
            long endTime,
            String fromBno,
            String toBno,
            int fromType,
            int toType
    ) {
        // Forwards to the service's queryStock endpoint; the wrapper's name differs from the call
        // it makes.
        return apiService.queryStock(startTime, endTime, fromBno, toBno, fromType, toType);
    }

    /**
     * 网点
     */
    public Flowable<Result<TravelPOIListModel>> queryPOI(String cityCode, double lat, double lng, String feeType) {
        return apiService.queryPOI(cityCode, lat, lng, feeType);
    }


    /**
     * 创建预约订单时试算
     */
    public Flowable<Result<CalCreateDriveOrderInfo>> calByCreate(String cityCode, String endCityCode, String pickTime, String returnTime, String pickBranch, String returnBranch, String vehicleCode) {
        // The first service argument, sent as beNonDeductible, is fixed to "1" here, so callers
        // cannot choose it for this trial.
        return apiService.calByCreate("1", cityCode, endCityCode, pickTime, returnTime, pickBranch, returnBranch, vehicleCode);
    }

    /**
     * 点位选车立即用车试算
     */
    public Flowable<Result<ImmediateCalOrderInfo>> calBycreateImmediately(String cityCode, String pickTime, String returnTime, String vehicleCode) {
        return apiService.calBycreateImmediately(cityCode, pickTime, returnTime, vehicleCode);
    }

    /**
     * 查询附加项
     */
    public Flowable<Result<List<OptionServiceModel>>> selectOptionService() {
        // Sends a fixed businessType of "4"; there is no parameter to vary it.
        return apiService.selectOptionService("4");
    }

    /**
     * 租车服务列表信息
     */
    public Flowable<Result<TravelRecord>> queryTravelOrderList(String userId, int page, int pageSize) {
        // Paging values travel as form strings, so page 2 with pageSize 10 is posted as "2" and
        // "10".
        return apiService.queryTravelOrderList(userId, String.valueOf(page), String.valueOf(pageSize));
    }

    /**
     * 订单立即用车取消试算
     */
    public Flowable<Result<OrderCancelMoney>> calByImmediatelyCancel(String orderId) {
        return apiService.calByImmediatelyCancel(orderId);
    }

    /**
     * 订单取消试算
     */
    public Flowable<Result<OrderCancelMoney>> calByCancel(String orderId) {
        return apiService.calByCancel(orderId);
    }

    /**
     * 空港立即用车,查询同行人和推荐车型
     *
     * @param pickTime     取车时间
     * @param returnTime   还车时间
     */
    public Flowable<Result<TenancyListBean>> getTenancyList(String pickTime, String returnTime, String cityCode, String customerRank) {
        // The customerRank argument is posted in the form field named vehicleModel.
        return apiService.getTenancyList(pickTime, returnTime, cityCode, customerRank);
    }


    /*
     * 新建或者修改订单
     */
    public Flowable<Result<OrderInfo>> createOrder(
            String cityCode,
            String endCityCode,
            String vehicleCode,
            String couponId,
            String serviceCode,
            String pickBranch,
            String fromName,
            String fromAddress,
            String fromLnglat,
            int fromType,
            String toName,
            String toAddress,
            String toLnglat,
            int toType,
            String returnBranch,
            String pickTime,
            String returinTime,
            String deductAttribute,
            String cardSelected,
            String pickBranchName,
            String returnBranchName
    ) {
        // Arguments are passed in declaration order, and several are posted under other field
        // names. couponId goes as couponIds, serviceCode as serviceIds, deductAttribute as
        // beNonDeductible and cardSelected as deviceId. The two branch names go as pickBranchType
        // and returnBranchType. Because most arguments are Strings, reordering parameters here or
        // in ApiService would shift values between fields without a compile error.
        return apiService.createOrder(
                cityCode,
                endCityCode,
                vehicleCode,
                couponId,
                serviceCode,
                pickBranch,
                fromName,
                fromAddress,
                fromLnglat,
                fromType,
                toName,
                toAddress,
                toLnglat,
                toType,
                returnBranch,
                pickTime,
                returinTime,
                deductAttribute,
                cardSelected,
                pickBranchName,
                returnBranchName
        );
    }

    //立即用车下单


    public Flowable<Result<OrderInfo>> createOrderImmediately(
            String cardSelected,
            String pickTime,
            String pickBranch,
            String returinTime,
            String returnBranch,
            String couponIds,
            String cityCode,
            String vehicleModel,
            String csys,
            String sn,
            String fromBno,
            String toBno,
            String currentCityCode
    ) {
        // Thirteen String arguments are passed by position, and cardSelected is posted as
        // deviceId; swapping any two of them here would not be caught by the compiler.
        return apiService.createOrderImmediately(
                cardSelected,
                pickTime,
                pickBranch,
                returinTime,
                returnBranch,
                couponIds,
                cityCode,
                vehicleModel,
                csys,
                sn,
                fromBno,
                toBno,
                currentCityCode
        );
    }

    /**
     * 支付宝创建押金交易
     */
    public Flowable<Result<AlipayFreezeInfo>> alipayFreeze(String businessType) {
        return apiService.alipayFreeze(businessType);
    }

    /**
     * 根据orderId查询订单
     */
    public Flowable<Result<OrderInfo>> queryTravelOrderInfo(String orderId) {
        return apiService.queryTravelOrderInfo(orderId);
    }

    /**
     * 开始用车
     */
    public Flowable<Result<String>> queryStartUsingCar(String orderId) {
        return apiService.queryStartUsingCar(orderId);
    }

    /**
     * 开启订单
     */
    public Flowable<Result> querystartTravelOrder(String orderId) {
        return apiService.querystartTravelOrder(orderId);
    }

    /**
     * 结束订单
     */
    public Flowable<Result> finishTravelOrder(String orderId) {
        return apiService.finishTravelOrder(orderId);
    }


    /**
     * 立即用车结束订单
     */
    public Flowable<Result<ImmediateOrderEndBean>> finishTravelOrderImmediately(String orderId) {
        return apiService.finishTravelOrderImmediately(orderId);
    }

    /**
     * 取消订单
     */
    public Flowable<Result> cancelTravelOrder(String orderId) {
        return apiService.cancelTravelOrder(orderId);
    }

    /**
     * 还车检查
     */
    public Flowable<Result<CheckReturnBean>> checkReturn(String deviceNo, String userId) {
        // deviceNo is posted as the ono field, and userId as useType.
        return apiService.checkReturn(deviceNo, userId);
    }

    /**
     * 控车
     */
    public Flowable<Result> travelControlCar(String orderId, String event) {
        // The event string is posted as controlType.
        return apiService.travelControlCar(orderId, event);
    }


    /**
     * 定位
     */
    public Flowable<Result<CarLocationInfo>> carLoaction(String orderId) {
        return apiService.carLoaction(orderId);
    }

    /**
     * 刷新授权
     */
    public Flowable<Result<RefreshAuthModel>> refreshAuth(String orderId, String deviceNo) {
        // deviceNo is posted as the deviceId field.
        return apiService.refreshAuth(orderId, deviceNo);
    }

    /**
     * 旅游派车（网点）
     */
    public Flowable<Result<List<TravelCityBean>>> queryCityByType(String feeType) {
        return apiService.queryCityByType(feeType);
    }

    /**
     * 影像上传
     *
     * @param wholeFiles 全车照片ids
     * @param partFiles  局部照片ids
     * @param suffix     验证码
     */
    public Flowable<Result> reportTravelUpload(String orderId, String wholeFiles, String partFiles, String type, String suffix) {
        // The photo ids go as plain form strings; this call sends no file bytes.
        return apiService.reportTravelUpload(orderId, wholeFiles, partFiles, type, suffix);
    }

    /**
     * 上传文件
     *
     * @param picFiles 照片文件
     */
    public Flowable<Result> reportTravelUploadFiles(String data, List<File> picFiles) {
        // The list is presized to the file count. A null picFiles throws NullPointerException
        // here, while an empty list sends only the data part.
        List<MultipartBody.Part> parts = new ArrayList<>(picFiles.size());
        for (File file : picFiles) {
            // Each file body is read from disk by OkHttp when the request is written, with a
            // multipart/form-data content type. It is added as a part named "file" that carries
            // the file's own name, so three photos yield three parts, all named "file".
            RequestBody image = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            parts.add(MultipartBody.Part.createFormData("file", file.getName(), image));
        }
        // The data string becomes the part named "data" in ApiService, and its content type is
        // also multipart/form-data.
        RequestBody params = RequestBody.create(MediaType.parse("multipart/form-data"), data);

        return apiService.reportTravelUploadFiles(params, parts);
    }

    /**
     * 即刻网点
     */
    public Flowable<Result<List<ImmediateNetPointInfo>>> queryAggregateByCity(String cityCode, String csys, String when) {
        return apiService.queryAggregateByCity(cityCode, csys, when);
    }

    /**
     * 检车
     */
    public Flowable<Result<ImmediateCheckOverStopBean>> queryOverStopBySn(String csys, String deviceNo) {
        // csys is posted as the ono field, and deviceNo as bno.
        return apiService.queryOverStopBySn(csys, deviceNo);
    }

    /*
    即刻车辆列表
     */
    public Flowable<Result<ImmediateCarListInfo>> queryVehsByBno(String lat, String lng, String branch) {
        // branch is posted as bno. The coordinates travel as strings here, whereas queryPOI takes
        // doubles.
        return apiService.queryVehsByBno(lat, lng, branch);
    }
}
