package com.wm.getngo.api.service;

import com.alibaba.fastjson.JSONObject;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.AccountAmountInfo;
import com.wm.getngo.pojo.AccountBalanceInfo;
import com.wm.getngo.pojo.AccountBillInfo;
import com.wm.getngo.pojo.AccountCarInfo;
import com.wm.getngo.pojo.AccountPeccancyInfo;
import com.wm.getngo.pojo.AccountPeccancyListInfo;
import com.wm.getngo.pojo.AdInfo;
import com.wm.getngo.pojo.AdNotificationInfo;
import com.wm.getngo.pojo.ApplicationInitInfo;
import com.wm.getngo.pojo.AuthInfo;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.getngo.pojo.AuthVehiclePointInfo;
import com.wm.getngo.pojo.CalOrderInfo;
import com.wm.getngo.pojo.CheckUserInfo;
import com.wm.getngo.pojo.CheckVehCloseInfo;
import com.wm.getngo.pojo.CommonListInfo;
import com.wm.getngo.pojo.ConfigModuleInfo;
import com.wm.getngo.pojo.ConsumingRecordInfo;
import com.wm.getngo.pojo.CouponCardInfo;
import com.wm.getngo.pojo.CouponExchangeEntity;
import com.wm.getngo.pojo.CouponInfo;
import com.wm.getngo.pojo.DepositInfo;
import com.wm.getngo.pojo.EvaluateInfo;
import com.wm.getngo.pojo.FeedbackResponse;
import com.wm.getngo.pojo.HttpUserInfo;
import com.wm.getngo.pojo.InvoiceEvcosInfo;
import com.wm.getngo.pojo.InvoiceInfo;
import com.wm.getngo.pojo.InvoiceTitle;
import com.wm.getngo.pojo.InvoiceTravelInfo;
import com.wm.getngo.pojo.LoginInfo;
import com.wm.getngo.pojo.MaxDiscountModel;
import com.wm.getngo.pojo.OrderInfo;
import com.wm.getngo.pojo.OrderListInfo;
import com.wm.getngo.pojo.PayResultInfo;
import com.wm.getngo.pojo.QueryPayResultInfo;
import com.wm.getngo.pojo.QueryVechicleInfo;
import com.wm.share.model.pojo.RefreshAuthModel;
import com.wm.getngo.pojo.ShareOrderInfo;
import com.wm.getngo.pojo.ShareVehiclePointInfo;
import com.wm.getngo.pojo.ThemeInfo;
import com.wm.getngo.pojo.ThreeParterLFInfo;
import com.wm.getngo.pojo.ThreeParterListInfo;
import com.wm.getngo.pojo.UpdateInfo;
import com.wm.getngo.pojo.UploadImageInfo;
import com.wm.getngo.pojo.UserCarOwneAuthenticationInfo;
import com.wm.getngo.pojo.UserInvoiceResultInfo;
import com.wm.getngo.pojo.UserVehicleInfoData;
import com.wm.netcar.entity.NetcarOrderInfo;

import io.reactivex.Flowable;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

@SuppressWarnings("all")
public interface ApiService {

    /**
     * The response payload is a fastjson JSONObject, so the data is not mapped onto a typed model.
     * A wrong or missing key shows up only when it is read, not when the response is parsed. The
     * only request field is the version string.
     */
    @FormUrlEncoded
    @POST("/wm-user-api/api/user/28/configData")
    Flowable<Result<JSONObject>> getConfigData(@Field("version") String version);

    /**
     * smsSend
     *
     * @param phone   手机号
     * @param type    验证码类型-登录、认证
     * @param ticket  Ticket-腾讯滑动
     * @param randstr 用于滑动验证码的安全校验
     * @return Result<Object>
     */
    @FormUrlEncoded
    @POST("/wm-user-api/api/user/28/getVerifyCode")
    Flowable<Result> smsSend(@Field("phone") String phone, @Field("type") String type,
                             @Field("ticket") String ticket, @Field("randstr") String randstr);

    /**
     * 系统登录
     *
     * @param phone      手机号
     * @param verifyCode 验证码
     * @param type       登录类型
     * @param password   密码
     * @return 登录信息
     */
    @FormUrlEncoded
    @POST("/wm-user-api/api/user/28/login")
    Flowable<Result<LoginInfo>> login(@Field("phone") String phone, @Field("verifyCode") String verifyCode,
                                      @Field("type") String type, @Field("password") String password);

    /**
     * The Java method name verifyCode differs from the endpoint decideVerifyCode. The raw Result
     * gives callers no typed payload, so only the generic parts of the response can be relied on.
     */
    @FormUrlEncoded
    @POST("/wm-user-api/api/user/28/decideVerifyCode")
    Flowable<Result> verifyCode(@Field("phone") String phone, @Field("verifyCode") String verifyCode);

    /**
     * The Java parameter nick is sent under the key "nickName". Retrofit drops any field whose
     * value is null, so passing null does not send an empty value; the key is simply missing from
     * the request. All four values are strings, so birthday and sex are sent in whatever format
     * the caller builds.
     */
    @FormUrlEncoded
    @POST("/wm-user-api/api/user/28/updateUserInfo")
    Flowable<Result> updateUserInfo(@Field("nickName") String nick, @Field("photo") String photo,
                                    @Field("sex") String sex, @Field("birthday") String birthday);

