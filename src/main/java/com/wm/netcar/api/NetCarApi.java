/*
 * Single entry point for ride-hailing requests: screens call getInstance and then these methods,
 * each of which returns the Flowable that NetCarApiService builds. Arguments go to the service in
 * the order given. userId() supplies the signed-in user's id where the service takes one, read
 * from DataUtil at call time. evaluate fills in the fixed evaluation kinds and turns the star text
 * into a number, and queryOrderEvaluate always reads one fixed page.
 */
package com.wm.netcar.api;

import com.wm.getngo.api.base.BaseApi;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.config.ApiConfig;
import com.wm.getngo.pojo.CommonListInfo;
import com.wm.getngo.util.DataUtil;
import com.wm.netcar.api.service.NetCarApiService;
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

import io.reactivex.Flowable;

import java.util.List;

/**
 * Ride-hailing calls on NetCarApiService, built on ApiConfig's base URL like the other module Api
 * classes. Methods pass their arguments straight through, except that the signed-in user's id is
 * added where the service asks for it, and the evaluation fills its fixed kinds.
 */
public class NetCarApi extends BaseApi<NetCarApiService> {

    /** businessType of a ride-hailing order's evaluation, discussType of the driver's evaluation. */
    private static final String EVALUATE_BUSINESS_TYPE = "4";
    private static final String EVALUATE_DISCUSS_TYPE = "2";
    /** Evaluations are written from the order page. */
    private static final String EVALUATE_ENTRANCE = "1";
    /**
     * queryOrderEvaluate always asks for page "1" with "10" rows, so evaluations past the tenth
     * are never read.
     */
    private static final String EVALUATE_PAGE = "1";
    private static final String EVALUATE_PAGE_SIZE = "10";

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static NetCarApi INSTANCE;

    private NetCarApi() {
        // The base URL is read only here, so a later change in ApiConfig does not reach an
        // instance that already exists.
        super(ApiConfig.getBaseApiUrl(), NetCarApiService.class, true);
    }

