/*
 * Exposes the charging-station backend as RxJava Flowables of Result, each forwarding to an
 * ApiService proxy that BaseApi builds against the common base URL. Most methods pass their
 * arguments straight through; a few add fixed values callers cannot set, such as a 0 on station
 * list and aggregation queries, "2" on charging start and an empty first argument on feedback.
 * Callers get the single lazily built instance from getInstance. No method here subscribes or
 * picks threads, so callers do both, as OrderDriveFragment does with RxUtil for its own API.
 */
package com.wm.evcos.api;

import com.wm.evcos.api.service.ApiService;
import com.wm.evcos.pojo.ChargeGunStatus;
import com.wm.evcos.pojo.ChargerStationDetail;
import com.wm.evcos.pojo.ChargingAggregation;
import com.wm.evcos.pojo.ChargingBillInfo;
import com.wm.evcos.pojo.ChargingCancelInfo;
import com.wm.evcos.pojo.ChargingQueryInfo;
import com.wm.evcos.pojo.ChargingRecord;
import com.wm.evcos.pojo.ChargingStartInfo;
import com.wm.evcos.pojo.ChargingStationInfo;
import com.wm.evcos.pojo.ChargingStopInfo;
import com.wm.evcos.pojo.FeedBackTagItem;
import com.wm.evcos.pojo.OperatorConfigList;
import com.wm.evcos.pojo.RecentChargeRecordData;
import com.wm.evcos.pojo.SearchResultData;
import com.wm.evcos.pojo.StartChargingInfo;
import com.wm.evcos.pojo.StationListData;
import com.wm.evcos.pojo.UserStartChargingModel;
import com.wm.evcos.pojo.discuss.DiscussAddData;
import com.wm.evcos.pojo.discuss.DiscussLabelData;
import com.wm.evcos.pojo.discuss.DiscussListData;
import com.wm.evcos.pojo.route.WMRouteResult;
import com.wm.getngo.api.base.BaseApi;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.config.ApiConfig;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

public class EvcosApi extends BaseApi<ApiService> {

    /**
     * Static, so all callers share one ApiService proxy once it is created.
     */
    private static EvcosApi INSTANCE;

    private EvcosApi() {
        // The constructor is private, so instances come only from getInstance.
        super(ApiConfig.getBaseApiUrl(), ApiService.class, true);
    }

    public static EvcosApi getInstance() {
        // The first call builds the instance; later calls return that same one.
        if (INSTANCE == null) {
            INSTANCE = new EvcosApi();
        }
        return INSTANCE;
    }

    /**
     * 获取评论标签
     */
    public Flowable<Result<List<DiscussLabelData>>> getAllLevelDiscussLabel(int businessLineType,
                                                                            int discussType) {
        // Both codes are forwarded unchanged, with no local check or caching.
        return apiService.getAllLevelDiscussLabel(businessLineType, discussType);
    }

    /**
     * 获取评论列表
     */
    public Flowable<Result<DiscussListData>> getDiscussLstByPage(String businessId,
                                                                 int businessType,
                                                                 int discussType,
                                                                 int page,
                                                                 int pageSize) {
        // page and pageSize pass through as given; the caller keeps the paging counter.
        return apiService.getDiscussLstByPage(businessId, businessType, discussType, page, pageSize);
    }

    /**
     * 提交评论
     *
     * @param businessId        业务ID
     * @param businessType      业务类型
     * @param discussContent    评论内容
     * @param discussEntrance   评论入口
     * @param discussLabelId    评论标签id
     * @param discussLabelName  评论标签值
     * @param discussType       评论类型
     * @param fraction          评分
     * @param orderId           订单ID
     * @param subBusinessId     子业务id
     */
    public Flowable<Result<DiscussAddData>> addDiscuss(String businessId,
                                                       int businessType,
                                                       String discussContent,
                                                       int discussEntrance,
                                                       String discussLabelId,
                                                       String discussLabelName,
                                                       int discussType,
                                                       int fraction,
                                                       String orderId,
                                                       String subBusinessId) {
        // All ten values go out in parameter order, so swapping two String arguments at a call
        // site, for example discussLabelId and discussLabelName, still compiles but sends the
        // wrong fields.
        return apiService.addDiscuss(businessId, businessType, discussContent, discussEntrance, discussLabelId,
                discussLabelName, discussType, fraction, orderId, subBusinessId);
    }

    /**
     * 获取站点列表
     * @param pointLat 纬度
     * @param pointLng 经度
     * @param type
     * @param operatorCode 运营商编码
     * @param chargeRate
     * @param wmId
     * @param priorType
     */
    public Flowable<Result<List<StationListData>>> getStationList(double pointLat, double pointLng, String type, String operatorCode, int chargeRate, String wmId, String priorType) {
        // Inserts a fixed 0 between chargeRate and wmId that callers cannot set; the other seven
        // values go through in order.
        return apiService.getStationList(pointLat, pointLng, type, operatorCode, chargeRate, 0, wmId, priorType);
    }

    /**
     * 查询运营商配置参数
     */
    public Flowable<Result<OperatorConfigList>> getOperatorConfig() {
        return apiService.getOperatorConfig();
    }

    /**
     * 申请交易流水
     */
    public Flowable<Result<ChargingStationInfo>> chargingApply(String chargeId, String evcosType, String type) {
        return apiService.chargingApply(chargeId, evcosType, type);
    }

    /**
     * 授权启动
     */
    public Flowable<Result<Object>> chargingAuth(String chargeId, String evcosType) {
        // The payload type is Object, so callers act on the Result wrapper rather than a typed
        // body.
        return apiService.chargingAuth(chargeId, evcosType);
    }