    /**
     * This call goes to the peccancy service, not the user service. Only the path prefix differs,
     * and the host still comes from the shared base URL. The user is named explicitly by the
     * userId form field.
     */
    @FormUrlEncoded
    @POST("/wm-peccancy-api/api/order/peccancy/28/queryPeccancyList")
    Flowable<Result<AccountPeccancyListInfo>> queryPeccancyList(@Field("userId") String userId);

    /**
     * The file goes as an ordinary form field, not as a multipart part. Whatever is passed must
     * already be text, and it is percent-encoded into the body on top of that. This makes large
     * files noticeably bigger on the wire, and module and suffix travel beside it as separate
     * fields.
     */
    @FormUrlEncoded
    @POST("/wm-user-api/api/user/28/uploadImage")
    Flowable<Result<UploadImageInfo>> uploadImage(@Field("file") String file, @Field("module") String module,
                                                  @Field("suffix") String suffix);

    /**
     * The only input is the "type" form field. The result is mapped onto CheckUserInfo, which is
     * also the payload type of refundDeposit.
     */
    @FormUrlEncoded
    @POST("/wm-user-api/api/user/28/checkUser")
    Flowable<Result<CheckUserInfo>> checkUser(@Field("type") String type);

    /**
     * The Java method name getPeccancyInfo differs from the endpoint queryPeccancyInfo, so search
     * by path when tracing this call on the server side.
     */
    @FormUrlEncoded
    @POST("/wm-peccancy-api/api/order/peccancy/28/queryPeccancyInfo")
    Flowable<Result<AccountPeccancyInfo>> getPeccancyInfo(@Field("peccancyId") String peccancyId);

    /**
     * Both values are sent as plain form strings, with the image referred to by path rather than
     * uploaded here. The raw Result means the response has no typed payload.
     */
    @FormUrlEncoded
    @POST("/wm-peccancy-api/api/order/peccancy/28/dealPeccancy")
    Flowable<Result> dealPeccancy(@Field("peccancyId") String peccancyId,
                                  @Field("imgPath") String imgPath);


    /********************门店服务接口********************/
    /**
     * 查询短租常规权益
     */
    @FormUrlEncoded
    @POST("/wm-coupon-api/api/coupon/28/availableCardAndCoupons")
    Flowable<Result<CouponCardInfo>> availableCardAndCoupons(@Field("businessType") String businessType, @Field("type") String type,
                                                             @Field("orderAmount") String orderAmount, @Field("serviceAmount") String serviceAmount,
                                                             @Field("chargingDegree") String chargingDegree, @Field("provinceCode") String provinceCode,
                                                             @Field("cityCode") String cityCode, @Field("orderCode") String orderCode);

    /**
     * 查询报销凭证的公司信息
     *
     * @param keyword 公司关键字
     */
    @GET("/wm-user-api/api/enterprise/28/search")
    Flowable<Result<InvoiceTitle>> invoiceTitleSearch(@Query("keyword") String keyword);

    /**
     * 查询转短租的账单信息
     */
    @FormUrlEncoded
    @POST("/wm-order-travel-api/api/order/travel/28/queryOrderListNoInvoiced")
    Flowable<Result<CommonListInfo<InvoiceTravelInfo>>> queryTravelInvoiceList(@Field("applyFlag") int applyFlag, @Field("beginDate") long beginDate,
                                                                               @Field("page") int page, @Field("userId") String userId);

    /**
     * 查询网约车信息
     */
    @FormUrlEncoded
    @POST("/wm-order-special-api/api/order/special/28/queryOrderListNoInvoiced")
    Flowable<Result<CommonListInfo<NetcarOrderInfo>>> queryNetcarInvoiceList(@Field("applyFlag") int applyFlag, @Field("beginDate") long beginDate,
                                                                             @Field("page") int page, @Field("userId") String userId);

    /**
     * 查询用户历史开票信息
     *
     * @param customerId 用户id
     */
    @FormUrlEncoded
    @POST("/wm-invoice-api/api/invoice/28/last/one")
    Flowable<Result<UserInvoiceResultInfo>> queryUserInvoiceInfo(@Field("customerId") String customerId);

    /**
     * 查询开票记录
     *
     * @param applyFlag 申请标志
     * @param beginDate 开始时间
     * @param orderType 订单类型
     * @param userId    用户id
     * @param page      页数
     */
    @FormUrlEncoded
    @POST("/wm-order-er-api/api/order/er/28/queryOrderListNoInvoiced")
    Flowable<Result<CommonListInfo<InvoiceInfo>>> queryInvoiceList(@Field("applyFlag") int applyFlag, @Field("beginDate") long beginDate,
                                                                   @Field("orderType") String orderType, @Field("userId") String userId, @Field("page") int page);


    /**
     * 获取电动车列表
     *
     * @param applyFlag 申请标志
     * @param year      年
     * @param pageNo    页数
     * @param pagePize  页容量
     */
    @GET("/evcos-api/28/order/to/invoice/list")
    Flowable<Result<CommonListInfo<InvoiceEvcosInfo>>> queryEvcosInvoiceList(@Query("applyFlag") int applyFlag, @Query("year") String year,
                                                                             @Query("pageNo") int pageNo, @Query("pagePize") int pagePize);