    public static NetCarApi getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new NetCarApi();
        }
        return INSTANCE;
    }

    private static String userId() {
        // Returns null when no user is signed in, and that null is then sent as the user id. It is
        // read on each call, so a sign-in or sign-out takes effect on the next request.
        return DataUtil.getCurrentUser() == null ? null : DataUtil.getCurrentUser().getId();
    }

    public Flowable<Result<CheckCityOpen>> queryByCity(String cityCode) {
        return apiService.queryByCity(cityCode);
    }

    public Flowable<Result<List<NetCarAddressPointInfo>>> queryParking(String lng, String lat) {
        return apiService.queryParking(lng, lat);
    }

    public Flowable<Result<CreateOrderEntity>> queryCreateOrder(String cityCode, String planToAddress, String planToName,
                                                                String planToLngLat, String planFromName, String planFromAddress,
                                                                String planFromLngLat, String placeOrderAddress,
                                                                String placeOrderLngLat, String mileage, String planDuration,
                                                                String couponIds) {
        // All twelve arguments are strings passed in this order, so a swapped argument still
        // compiles. Keep call sites in the service's order.
        return apiService.queryCreateOrder(cityCode, planToAddress, planToName, planToLngLat, planFromName, planFromAddress,
                planFromLngLat, placeOrderAddress, placeOrderLngLat, mileage, planDuration, couponIds);
    }

    public Flowable<Result<ChargDestForecastFeeEntity>> queryChangeDestination(String orderCode, String cityCode, String currentLngLat,
                                                                               String currentAddress, String toLngLat, String toAddress,
                                                                               String planToName, String mileage, String duration) {
        // Takes the same nine values, in the same order, as queryChargeBeforeChangeDest.
        return apiService.queryChangeDestination(orderCode, cityCode, currentLngLat, currentAddress, toLngLat, toAddress,
                planToName, mileage, duration);
    }

    public Flowable<Result<ChargDestForecastFeeEntity>> queryChargeBeforeChangeDest(String orderCode, String cityCode, String currentLngLat,
                                                                                    String currentAddress, String toLngLat, String toAddress,
                                                                                    String planToName, String mileage, String duration) {
        return apiService.queryChargeBeforeChangeDest(orderCode, cityCode, currentLngLat, currentAddress, toLngLat, toAddress,
                planToName, mileage, duration);
    }

    public Flowable<Result<ForecastFeeEntity>> queryCalByCreate(String cityCode, String mileage, String duration) {
        return apiService.queryCalByCreate(cityCode, mileage, duration);
    }

    public Flowable<Result<PreCancelOrderEntity>> queryReadyCancelByUser(String orderCode) {
        return apiService.queryReadyCancelByUser(orderCode);
    }

    public Flowable<Result<CancelOrderEntity>> queryUserCancelOrder(String orderCode) {
        return apiService.queryUserCancelOrder(orderCode);
    }

    public Flowable<Result<OrderDerateCoupenEntity>> queryDerateOrder(String orderCode, String couponIds) {
        return apiService.queryDerateOrder(orderCode, couponIds);
    }

    public Flowable<Result<OrderInfoEntity>> queryUserQueryOrderInfo(String orderCode) {
        return apiService.queryUserQueryOrderInfo(orderCode);
    }

    public Flowable<Result<ForecastFeeEntity>> userRetPrice(String orderCode) {
        return apiService.userRetPrice(orderCode);
    }

    public Flowable<Result<RateEntity>> getRate(String vehicleType, String dayType, String cityCode) {
        return apiService.getRate(vehicleType, dayType, cityCode);
    }

    public Flowable<Result<CommonListInfo<NetcarOrderInfo>>> carOrderList(String page, String pageSize) {
        // page and pageSize are text, and the user id is added as the last argument.
        return apiService.carOrderList(page, pageSize, userId());
    }

    public Flowable<Result<UserCheckEntity>> queryUserCheck() {
        // The user argument is sent as null here, unlike the other calls that take a user.
        return apiService.queryUserCheck(null);
    }

    public Flowable<Result<IncompleteOrderInfo>> incompleteOrder() {
        return apiService.incompleteOrder(userId());
    }

    public Flowable<Result> realNameAuth(String name, String identityCard) {
        // The user id is added after the name and identity card number.
        return apiService.realNameAuthentication(name, identityCard, userId());
    }

    /** Adds a contact (contactId null) or changes the contact of contactId. */
    public Flowable<Result> addOrUpdateContact(String name, String phone, String contactId) {
        // The user id is added last, after contactId.
        return apiService.addOrUpdateContact(name, phone, contactId, userId());
    }

    public Flowable<Result> deleteContact(String contactId) {
        // Only the contact id is sent; no user id is added.
        return apiService.deleteContact(contactId);
    }

    public Flowable<Result<List<ContactInfo>>> getContactList() {
        // With no signed-in user, the id sent is null.
        return apiService.getContactList(userId());
    }

    public Flowable<Result> alarm(String alarmBy, String alarmType, String alarmAddress, String orderCode, String alarmLngLat) {
        // The user id is appended after the five alarm values.
        return apiService.alarm(alarmBy, alarmType, alarmAddress, orderCode, alarmLngLat, userId());
    }

    /** The driver's evaluation of an order: content and stars (1-5). */
    public Flowable<Result<NetcarEvaluateEntity>> evaluate(String orderCode, String content, String driverCode, String star) {
        // Integer.parseInt turns "5" into 5. A null or non-digit star throws NumberFormatException
        // here, before any request is built. The three null arguments are passed as null, and the
        // constants fill in the entrance and the evaluation kinds.
        return apiService.evaluate(orderCode, EVALUATE_ENTRANCE, null, content, null, EVALUATE_BUSINESS_TYPE,
                EVALUATE_DISCUSS_TYPE, driverCode, Integer.parseInt(star), null);
    }

    public Flowable<Result<NetcarEvaluateEntity>> queryOrderEvaluate(String orderCode, String driverCode, String businessType,
                                                                    String discussType) {
        // Unlike evaluate, businessType and discussType come from the caller; only the page is
        // fixed.
        return apiService.queryOrderEvaluate(orderCode, EVALUATE_PAGE, EVALUATE_PAGE_SIZE, driverCode, businessType, discussType);
    }
}
