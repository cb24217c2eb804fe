/*
 * Wraps ApiService, which BaseApi builds from ApiConfig's base URL, and returns its request
 * streams to the caller. Most methods forward their arguments unchanged. The rest fill in fixed
 * values from the constants above, nulls, the app version, or the signed-in user's phone. Return
 * types mix io.reactivex.Flowable and rx.Observable, so each call must be subscribed with the
 * matching RxJava version. A single instance is created lazily in getInstance and shared by every
 * caller.
 */
package com.wm.getngo.api;

import com.alibaba.fastjson.JSONObject;
import com.wm.getngo.api.base.BaseApi;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.api.service.ApiService;
import com.wm.getngo.config.ApiConfig;
import com.wm.getngo.pojo.AccountAmountInfo;
import com.wm.getngo.pojo.AccountBalanceInfo;
import com.wm.getngo.pojo.AccountBillInfo;
import com.wm.getngo.pojo.AccountCarInfo;
import com.wm.getngo.pojo.AccountPeccancyInfo;
import com.wm.getngo.pojo.AccountPeccancyListInfo;
import com.wm.getngo.pojo.AdInfo;
import com.wm.getngo.pojo.AdNotificationInfo;
import com.wm.getngo.pojo.ApplicationInitInfo;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.getngo.pojo.AuthVehiclePointInfo;
import com.wm.getngo.pojo.CalOrderInfo;
import com.wm.getngo.pojo.CheckUserInfo;
import com.wm.getngo.pojo.CheckVehCloseInfo;
import com.wm.getngo.pojo.CommonListInfo;
import com.wm.getngo.pojo.ConsumingRecordInfo;
import com.wm.getngo.pojo.ConfigModuleInfo;
import com.wm.getngo.pojo.CouponCardInfo;
import com.wm.getngo.pojo.CouponExchangeEntity;
import com.wm.getngo.pojo.CouponInfo;
import com.wm.getngo.pojo.DepositInfo;
import com.wm.getngo.pojo.EvaluateInfo;
import com.wm.getngo.pojo.FeedbackResponse;
import com.wm.getngo.pojo.HttpUserInfo;
import com.wm.getngo.pojo.InvoiceEvcosInfo;
import com.wm.getngo.pojo.InvoiceInfo;
import com.wm.getngo.pojo.InvoiceTravelInfo;
import com.wm.getngo.pojo.InvoiceTitle;
import com.wm.getngo.pojo.LoginInfo;
import com.wm.getngo.pojo.MaxDiscountModel;
import com.wm.getngo.pojo.OrderInfo;
import com.wm.getngo.pojo.OrderListInfo;
import com.wm.getngo.pojo.PayResultInfo;
import com.wm.getngo.pojo.QueryPayResultInfo;
import com.wm.getngo.pojo.QueryVechicleInfo;
import com.wm.getngo.pojo.ThemeInfo;
import com.wm.getngo.pojo.ThreeParterLFInfo;
import com.wm.getngo.pojo.ThreeParterListInfo;
import com.wm.getngo.pojo.AuthInfo;
import com.wm.netcar.entity.NetcarOrderInfo;
import com.wm.getngo.pojo.UpdateInfo;
import com.wm.getngo.pojo.UploadImageInfo;
import com.wm.getngo.pojo.UserCarOwneAuthenticationInfo;
import com.wm.getngo.pojo.UserInvoiceResultInfo;
import com.wm.getngo.pojo.UserVehicleInfoData;
import com.wm.getngo.util.DataUtil;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.Observable;

/**
 * The app's own calls (user, account, coupon, invoice, pay, enterprise rental) on ApiService.
 * getInstance() and getInstance2() hand out the same object. Methods named like the service pass
 * their arguments straight through; the short forms fill what they leave out as noted.
 */
public class Api extends BaseApi<ApiService> {

    /** Purpose of the calls that carry one. */
    private static final String PURPOSE = "app";
    /** Feedback source: the app itself (the subSysId "0" of the main business). */
    private static final String FEEDBACK_SOURCE = "0";
    /** Dictionary type of the order evaluation tags. */
    private static final int DICTIONARY_EVALUATE = 1;
    /** correspondingApp of the skin query: this app. */
    private static final int SKIN_APP = 1;
    /** extendType of the popup ads. */
    private static final String AD_EXTEND_POPUP = "popup";