    /**
     * 申请发票的邮费和日限额
     */
    @FormUrlEncoded
    @POST("/wm-invoice-api/api/invoice/28/limit")
    Flowable<Result<InvoiceInfo>> queryInvoiceLimit(@Field("temp") String temp);

    @FormUrlEncoded
    @POST("/wm-invoice-api/api/invoice/28/defaultPostage")
    Flowable<Result<InvoiceInfo>> queryInvoicePostage(@Field("temp") String temp);

    /**
     * 申请发票
     *
     * @param customerMobile       手机号码
     * @param customerId           用户ID
     * @param customerName         用户名字
     * @param invoiceBizType       金额类型一般写死1
     * @param invoiceDefaultPostage 发票邮费
     * @param invoiceTaxNumber        纳税人识别号
     * @param invoiceTitleType     发票抬头类型（1：个人/事业单位、2：企业）
     * @param invoiceTitle            发票抬头
     * @param invoiceType          发票类型(1：普票电子、2：专票电子、3：普票纸票、4：专票纸票)
     * @param orderId              订单号
     * @param orderNumber          订单编号
     * @param orderValue           申请金额
     * @param recipientArea        收件详细地址
     * @param recipientAddress     收件地址
     * @param recipientEmail       收件邮箱
     * @param recipientName        收件人
     * @param recipientTel         收件人电话
     * @param postagePayMethod     邮费支付方式 1：余额支付 3：扫码微信公众号支付
     * @param serviceValue    服务费
     * @param chargingValue		充电费
     */

    @FormUrlEncoded
    @POST("/wm-invoice-api/api/invoice/28/apply")
    Flowable<Result<InvoiceInfo>> applyInvoice(@Field("customerMobile") String customerMobile,
                                               @Field("customerId") String customerId,
                                               @Field("customerName") String customerName,
                                               @Field("invoiceBizType") String invoiceBizType,
                                               @Field("invoiceDefaultPostage") String invoiceDefaultPostage,
                                               @Field("invoiceTaxNumber") String invoiceTaxNumber,
                                               @Field("invoiceTitleType") String invoiceTitleType,
                                               @Field("invoiceTitle") String invoiceTitle,
                                               @Field("invoiceType") String invoiceType,
                                               @Field("orderId") String orderId,
                                               @Field("orderNumber") String orderNumber,
                                               @Field("orderValue") String orderValue,
                                               @Field("recipientArea") String recipientArea,
                                               @Field("recipientAddress") String recipientAddress,
                                               @Field("recipientEmail") String recipientEmail,
                                               @Field("recipientName") String recipientName,
                                               @Field("recipientTel") String recipientTel,
                                               @Field("postagePayMethod") String postagePayMethod,
                                               @Field("serviceValue") String serviceValue,
                                               @Field("chargingValue") String chargingValue);

    /**
     * 查询摩近订单信息
     *
     * @param orderCode 订单号
     * @return 查询结果
     */
    @POST("/wm-order-tsr-api/api/order/tsr/28/queryOrderInfo")
    @FormUrlEncoded
    Observable<Result<ShareOrderInfo>> queryShareOrderInfo(@Field("orderId") String orderCode);

    /**
     * 查询摩近订单列表
     *
     * @param userId 用户id
     * @return 订单列表
     */
    @POST("/wm-order-tsr-api/api/order/tsr/28/queryOrderList")
    @FormUrlEncoded
    Observable<Result<OrderListInfo>> queryShareOrderList(@Field("userId") String userId);

    /**
     * 查询订单的支付结果
     *
     * @param code 订单号
     * @param type 订单类型
     * @return 查询结果
     */
    @POST("/wm-pay-api/api/pay/28/queryPayResult")
    @FormUrlEncoded
    Flowable<Result<QueryPayResultInfo>> queryPayResult(@Field("code") String code, @Field("type") String type);

    /**
     * 获得手动配置的数据
     *
     * @param code 信息
     * @return 配置数据
     */
    @POST("/wm-user-api/api/user/28/module")
    @FormUrlEncoded
    Flowable<Result<ConfigModuleInfo>> getModule(@Field("code") String code);

    /**
     * 获取通知类广告
     *
     * @param type       广告类型
     * @param extendType 扩展类型
     * @return 通知列表
     */
    @POST("/wm-user-api/api/ad/28/getNotifications")
    @FormUrlEncoded
    Flowable<Result<List<AdNotificationInfo>>> getAdInfoByNotification(@Field("type") String type,
                                                                       @Field("extendType") String extendType);

    /**
     * 按类型获取广告
     *
     * @param type       广告类型
     * @param extendType 扩展类型
     * @return 广告列表
     */
    @POST("/wm-user-api/api/ad/28/getAds")
    @FormUrlEncoded
    Flowable<Result<List<AdInfo>>> getAdInfoByType(@Field("type") String type, @Field("extendType") String extendType);