    /**
     * 查询桩站详情
     */
    public Flowable<Result<ChargerStationDetail>> chargerStationDetail(String stationId, String evcosType) {
        return apiService.chargerStationDetail(stationId, evcosType);
    }

    /**
     * 充电站统计接口
     */
    public Flowable<Result<ChargingAggregation>> chargingAggregation(String type, String adCode, String operatorCode, int chargeRate) {
        // Like getStationList, adds a fixed 0 after chargeRate.
        return apiService.chargingAggregation(type, adCode, operatorCode, chargeRate, 0);
    }

    /**
     * 查询未结束的订单
     */
    public Flowable<Result<StartChargingInfo>> chargingUnfinishedBill(String orderNo) {
        return apiService.chargingUnfinishedBill(orderNo);
    }

    /**
     * 查询充电记录
     */
    public Flowable<Result<ArrayList<ChargingRecord>>> chargingOrder() {
        // Returns ArrayList rather than List, matching the service signature.
        return apiService.chargingOrder();
    }

    /**
     * 查询充电订单详情
     */
    public Flowable<Result<ChargingRecord>> getCharingOrderDetail(String orderNo) {
        return apiService.getCharingOrderDetail(orderNo);
    }

    /**
     * 启动充电
     * @param orderNo 交易凭证
     * @param connectorId
     * @param evcosType
     */
    public Flowable<Result<ChargingStartInfo>> chargingStart(String orderNo, String connectorId, String evcosType){
        // Always sends "2" as the fourth argument; only orderNo, connectorId and evcosType vary by
        // caller.
        return apiService.chargingStart(orderNo, connectorId, evcosType, "2");
    }
    /**
     * 远程停止充电
     */
    public Flowable<Result<ChargingStopInfo>> chargingStop(String orderNo){
        return apiService.chargingStop(orderNo);
    }

    /**
     * 主动取消订单
     */
    public Flowable<Result<ChargingCancelInfo>> chargingCancel(String orderNo){
        return apiService.chargingCancel(orderNo);
    }

    /**
     * 查询充电桩的状态
     */
    public Flowable<Result<ChargeGunStatus>> queryChargeGunStatus(String orderNo){
        // Looks up the gun status by order number, not by connector code.
        return apiService.queryChargeGunStatus(orderNo);
    }

    /**
     * 校验账户是否可以启动
     */
    public Flowable<Result<UserStartChargingModel>> validateAccountCharging(String connectorCode, String orderNo){
        // connectorCode comes before orderNo here, while chargingStart takes orderNo first, so
        // argument order matters at call sites.
        return apiService.validateAccountCharging(connectorCode, orderNo);
    }

    /**
     * 查询充电状态
     * @param orderNo 交易凭证
     */
    public Flowable<Result<ChargingQueryInfo>> chargingQuery(String type, String orderNo){
        // The extra type string comes first and is forwarded as is, ahead of orderNo.
        return apiService.chargingQuery(type, orderNo);
    }

    /**
     * 获取充电账单
     */
    public Flowable<Result<ChargingBillInfo>> chargingBill(String orderNo){
        return apiService.chargingBill(orderNo);
    }

    /**
     * 问题反馈
     */
    public Flowable<Result> feedBack(String orderNo, String tagCode,String tagName,
                                     String content,String feedbackPhoto){
        // Puts a fixed empty string first in the service call; the five caller values follow in
        // their given order.
        return apiService.feedbackSaveOrUpdate("",orderNo,tagCode,tagName,content,feedbackPhoto);
    }


    /**
     * 获取常见问题列表
     */
    public Flowable<Result<List<FeedBackTagItem>>> getFeedbackTagList(){
        return apiService.getFeedbackTagList();
    }

    /**
     * 收藏取消收藏接口
     * @param stationId 详情的id
     * @param evcosType
     * @param type
     */
    public Flowable<Result<Object>> collect(String stationId,String evcosType,int   type){
        // One call covers both collecting and cancelling a collection; the int type is forwarded
        // unchanged.
        return apiService.collect(stationId,evcosType,type);
    }


    /**
     * 获取收藏站点列表
     */
    public Flowable<Result<Object>> getSaveStationList(double pointLat, double pointLng, String type){
        // The payload is typed Object, so callers convert the station list themselves.
        return apiService.getSaveStationList(pointLat, pointLng, type);
    }

    /**
     * 搜索站点列表
     */
    public Flowable<Result<SearchResultData>> getSearchStationList(String keyword, String region){
        // Station, POI and location searches share this keyword and region signature and the
        // SearchResultData type but call separate service methods.
        return apiService.getSearchStationList(keyword, region);
    }

    /**
     * 搜索poi点列表
     */
    public Flowable<Result<SearchResultData>> getSearchPlacesList(String keyword, String region){
        return apiService.getSearchPlacesList(keyword, region);
    }

    /**
     * 搜索位置列表
     */
    public Flowable<Result<SearchResultData>> getSearchLocationList(String keyword, String region){
        return apiService.getSearchLocationList(keyword, region);
    }

    /**
     * 途经站点的路线规划
     */
    public Flowable<Result<WMRouteResult>> getRouteWithStations(String origin, String destination, String waypoints, int tactics){
        // tactics goes out as an int with the three location strings, with no checking here.
        return apiService.getRouteWithStations(origin, destination, waypoints, tactics);
    }

    /**
     * 最近充电
     */
    public Flowable<Result<RecentChargeRecordData>> getRecentChargeRecord(String evcosType, String stationId, int days, int pagesize, int page){
        // pagesize comes before page here, the reverse of getDiscussLstByPage, so the two paging
        // calls must not be written alike.
        return apiService.getRecentChargeRecord(evcosType, stationId, days, pagesize, page);
    }

}