    /**
     * Created on the first getInstance call and kept from then on; the synchronized getter stops
     * two threads from building two instances.
     */
    private static Api INSTANCE;

    private Api() {
        // ApiConfig.getBaseApiUrl() is read once, when this single instance is built.
        super(ApiConfig.getBaseApiUrl(), ApiService.class, true);
    }

    public static synchronized Api getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new Api();
        }
        return INSTANCE;
    }

    public static Api getInstance2() {
        // Not synchronized itself, but it goes through the synchronized getInstance, so both
        // getters always return the same object.
        return getInstance();
    }

    /********************用户********************/

    public Flowable<Result<JSONObject>> getConfigData() {
        // The only argument is ApiConfig.VERSION_NAME, so the request always carries the running
        // app's version name.
        return apiService.getConfigData(ApiConfig.VERSION_NAME);
    }

    public Flowable<Result<ConfigModuleInfo>> getModule() {
        // The service's only argument is left null.
        return apiService.getModule(null);
    }

    public Flowable<Result<ApplicationInitInfo>> initializeV2(String flag) {
        // The two initializeV2 overloads map to the service's own two forms; the second also sends
        // an order type.
        return apiService.initializeV2(flag);
    }

    public Flowable<Result<ApplicationInitInfo>> initializeV2(String flag, String orderType) {
        return apiService.initializeV2(flag, orderType);
    }

    public Observable<Result<HttpUserInfo>> getUserAccount(String phone) {
        // getUserAccount returns an RxJava 1 Observable and getUserAccount2 a Flowable; each calls
        // its own service method with the same phone.
        return apiService.getUserAccount(phone);
    }

    public Flowable<Result<HttpUserInfo>> getUserAccount2(String phone) {
        return apiService.getUserAccount2(phone);
    }

    public Flowable<Result> isForceRealNameAuthentication(String phone) {
        return apiService.isForceRealNameAuthentication(phone);
    }

    public Flowable<Result> smsSend(String phone, String type, String ticket, String randstr) {
        // The phone, type, ticket and randstr are forwarded untouched and in this order.
        return apiService.smsSend(phone, type, ticket, randstr);
    }

    public Flowable<Result<LoginInfo>> login(String phone, String verifyCode, String type, String password) {
        // The verification code and password are both passed along with a type, so one method
        // serves every login form the service accepts.
        return apiService.login(phone, verifyCode, type, password);
    }

    public Flowable<Result<CheckUserInfo>> checkUser(String type) {
        return apiService.checkUser(type);
    }

    public Flowable<Result> logout() {
        // The only argument is the fixed PURPOSE constant; the user to sign out is not named in
        // the call.
        return apiService.logout(PURPOSE);
    }

    public Flowable<Result> updateUserNickName(String nickName) {
        // The three update helpers each fill one or two of the four updateUserInfo fields and pass
        // null for the rest. For example, a nickname change sends (nickName, null, null, null).
        return apiService.updateUserInfo(nickName, null, null, null);
    }

    public Flowable<Result> updateUserPhoto(String photo) {
        return apiService.updateUserInfo(null, photo, null, null);
    }

    public Flowable<Result> updateUserSexOrBirthday(String sex, String birthday) {
        return apiService.updateUserInfo(null, null, sex, birthday);
    }

    public Flowable<Result<UploadImageInfo>> uploadImage(String file, String module, String suffix) {
        return apiService.uploadImage(file, module, suffix);
    }

    public Flowable<Result<Boolean>> isBindICorDC(String type, String cardNumber) {
        return apiService.isBindICorDC(type, cardNumber);
    }

    public Flowable<Result<String>> userOCRAuthentication(String address, String birthday, String fileNo, String idCard,
                                                          String imgPath, String initialLicenseDate, String licenseAddress,
                                                          String licenseBeginDate, String licenseBirthday, String licenseExpireDate,
                                                          String licenseName, String licenseNumber, String licenseSex, String name,
                                                          String nation, String nationality, String quasiDrivingType, String sex) {
        // The eighteen OCR fields are forwarded in the order the method declares them. Because all
        // of them are Strings, two swapped arguments would not be caught by the compiler.
        return apiService.userOCRAuthentication(address, birthday, fileNo, idCard, imgPath, initialLicenseDate,
                licenseAddress, licenseBeginDate, licenseBirthday, licenseExpireDate, licenseName, licenseNumber,
                licenseSex, name, nation, nationality, quasiDrivingType, sex);
    }

    /** The signed-in user's car (the server knows the user from the common parameters). */
    public Flowable<Result<UserVehicleInfoData>> getCarInfo() {
        return apiService.getCarInfo(null);
    }

    public Flowable<Result<List<AccountCarInfo>>> getCarModelList(String id) {
        return apiService.getCarModelList(id);
    }

    public Flowable<Result> saveCarInfo(String vehicleModel, String vehiclePlate) {
        return apiService.saveCarInfo(vehicleModel, vehiclePlate);
    }

    public Flowable<Result<UserCarOwneAuthenticationInfo>> queryCarOwneAuthentication() {
        return apiService.queryCarOwneAuthentication();
    }

    public Flowable<Result> removeBunding(String phone) {
        return apiService.removeBunding(phone);
    }

    public Flowable<Result<List<ThreeParterListInfo>>> getBusinessParters() {
        // The fixed PURPOSE constant is the only argument.
        return apiService.getBusinessParters(PURPOSE);
    }

    /** Sub-districts (branches) of a partner organisation, and joining it. */
    public Flowable<Result<List<ThreeParterLFInfo>>> getBPSubdistrict(String code) {
        return apiService.getBPSubdistrict(code);
    }

    public Observable<Result<AuthInfo>> bpAuthentication(String phone, String name, String code, String id, String bNo,
                                                         String rNo) {
        // Returns an rx.Observable, unlike the Flowable of getBPSubdistrict above; bNo and rNo
        // follow the id in this order.
        return apiService.bpAuthentication(phone, name, code, id, bNo, rNo);
    }

    public Flowable<Result<List<EvaluateInfo>>> getEvaluateDictionary() {
        // Always asks for the dictionary type DICTIONARY_EVALUATE, so the caller cannot ask for
        // any other dictionary.
        return apiService.getEvaluateDictionary(DICTIONARY_EVALUATE);
    }

    public Flowable<Result<UpdateInfo>> updateApp(String channel) {
        // The service's second argument is null, so only the channel is sent with the update
        // check.
        return apiService.updateApp(channel, null);
    }

    public Flowable<Result<ThemeInfo>> getUISkin(int version) {
        // correspondingApp is fixed to SKIN_APP; only the skin version changes from call to call.
        return apiService.getUISkin(SKIN_APP, version);
    }

    public Flowable<Response<ResponseBody>> downloadFile(String url) {
        // Returns the raw Retrofit Response with an unparsed body instead of a Result, so the
        // caller reads the bytes and checks the HTTP status itself.
        return apiService.downloadFile(url);
    }

    /********************广告********************/

    /** Every notification; CommonAdView picks a page's own by extendType. */
    public Flowable<Result<List<AdNotificationInfo>>> getAdInfoByNotification() {
        return apiService.getAdInfoByNotification(null, null);
    }

    public Flowable<Result<List<AdInfo>>> getAdInfoByType(String type) {
        // getAdInfoByType and getAdInfo call the same service method. The first leaves extendType
        // null, the second passes it through, and getPopAdInfoByType below fixes it to
        // AD_EXTEND_POPUP.
        return apiService.getAdInfoByType(type, null);
    }

    public Flowable<Result<List<AdInfo>>> getAdInfo(String type, String extendType) {
        return apiService.getAdInfoByType(type, extendType);
    }

    /** Popup ads of a business type; null type = the general popup ads. */
    public Flowable<Result<List<AdInfo>>> getPopAdInfoByType(String type) {
        return apiService.getAdInfoByType(type, AD_EXTEND_POPUP);
    }

    /********************账户********************/

    public Flowable<Result<AccountBalanceInfo>> accountBalance(String phone) {
        return apiService.accountBalance(phone);
    }

    public Flowable<Result<AccountBillInfo>> accountDetail(String phone, String page) {
        return apiService.accountDetail(phone, page);
    }

    public Flowable<Result<AccountAmountInfo>> getAccountPayAmount(String phone, String amount) {
        return apiService.getAccountPayAmount(phone, amount);
    }

    public Flowable<Result<DepositInfo>> getDeposit(String subSysId, String cityCode) {
        // subSysId and cityCode are forwarded as given.
        return apiService.getDeposit(subSysId, cityCode);
    }

    public Flowable<Result> cancelDeposit() {
        // Carries only the PURPOSE constant, like logout and getBusinessParters.
        return apiService.cancelDeposit(PURPOSE);
    }

    public Flowable<Result<CheckUserInfo>> refundDeposit(String phone, String refundReason) {
        return apiService.refundDeposit(phone, refundReason);
    }

    public Flowable<Result<AccountPeccancyListInfo>> queryPeccancyList(String userId) {
        return apiService.queryPeccancyList(userId);
    }

    public Flowable<Result<AccountPeccancyInfo>> getPeccancyInfo(String peccancyId) {
        return apiService.getPeccancyInfo(peccancyId);
    }

    public Flowable<Result> dealPeccancy(String peccancyId, String imgPath) {
        return apiService.dealPeccancy(peccancyId, imgPath);
    }

    public Observable<Result> activeFreeRights(String userId) {
        // Returns an rx.Observable, unlike the Flowable account calls above.
        return apiService.activeFreeRights(userId);
    }

    /********************支付********************/

    public Flowable<Result<PayResultInfo>> accountPay(String type, String code, String quantity, String credit) {
        // Note the argument order quantity then credit. The five-argument payOrder below takes
        // credit then quantity, and all of these are Strings the compiler cannot tell apart.
        return apiService.accountPay(type, code, quantity, credit);
    }

    public Observable<Result<PayResultInfo>> payOrder(String type, String code, String payMethod, String rechargeAmountId) {
        // All payOrder forms call chanpay service methods. The four-argument form sends a recharge
        // amount id, the five-argument form a credit and quantity, and payOrder2 both a recharge
        // amount id and an amount.
        return apiService.chanpayPay(type, code, payMethod, rechargeAmountId);
    }

    public Observable<Result<PayResultInfo>> payOrder(String type, String code, String payMethod, String credit, String quantity) {
        return apiService.chanpayPay(type, code, payMethod, credit, quantity);
    }

    public Observable<Result<PayResultInfo>> payOrder2(String type, String code, String payMethod, String rechargeAmountId, String amount) {
        return apiService.chanpayPay2(type, code, payMethod, rechargeAmountId, amount);
    }

    public Flowable<Result<QueryPayResultInfo>> queryPayResult(String code) {
        // The second argument is null, so the pay code alone names the result to fetch.
        return apiService.queryPayResult(code, null);
    }

    /** Alipay deposit pre-authorisation of the signed-in user (code = the user's phone). */
    public Flowable<Result> queryAliAuthResult(String payCode) {
        // With no signed-in user, null is sent as the phone.
        String phone = DataUtil.getCurrentUser() == null ? null : DataUtil.getCurrentUser().getPhone();
        return apiService.queryAliAuthResult(phone, payCode);
    }

    /********************优惠券********************/

    public Flowable<Result<CouponCardInfo>> myCardAndCoupons(String businessType, String type) {
        // The two-argument form calls the service form that takes no page size; the overload below
        // adds one.
        return apiService.myCardAndCoupons(businessType, type);
    }

    public Flowable<Result<CouponCardInfo>> myCardAndCoupons(String businessType, String type, int size) {
        return apiService.myCardAndCoupons(businessType, type, size);
    }

    public Flowable<Result<CouponCardInfo>> availableCardAndCoupons(String businessType, String type, String orderAmount,
                                                                  String serviceAmount, String chargingDegree,
                                                                  String provinceCode, String cityCode, String orderCode) {
        // The eight arguments are forwarded in order, with amounts and degrees carried as strings.
        return apiService.availableCardAndCoupons(businessType, type, orderAmount, serviceAmount, chargingDegree,
                provinceCode, cityCode, orderCode);
    }

    public Flowable<Result<CouponCardInfo>> unAvailableCardAndCoupons(String businessType, String type) {
        return apiService.unAvailableCardAndCoupons(businessType, type);
    }

    public Flowable<Result<CouponInfo>> couponMinus(String amount, String id, String serviceAmount) {
        // Forwards the amount, coupon id and service amount as given.
        return apiService.couponMinus(amount, id, serviceAmount);
    }

    public Flowable<Result<CouponExchangeEntity>> exchangeCoupon(String redeemCode) {
        return apiService.exchangeCoupon(redeemCode);
    }

    /** Before an order exists: no order code. */
    public Flowable<Result<MaxDiscountModel>> maxDiscount(String businessType, String chargingDegree, String orderAmount,
                                                          String serviceAmount, String provinceCode, String cityCode) {
        return apiService.maxDiscount(businessType, chargingDegree, orderAmount, serviceAmount, provinceCode, cityCode, null);
    }

    public Flowable<Result<MaxDiscountModel>> maxDiscount(String businessType, String chargingDegree, String orderAmount,
                                                          String serviceAmount, String provinceCode, String cityCode,
                                                          String orderCode) {
        // The same query as the short form, plus the order code once an order exists.
        return apiService.maxDiscount(businessType, chargingDegree, orderAmount, serviceAmount, provinceCode, cityCode, orderCode);
    }

    /** Member cards: the card is named by its id in the path and in the form. */
    public Flowable<Result<CouponCardInfo.CardsBean>> cardDetail(String id) {
        return apiService.cardDetail(id, id);
    }

    public Flowable<Result<List<ConsumingRecordInfo>>> getConsumingRecord(String id) {
        // As with cardDetail, the same id is sent twice.
        return apiService.getConsumingRecord(id, id);
    }

    public Flowable<Result<Object>> activateMemberCard(String id) {
        // The id goes twice here as well, and the result type is a plain Object.
        return apiService.activateMemberCard(id, id);
    }

    public Flowable<Result<Object>> bindCouponForEvcosOrder(String couponId, String orderCode, String type, int freeFlag) {
        // freeFlag is the only int argument here and is forwarded as given.
        return apiService.bindCouponForEvcosOrder(couponId, orderCode, type, freeFlag);
    }

    /********************发票、反馈********************/

    public Flowable<Result<InvoiceTitle>> invoiceTitleSearch(String keyword) {
        return apiService.invoiceTitleSearch(keyword);
    }

    public Flowable<Result<InvoiceInfo>> queryInvoiceLimit() {
        // Both invoice-settings queries pass null as their only service argument.
        return apiService.queryInvoiceLimit(null);
    }

    public Flowable<Result<InvoiceInfo>> queryInvoicePostage() {
        return apiService.queryInvoicePostage(null);
    }

    public Flowable<Result<UserInvoiceResultInfo>> queryUserInvoiceInfo(String customerId) {
        return apiService.queryUserInvoiceInfo(customerId);
    }

    public Flowable<Result<InvoiceInfo>> applyInvoice(String customerMobile, String customerId, String customerName,
                                                      String invoiceBizType, String invoiceDefaultPostage,
                                                      String invoiceTaxNumber, String invoiceTitleType, String invoiceTitle,
                                                      String invoiceType, String orderId, String orderNumber,
                                                      String orderValue, String recipientArea, String recipientAddress,
                                                      String recipientEmail, String recipientName, String recipientTel,
                                                      String postagePayMethod, String serviceValue, String chargingValue) {
        // The twenty arguments are forwarded in declared order, with serviceValue and
        // chargingValue last.
        return apiService.applyInvoice(customerMobile, customerId, customerName, invoiceBizType, invoiceDefaultPostage,
                invoiceTaxNumber, invoiceTitleType, invoiceTitle, invoiceType, orderId, orderNumber, orderValue,
                recipientArea, recipientAddress, recipientEmail, recipientName, recipientTel, postagePayMethod,
                serviceValue, chargingValue);
    }

    /** Orders not invoiced yet (applyFlag 0) of each business, for the invoice list. */
    public Flowable<Result<CommonListInfo<InvoiceInfo>>> queryInvoiceList(int applyFlag, long beginDate, String orderType,
                                                                      String userId, int page) {
        return apiService.queryInvoiceList(applyFlag, beginDate, orderType, userId, page);
    }

    public Flowable<Result<CommonListInfo<InvoiceTravelInfo>>> queryTravelInvoiceList(int applyFlag, long beginDate, int page,
                                                                                    String userId) {
        // The travel and netcar lists take page before userId, while queryInvoiceList takes userId
        // before page.
        return apiService.queryTravelInvoiceList(applyFlag, beginDate, page, userId);
    }

    public Flowable<Result<CommonListInfo<NetcarOrderInfo>>> queryNetcarInvoiceList(int applyFlag, long beginDate, int page,
                                                                                  String userId) {
        return apiService.queryNetcarInvoiceList(applyFlag, beginDate, page, userId);
    }

    public Flowable<Result<CommonListInfo<InvoiceEvcosInfo>>> queryEvcosInvoiceList(int applyFlag, String year, int pageNo,
                                                                                  int pageSize) {
        // The charging invoice list pages by year, pageNo and pageSize instead of beginDate and
        // page.
        return apiService.queryEvcosInvoiceList(applyFlag, year, pageNo, pageSize);
    }

    public Flowable<Result<String>> feedback(String describe, String photos) {
        // The source is fixed to FEEDBACK_SOURCE, so every feedback is sent under the same source
        // value.
        return apiService.feedback(describe, photos, FEEDBACK_SOURCE);
    }

    public Flowable<Result<FeedbackResponse>> getFeedbackRecords(int page, int pageSize) {
        // The page and size are sent as decimal strings; for example, page 2 with size 20 sends
        // "2" and "20".
        return apiService.getFeedbackRecords(String.valueOf(page), String.valueOf(pageSize));
    }

    /********************网点、车辆********************/

    public Flowable<Result<List<AuthVehiclePointInfo>>> queryByCity(String cityCode, String currentCityCode, String type,
                                                                    String tag, String fromBno) {
        // The five filters are forwarded as strings, in declared order.
        return apiService.queryByCity(cityCode, currentCityCode, type, tag, fromBno);
    }

    public Flowable<Result<List<AuthVehicleListInfo>>> queryStock(String fromBno, String toBno, String startTime, String endTime) {
        // The start and end times are forwarded as strings, in whatever format the caller built
        // them.
        return apiService.queryStock(fromBno, toBno, startTime, endTime);
    }

    /********************企业租车订单********************/

    public Observable<Result<OrderInfo>> createAuthOrder(String cityCode, String vehicleModel, String couponIds,
                                                         String pickBranch, String returnBranch, String pickTime,
                                                         String returnTime, String beNonDeductible, String deviceId,
                                                         String userCode) {
        // The ten order fields are forwarded in declared order, and the call returns an
        // rx.Observable.
        return apiService.createAuthOrder(cityCode, vehicleModel, couponIds, pickBranch, returnBranch, pickTime,
                returnTime, beNonDeductible, deviceId, userCode);
    }

    public Observable<Result<CalOrderInfo>> calByCreate(String cityCode, String vehicleModel, String pickTime, String returnTime) {
        // Takes the city, model and time fields that createAuthOrder also takes, without the
        // branches or coupons.
        return apiService.calByCreate(cityCode, vehicleModel, pickTime, returnTime);
    }

    public Flowable<Result<OrderListInfo>> queryAuthOrderList(String userId) {
        return apiService.queryAuthOrderList(userId);
    }

    public Observable<Result<OrderInfo>> queryAuthOrderInfo(String orderId) {
        return apiService.queryAuthOrderInfo(orderId);
    }

    public Observable<Result> cancelAuthOrderReason(String orderId, String cancelReason) {
        // cancelAuthOrderReason also sends a reason string, while cancelAuthOrder sends only the
        // order id.
        return apiService.cancelAuthOrderReason(orderId, cancelReason);
    }

    public Observable<Result> cancelAuthOrder(String orderId) {
        return apiService.cancelAuthOrder(orderId);
    }

    public Observable<Result<QueryVechicleInfo>> checkVehStatus(String orderId, String orderType) {
        // Both vehicle checks take the order id and the order type.
        return apiService.checkVehStatus(orderId, orderType);
    }

    public Observable<Result<CheckVehCloseInfo>> checkVehClose(String orderId, String orderType) {
        return apiService.checkVehClose(orderId, orderType);
    }

    public Observable<Result> lockByUsingAuth(String orderId) {
        // The lock, flasher, unlock and finish calls take only the order id and return
        // rx.Observable.
        return apiService.lockByUsingAuth(orderId);
    }

    public Observable<Result> openFlasherAuth(String orderId) {
        return apiService.openFlasherAuth(orderId);
    }

    public Observable<Result> unLockByUsingAuth(String orderId) {
        return apiService.unLockByUsingAuth(orderId);
    }

    public Observable<Result> unLockByStartAuth(String orderId) {
        return apiService.unLockByStartAuth(orderId);
    }

    public Observable<Result> finishAuthOrder(String orderId) {
        return apiService.finishAuthOrder(orderId);
    }

    public Flowable<Result> saveOrderEvaluate(String code, String description, String ids) {
        // ids is a single string, so the caller joins several tag ids into it before the call.
        return apiService.saveOrderEvaluate(code, description, ids);
    }
}