    /**
     * 获取用户账户信息
     *
     * @param phone 登录手机号码
     * @return 登录信息
     */
    @POST("/wm-user-api/api/user/28/getUserAccount")
    @FormUrlEncoded
    Flowable<Result<HttpUserInfo>> getUserAccount2(@Field("phone") String phone);

    /**
     * 获取用户账户信息
     *
     * @param phone 登录手机号码
     * @return 登录信息
     */
    @POST("/wm-user-api/api/user/28/getUserAccount")
    @FormUrlEncoded
    Observable<Result<HttpUserInfo>> getUserAccount(@Field("phone") String phone);

    /**
     * 判断用户是否已绑定会员卡
     *
     * @param type       类型
     * @param cardNumber 卡号
     * @return 是否已绑定
     */
    @POST("/wm-user-api/api/user/28/isBindICorDC")
    @FormUrlEncoded
    Flowable<Result<Boolean>> isBindICorDC(@Field("type") String type, @Field("cardNumber") String cardNumber);

    /**
     * 查询是否强制实名认证
     *
     * @param phone 用户手机号码
     */
    @POST("/wm-user-api/api/carOnline/28/isForceRealNameAuthentication")
    @FormUrlEncoded
    Flowable<Result> isForceRealNameAuthentication(@Field("phone") String phone);

    /**
     * 查询余额
     *
     * @param phone 用户手机号码
     * @return 余额
     */
    @POST("/wm-user-api/api/account/28/accountBalance")
    @FormUrlEncoded
    Flowable<Result<AccountBalanceInfo>> accountBalance(
            @Field("phone") String phone
    );

    /**
     * 查询车辆数据
     *
     * @param id vin 码
     * @return 车辆信息
     */
    @POST("/wm-user-api/api/user/28/getCarInfo")
    @FormUrlEncoded
    Flowable<Result<UserVehicleInfoData>> getCarInfo(
            @Field("id") String id
    );

    /**
     * 检查车辆状态
     *
     * @param orderId   订单 id
     * @param orderType 订单类型
     */
    @POST("/wm-order-er-api/api/order/er/28/checkVehStatus")
    @FormUrlEncoded
    Observable<Result<QueryVechicleInfo>> checkVehStatus(@Field("orderId") String orderId, @Field("orderType") String orderType);

    /**
     * 查询租赁业务车辆状态
     *
     * @param orderId   订单号
     * @param orderType 订单类型
     * @return 车辆关闭状态
     */
    @FormUrlEncoded
    @POST("/wm-order-er-api/api/order/er/28/checkVehClose")
    Observable<Result<CheckVehCloseInfo>> checkVehClose(
            @Field("orderId") String orderId,
            @Field("orderType") String orderType
    );

    /**
     * 查询代办商
     *
     * @param purpose 用途
     * @return 三方合作商列表
     */
    @POST("/wm-user-api/api/user/28/getBusinessParters")
    @FormUrlEncoded
    Flowable<Result<List<ThreeParterListInfo>>> getBusinessParters(
            @Field("purpose") String purpose
    );

    /**
     * 获取三方合作点
     *
     * @param code 城市编号
     * @return 三方合作商列表
     */
    @POST("/wm-user-api/api/user/28/getBPSubdistrict")
    @FormUrlEncoded
    Flowable<Result<List<ThreeParterLFInfo>>> getBPSubdistrict(
            @Field("code") String code
    );

    /**
     * 三方合作商认证
     *
     * @param phone 手机号
     * @param name  姓名
     * @param code  编号
     * @param id    id
     * @param bNo   合作商编号
     * @param rNo   合作点编号
     * @return 认证结果
     */
    @POST("/wm-user-api/api/user/28/bpAuthentication")
    @FormUrlEncoded
    Observable<Result<AuthInfo>> bpAuthentication(@Field("phone") String phone,
                                                  @Field("name") String name,
                                                  @Field("code") String code,
                                                  @Field("id") String id,
                                                  @Field("bNo") String bNo,
                                                  @Field("rNo") String rNo);

    /**
     * 查询支付定金的金额
     *
     * @param phone  手机号码
     * @param amount 退押类型
     * @return 支付类型
     */
    @POST("/wm-user-api/api/account/28/getAccountAmount")
    @FormUrlEncoded
    Flowable<Result<AccountAmountInfo>> getAccountPayAmount(@Field("phone") String phone, @Field("amount") String amount);

    /**
     * 支付宝押金/预授权查询
     *
     * @param code    用户手机号
     * @param payCode 支付code
     * @return 查询支付结果
     */
    @FormUrlEncoded
    @POST("/wm-pay-api/api/preAuth/28/queryDepositStatus")
    Flowable<Result> queryAliAuthResult(@Field("code") String code, @Field("payCode") String payCode);

    /**
     * 查询押金
     *
     * @param subSysId 业务类型
     * @param cityCode 城市编号
     * @return 押金金额
     */
    @POST("/wm-user-api/api/account/28/deposit")
    @FormUrlEncoded
    Flowable<Result<DepositInfo>> getDeposit(@Field("subSysId") String subSysId, @Field("cityCode") String cityCode);

    /**
     * 获取授权评价字典
     *
     * @param type 评价类型
     * @return 评价列表
     */
    @FormUrlEncoded
    @POST("/wm-user-api/api/user/28/dictionary")
    Flowable<Result<List<EvaluateInfo>>> getEvaluateDictionary(@Field("type") int type);

    /**
     * All selected evaluation ids travel in the single "ids" field, so several choices must be
     * joined into one string before the call. The call goes to the order-er service, while the
     * evaluation options come from the user-service dictionary call above. The raw Result means
     * the response has no typed payload to read.
     */
    @FormUrlEncoded
    @POST("/wm-order-er-api/api/order/er/28/est")
    Flowable<Result> saveOrderEvaluate(@Field("code") String code, @Field("description") String description, @Field("ids") String ids);

    /**
     * 充值余额
     *
     * @param type     类型
     * @param code     用户手机号
     * @param quantity 数量
     * @param credit   金额
     * @return 支付结果
     */
    @POST("/wm-pay-api/api/pay/28/accountPay")
    @FormUrlEncoded
    Flowable<Result<PayResultInfo>> accountPay(@Field("type") String type,
                                               @Field("code") String code,
                                               @Field("quantity") String quantity,
                                               @Field("credit") String credit);

    /**
     *  chanpay 支付
     */
    @POST("/wm-pay-api/api/pay/28/chanpayPay")
    @FormUrlEncoded
    Observable<Result<PayResultInfo>> chanpayPay(@Field("type") String type,
                                                 @Field("code") String code,
                                                 @Field("payMethod") String payMethod,
                                                 @Field("rechargeAmountId") String rechargeAmountId);

    /**
     *  chanpay 支付
     */
    @POST("/wm-pay-api/api/pay/28/chanpayPay")
    @FormUrlEncoded
    Observable<Result<PayResultInfo>> chanpayPay(@Field("type") String type,
                                                 @Field("code") String code,
                                                 @Field("payMethod") String payMethod,
                                                 @Field("credit") String credit,
                                                 @Field("quantity") String quantity);

    /**
     * 扫码支付
     *
     * @param type              类型
     * @param code              订单号
     * @param payMethod         支付方式
     * @param rechargeAmountId  RechargeAmountId
     * @param amount            Amount
     * @return 支付结果
     */
    @POST("/wm-pay-api/api/pay/28/chanpayPay")
    @FormUrlEncoded
    Observable<Result<PayResultInfo>> chanpayPay2(@Field("type") String type,
                                                  @Field("code") String code,
                                                  @Field("payMethod") String payMethod,
                                                  @Field("rechargeAmountId") String rechargeAmountId,
                                                  @Field("amount") String amount);

    /**
     * 取消退押金
     *
     * @param purpose 用途
     * @return 检测的用户结果
     */
    @POST("/wm-user-api/api/account/28/cancelRefundDeposit")
    @FormUrlEncoded
    Flowable<Result> cancelDeposit(@Field("purpose") String purpose);

    /**
     * 查询认证订单信息
     *
     * @param orderId   订单id
     * @return 订单信息
     */
    @POST("/wm-order-er-api/api/order/er/28/queryOrderInfo")
    @FormUrlEncoded
    Observable<Result<OrderInfo>> queryAuthOrderInfo(@Field("orderId") String orderId);

    /**
     * 查询跟认证有关点订单信息
     *
     * @param userId 用户id
     * @return 订单信息
     */
    @POST("/wm-order-er-api/api/order/er/28/queryOrderList")
    @FormUrlEncoded
    Flowable<Result<OrderListInfo>> queryAuthOrderList(@Field("userId") String userId);

    /**
     * 计算订单费用
     *
     * @param cityCode           城市编号
     * @param vehicleModel       车型模型
     * @param pickTime           取车时间
     * @param returnTime         还车时间
     * @return 订单信息
     */
    @POST("/wm-order-er-api/api/order/er/28/calByCreate")
    @FormUrlEncoded
    Observable<Result<CalOrderInfo>> calByCreate(@Field("cityCode") String cityCode,
                                                 @Field("vehicleModel") String vehicleModel,
                                                 @Field("pickTime") String pickTime,
                                                 @Field("returnTime") String returnTime
    );

    /**
     * 提交反馈
     *
     * @param contentInfo 问题详情
     * @param imageUrl    图片路径
     * @param subsysId    业务类型
     * @return 提交结果
     */
    @POST("/wm-feedback-api/api/feedback/28/saveFeedback")
    @FormUrlEncoded
    Flowable<Result<String>> feedback(@Field("describe") String contentInfo,
                                      @Field("photos") String imageUrl,
                                      @Field("source") String subsysId
    );

    /**
     * 提交授权撤订原因
     *
     * @param orderId      订单id
     * @param cancelReason 撤订原因
     */
    @POST("/wm-order-er-api/api/order/er/28/cancelReason")
    @FormUrlEncoded
    Observable<Result> cancelAuthOrderReason(@Field("orderId") String orderId, @Field("cancelReason") String cancelReason);

    /**
     * 取消授权订单
     *
     * @param orderId 订单id
     */
    @POST("/wm-order-er-api/api/order/er/28/cancelOrder")
    @FormUrlEncoded
    Observable<Result> cancelAuthOrder(@Field("orderId") String orderId);

    /**
     * 用车中锁车
     *
     * @param orderId 订单id
     */
    @POST("/wm-order-er-api/api/order/er/28/lockByUsing")
    @FormUrlEncoded
    Observable<Result> lockByUsingAuth(@Field("orderId") String orderId);

    /**
     * 打开双闪
     *
     * @param orderId 订单id
     */
    @POST("/wm-order-er-api/api/order/er/28/openFlasher")
    @FormUrlEncoded
    Observable<Result> openFlasherAuth(@Field("orderId") String orderId);
    /**
     * 用车中解锁
     *
     * @param orderId 订单id
     */
    @POST("/wm-order-er-api/api/order/er/28/unLockByUsing")
    @FormUrlEncoded
    Observable<Result> unLockByUsingAuth(@Field("orderId") String orderId);

    /**
     * 开始用车解锁
     *
     * @param orderId 订单id
     */
    @POST("/wm-order-er-api/api/order/er/28/unLockByStart")
    @FormUrlEncoded
    Observable<Result> unLockByStartAuth(@Field("orderId") String orderId);

    /**
     * 完成认证订单
     *
     * @param subsysId 订单id
     */
    @POST("/wm-order-er-api/api/order/er/28/finishOrder")
    @FormUrlEncoded
    Observable<Result> finishAuthOrder(@Field("orderId") String subsysId);

    /**
     * 创建认证订单
     *
     * @param cityCode          城市编号
     * @param vehicleModel      车型代码
     * @param couponIds         优惠卷id
     * @param pickBranch        取车网点
     * @param returnBranch      还车网点
     * @param pickTime          取车时间
     * @param returnTime        还车时间
     * @param beNonDeductible   无忧险
     * @param deviceID          设备ID
     * @param userCode          用户代码
     */
    @POST("/wm-order-er-api/api/order/er/28/createOrder")
    @FormUrlEncoded
    Observable<Result<OrderInfo>> createAuthOrder(@Field("cityCode") String cityCode,
                                                  @Field("vehicleModel") String vehicleModel,
                                                  @Field("couponIds") String couponIds,
                                                  @Field("pickBranch") String pickBranch,
                                                  @Field("returnBranch") String returnBranch,
                                                  @Field("pickTime") String pickTime,
                                                  @Field("returnTime") String returnTime,
                                                  @Field("beNonDeductible") String beNonDeductible,
                                                  @Field("deviceId") String deviceID,
                                                  @Field("userCode") String userCode
                                                  );

    /**
     * 查询车型列表
     *
     * @param id id
     * @return 车型列表
     */
    @FormUrlEncoded
    @POST("/wm-user-api/api/user/28/getCarModel")
    Flowable<Result<List<AccountCarInfo>>> getCarModelList(@Field("id") String id);

    /**
     * 保存车辆信息
     *
     * @param vehicleModel 车型
     * @param vehiclePlate 车牌
     */
    @FormUrlEncoded
    @POST("/wm-user-api/api/user/28/saveCarInfo")
    Flowable<Result> saveCarInfo(@Field("vehicleModel") String vehicleModel, @Field("vehiclePlate") String vehiclePlate);

    /**
     * 查询三方点
     *
     * @param cityCode        城市编号
     * @param currentCityCode 当前城市编号
     * @param type            类型
     * @param tag             标签
     * @param fromBno         取车网点
     * @return 三方点列表
     */
    @FormUrlEncoded
    @POST("/wm-vehicle-api/api/branch/28/queryByCity")
    Flowable<Result<List<AuthVehiclePointInfo>>> queryByCity(@Field("cityCode") String cityCode,
                                                             @Field("currentCityCode") String currentCityCode,
                                                             @Field("type") String type,
                                                             @Field("tag") String tag,
                                                             @Field("fromBno") String fromBno
    );


    /**
     * 查询摩近三方点
     *
     * @param cityCode 城市编号
     * @param csys     坐标系
     * @param when     时间
     * @return 摩近三方点列表
     */
    @FormUrlEncoded
    @POST("/wm-vehicle-api/api/share/28/queryAggregateByCity")
    Flowable<Result<List<ShareVehiclePointInfo>>> queryAggregateByCity(@Field("cityCode") String cityCode,
                                                                       @Field("csys") String csys,
                                                                       @Field("when") String when
    );

    /**
     * 查询三方点的车辆信息
     * @param fromBno                 取车网点
     * @param toBno                   还车网点
     * @param startTime               开始时间
     * @param endTime                 结束时间
     * @return 查询三方点的车辆信息
     */
    @FormUrlEncoded
    @POST("/wm-vehicle-api/api/stock/28/queryStock")
    Flowable<Result<List<AuthVehicleListInfo>>> queryStock(@Field("fromBno") String fromBno,
                                                           @Field("toBno") String toBno,
                                                           @Field("startTime") String startTime,
                                                           @Field("endTime") String endTime
    );

    /**
     * 查询注册系统初始化数据
     *
     * @return 初始化数据
     */
    @POST("/wm-user-api/api/user/28/initializeV2")
    @FormUrlEncoded
    Flowable<Result<ApplicationInitInfo>> initializeV2(@Field("flag") String flag);

    /**
     * This overload hits the same initializeV2 endpoint as the one above and adds "orderType" as a
     * second form field. Retrofit builds a separate request for each Java method, so overloads on
     * one path are allowed. Passing null for orderType omits that field and produces the same body
     * as the one-argument version.
     */
    @POST("/wm-user-api/api/user/28/initializeV2")
    @FormUrlEncoded
    Flowable<Result<ApplicationInitInfo>> initializeV2(@Field("flag") String flag, @Field("orderType") String orderType);

    /**
     * 绑定优惠券
     *
     * @param couponId  优惠id
     * @param orderCode 订单code
     * @param type      订单类型
     * @param freeFlag  0：不免除服务费，1：优惠券造成的免服务费
     * @return 详情
     */
    @POST("/evcos-api/28/order/choiceCoupon")
    @FormUrlEncoded
    Flowable<Result<Object>> bindCouponForEvcosOrder(
            @Field("couponId") String couponId, @Field("orderNo") String orderCode, @Field("type") String type, @Field("freeFlag") int freeFlag);

    /**
     * 绑定优惠券
     *
     * @param orderId   订单id
     * @param couponIds 优惠id集合
     * @return 详情
     */
    @POST("/wm-order-tsr-api/api/order/tsr/28/derateOrder")
    @FormUrlEncoded
    Flowable<Result<Object>> bindCouponForShareOrder(
            @Field("couponIds") String couponIds, @Field("orderId") String orderId);

    /**
     * 计算优惠券抵扣金额
     *
     * @param amount        订单金额
     * @param id            优惠id
     * @param serviceAmount 订单中的服务费
     * @return 详情
     */
    @POST("/wm-coupon-api/api/coupon/28/couponMinus")
    @FormUrlEncoded
    Flowable<Result<CouponInfo>> couponMinus(
            @Field("amount") String amount, @Field("id") String id, @Field("serviceAmount") String serviceAmount);

    /**
     * 查询最多优惠金额
     */
    @POST("/wm-coupon-api/api/coupon/28/maxDiscount")
    @FormUrlEncoded
    Flowable<Result<MaxDiscountModel>> maxDiscount(
            @Field("businessType") String businessType, @Field("chargingDegree") String chargingDegree,
            @Field("orderAmount") String orderAmount, @Field("serviceAmount") String serviceAmount,
            @Field("provinceCode") String provinceCode, @Field("cityCode") String cityCode,
            @Field("orderCode") String orderCode);

    /**
     * @param businessType 业务类型
     * @param type         类型
     * @return 可用优惠卷和权益数据列表
     */
    @POST("/wm-coupon-api/api/coupon/28/my/availableCardAndCoupons")
    @FormUrlEncoded
    Flowable<Result<CouponCardInfo>> myCardAndCoupons(
            @Field("businessType") String businessType,
            @Field("type") String type);

    /**
     * @param businessType 业务类型
     * @param type         类型
     * @param size         数量
     * @return 可用优惠卷和权益数据列表
     */
    @FormUrlEncoded
    @POST("/wm-coupon-api/api/coupon/28/my/availableCardAndCoupons")
    Flowable<Result<CouponCardInfo>> myCardAndCoupons(
            @Field("businessType") String businessType,
            @Field("type") String type,
            @Field("size") int size);

    /**
     * @param page     页码
     * @param pageSize 页容量
     */
    @GET("/wm-feedback-api/api/feedback/28/list")
    Flowable<Result<FeedbackResponse>> getFeedbackRecords(@Query("page") String page, @Query("pageSize") String pageSize);

    /**
     * @param businessType 业务类型
     * @param type         类型
     * @return 不可用优惠卷数据和未获得的权益数据列表
     * @description 我的不可用权益优惠券
     */
    @POST("/wm-coupon-api/api/coupon/28/unAvailableCardAndCoupons")
    @FormUrlEncoded
    Flowable<Result<CouponCardInfo>> unAvailableCardAndCoupons(
            @Field("businessType") String businessType,
            @Field("type") String type
    );

    /**
     * @description 兑换优惠券
     */
    @POST("/wm-coupon-api/api/coupon/28/exchangeCoupon")
    @FormUrlEncoded
    Flowable<Result<CouponExchangeEntity>> exchangeCoupon(
            @Field("redeemCode") String redeemCode
    );

    /**
     * @param id   id
     * @param card 卡号
     * @description 绑定会员卡
     */
    @POST("/wm-coupon-api/api/coupon/membercard/28/activiteMemberCard/{id}")
    @FormUrlEncoded
    Flowable<Result<Object>> activateMemberCard(@Path("id") String id, @Field("card") String card);

    /**
     * @param id   id
     * @param card 卡号
     * @description 查询核销记录
     */
    @POST("/wm-coupon-api/api/coupon/membercard/28/queryWriteOffs/{id}")
    @FormUrlEncoded
    Flowable<Result<List<ConsumingRecordInfo>>> getConsumingRecord(@Path("id") String id, @Field("card") String card);

    /**
     * @param id   id
     * @param card 卡号
     * @description 查询会员卡详情
     */
    @POST("/wm-coupon-api/api/coupon/membercard/28/cardDetail/{id}")
    @FormUrlEncoded
    Flowable<Result<CouponCardInfo.CardsBean>> cardDetail(@Path("id") String id, @Field("card") String card);

    /**
     * @param userId 用户id
     * @description 激活免押权益
     */
    @POST("/wm-user-api/api/user/28/userBuy/activate")
    @FormUrlEncoded
    Observable<Result> activeFreeRights(@Field("userId") String userId);

    /********************认证相关接口********************/

    /**
     * 刷新认证订单授权
     *
     * @param orderId  订单id
     * @param deviceId 设备id
     * @return 授权信息
     */
    @POST("/wm-order-er-api/api/order/er/28/ex5ForAuthOn")
    @FormUrlEncoded
    Flowable<Result<RefreshAuthModel>> refreshAuth(@Field("orderId") String orderId, @Field("deviceId") String deviceId);

    /********************管理相关接口********************/
    /**
     * 设置密码
     *
     * @param phone      手机号
     * @param verifyCode 验证码
     * @param password   密码
     * @return 成功或失败
     */
    @POST("/wm-user-api/api/user/28/setPassword")
    @FormUrlEncoded
    Flowable<Result> setPassword(
            @Field("phone") String phone,
            @Field("verifyCode") String verifyCode,
            @Field("password") String password
    );

    /**
     * 开始下载新版本app
     *
     * @param url 下载的url
     * @return 下载的文件
     */
    @GET
    @Streaming
    Flowable<Response<ResponseBody>> downloadFile(@Url String url);

    /**
     * 检查是否要更新app
     *
     * @param channel 渠道
     * @param type    0是普通更新 1是强制更新
     * @return App的更新信息
     */
    @POST("/wm-user-api/api/user/28/vManager")
    @FormUrlEncoded
    Flowable<Result<UpdateInfo>> updateApp(@Field("channel") String channel, @Field("type") String type);

    /**
     * 查询车辆所有人认证信息
     *
     * @return 所有人信息
     */
    @POST("/wm-user-api/api/user/car/28/query")
    Flowable<Result<UserCarOwneAuthenticationInfo>> queryCarOwneAuthentication();

    /**
     * 获取皮肤
     *
     * @param correspondingApp 对应应用
     * @param version          版本
     * @return 皮肤信息
     */
    @POST("/wm-user-api/api/user/28/isNewUI")
    @FormUrlEncoded
    Flowable<Result<ThemeInfo>> getUISkin(@Field("correspondingApp") int correspondingApp, @Field("version") int version);

    /**
     * 解绑车主信息
     *
     * @param phone 手机号
     */
    @POST("/wm-user-api/api/user/28/removeBunding")
    @FormUrlEncoded
    Flowable<Result> removeBunding(
            @Field("phone") String phone
    );

    /**
     * 退押金
     *
     * @param phone        手机号
     * @param refundReason 退押原因
     */
    @POST("/wm-user-api/api/account/28/refundDeposit")
    @FormUrlEncoded
    Flowable<Result<CheckUserInfo>> refundDeposit(@Field("phone") String phone, @Field("refundReason") String refundReason);

    /**
     * 退出登录
     *
     * @param purpose 用途
     */
    @POST("/wm-user-api/api/user/28/logOut")
    @FormUrlEncoded
    Flowable<Result> logout(@Field("purpose") String purpose);

    /**
     * 查询账户明细
     *
     * @param phone 手机号
     * @param page  页码
     * @return 返回账户明细数据
     */
    @POST("/wm-user-api/api/account/28/accountDetail")
    @FormUrlEncoded
    Flowable<Result<AccountBillInfo>> accountDetail(
            @Field("phone") String phone,
            @Field("page") String page
    );

    /**
     * The driverRigPath argument is sent under the key "imgPath", the same key that
     * userOCRAuthentication uses. The response payload is a bare String.
     */
    @POST("/wm-user-api/api/user/28/userAuthentication")
    @FormUrlEncoded
    Flowable<Result<String>> authUser(@Field("imgPath") String driverRigPath);

    @POST("/wm-user-api/api/user/28/userOCRAuthentication")
    @FormUrlEncoded
    Flowable<Result<String>> userOCRAuthentication(@Field("address") String address,
                                                   @Field("birthday") String birthday,
                                                   @Field("fileNo") String fileNo,
                                                   @Field("idCard") String idCard,
                                                   @Field("imgPath") String imgPath,
                                                   @Field("initialLicenseDate") String initialLicenseDate,
                                                   @Field("licenseAddress") String licenseAddress,
                                                   @Field("licenseBeginDate") String licenseBeginDate,
                                                   @Field("licenseBirthday") String licenseBirthday,
                                                   @Field("licenseExpireDate") String licenseExpireDate,
                                                   @Field("licenseName") String licenseName,
                                                   @Field("licenseNumber") String licenseNumber,
                                                   @Field("licenseSex") String licenseSex,
                                                   @Field("name") String name,
                                                   @Field("nation") String nation,
                                                   @Field("nationality") String nationality,
                                                   @Field("quasiDrivingType") String quasiDrivingType,
                                                   @Field("sex") String sex
    );
}
