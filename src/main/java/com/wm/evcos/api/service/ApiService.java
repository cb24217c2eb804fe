/*
 * Declares the Retrofit HTTP endpoints for the charging feature: station lookup and search, map
 * aggregation, the charging order lifecycle, favourites, feedback and station comments. Each
 * method returns a Flowable of the shared Result wrapper, so a request is sent only when something
 * subscribes. GET methods pass arguments as URL query parameters, while @FormUrlEncoded POST
 * methods send them as form fields. Most paths sit under /evcos-api/28, and comment endpoints sit
 * under /wm-discuss-api. Order-level calls such as bill, cancel, query, start, stop, lock status
 * and unfinished bill are linked only by the orderNo string they share.
 */
package com.wm.evcos.api.service;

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
import com.wm.getngo.api.result.Result;

import io.reactivex.Flowable;

import java.util.ArrayList;
import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * 获取充电桩详情
     */
    @GET("/evcos-api/28/station/allDetail")
    Flowable<Result<ChargerStationDetail>> chargerStationDetail(
            @Query("stationId") String stationId,
            @Query("evcosType") String evcosType
    );

    /**
     * 站点聚合(第二版)
     */
    @GET("/evcos-api/28/charging/aggregation2")
    Flowable<Result<ChargingAggregation>> chargingAggregation(
            @Query("type") String type,
            @Query("adCode") String adCode,
            @Query("operatorCode") String operatorCode,
            @Query("chargeRate") int chargeRate,
            @Query("stationStatus") int stationStatus
    );

    /**
     * 充电桩申请
     */
    @FormUrlEncoded
    @POST("/evcos-api/28/charging/apply")
    Flowable<Result<ChargingStationInfo>> chargingApply(
            @Field("chargeId") String chargeId,
            @Field("evcosType") String evcosType,
            @Field("type") String type
    );

    /**
     * 充电桩鉴权
     */
    @FormUrlEncoded
    @POST("/evcos-api/28/charging/auth")
    Flowable<Result<Object>> chargingAuth(
            @Field("chargeId") String chargeId,
            @Field("evcosType") String evcosType
    );


    /**
     * 充电账单
     */
    @GET("/evcos-api/28/charging/bill")
    Flowable<Result<ChargingBillInfo>> chargingBill(
            @Query("orderNo") String orderNo
    );

    /**
     * 取消充电
     */
    @FormUrlEncoded
    @POST("/evcos-api/28/charging/cancel")
    Flowable<Result<ChargingCancelInfo>> chargingCancel(
            @Field("orderNo") String orderNo
    );

    /**
     * 用户所有的充电订单
     */
    @GET("/evcos-api/28/charging/allOrders")
    Flowable<Result<ArrayList<ChargingRecord>>> chargingOrder(

    );

    /**
     * 充电状态查询
     */
    @GET("/evcos-api/28/charging/query")
    Flowable<Result<ChargingQueryInfo>> chargingQuery(
            @Query("type") String type,
            @Query("orderNo") String orderNo
    );

    /**
     * 启动充电
     */
    @FormUrlEncoded
    @POST("/evcos-api/28/charging/start")
    Flowable<Result<ChargingStartInfo>> chargingStart(
            @Field("orderNo") String orderNo,
            @Field("connectorId") String connectorId,
            @Field("evcosType") String evcosType,
            @Field("orderSource") String orderSource
    );

    /**
     * 停止充电
     */
    @FormUrlEncoded
    @POST("/evcos-api/28/charging/stop")
    Flowable<Result<ChargingStopInfo>> chargingStop(
            @Field("orderNo") String orderNo
    );

    /**
     * 站点收藏
     */
    @FormUrlEncoded
    @POST("/evcos-api/28/station/collect")
    Flowable<Result<Object>> collect(
            @Field("stationId") String stationId,
            @Field("evcosType") String evcosType,
            @Field("type") int type
    );

    /**
     * 根据关键字搜索站点
     */
    @GET("/evcos-api/28/station/find/keyword")
    Flowable<Result<SearchResultData>> getSearchStationList(
            @Query("keyword") String keyword,
            @Query("region") String region
    );

    /**
     * 捞取所有启用的评价标签
     */
    @GET("/wm-discuss-api/api/label/manager/28/get-label-bussiness")
    Flowable<Result<List<DiscussLabelData>>> getAllLevelDiscussLabel(
            @Query("businessLineType") int businessLineType,//业务线（01:充电桩）
            @Query("discussType") int discussType//评论类型（1:非服务 2:服务）
    );

    /**
     * 评论列表分页查询
     */
    @GET("/wm-discuss-api/api/discuss/manager/28/page")
    Flowable<Result<DiscussListData>> getDiscussLstByPage(
            @Query("businessId") String businessId,//业务id,充电桩是stationId
            @Query("businessType") int businessType,//业务线（01:充电桩）
            @Query("discussType") int discussType,//评论类型（1:非服务 2:服务）
            @Query("page") int page,
            @Query("pageSize") int pageSize
    );

    /**
     * 添加评价
     */
    @FormUrlEncoded
    @POST("/wm-discuss-api/api/discuss/manager/28/add")
    Flowable<Result<DiscussAddData>> addDiscuss(
            @Field("businessId") String businessId,//业务id,充电桩是stationId
            @Field("businessType") int businessType,//业务线（01:充电桩）
            @Field("discussContent") String discussContent,//评价的具体内容，不支持特殊字符
            @Field("discussEntrance") int discussEntrance,//评价来源（1:使用后 2:使用后补评）
            @Field("discussLabelId") String discussLabelId,//评价标签id(discussLabelId 与 discussContent 和，discussLabelName 和，fraction 必传其一)
            @Field("discussLabelName") String discussLabelName,//评价标签内容
            @Field("discussType") int discussType,//评论类型（1:非服务 2:服务）
            @Field("fraction") int fraction,//评分：用于算分数的
            @Field("orderId") String orderId,//订单id
            @Field("subBusinessId") String subBusinessId//子业务id,充电桩是TerminalNum子编号,无可以不传,查askflow返回的连接器id
    );

    /**
     * 获取附近站点列表
     */
    @GET("/evcos-api/28/station/find/pointByDistance")
    Flowable<Result<List<StationListData>>> getStationList(
            @Query("pointLat") double lat,
            @Query("pointLng") double lng,
            @Query("type") String type, //  类型(1=电动车,2=公共充电宝,3=全球通,4=自营充电宝,5=电动车与公共充电宝 必填
            @Query("operatorCode") String operatorCode, // 站点服务商(默认全球通) (可选)
            @Query("chargeRate") int chargeRate, // 充电速度(5=慢充(默认),10=超充) (必传)
            @Query("stationStatus") int stationStatus, // 筛选参数 ,默认-1不筛选；0站点空闲；1站点繁忙； (可选)
            @Query("wmId") String wmId, // 大屏类型 (可选)
            @Query("priorType") String priorType // 优先级 PRIOR_TYPE(2=距离,12=价格)(可选)
    );

    /**
     * 获取路线方案id对应的站点列表
     */
    @GET("/evcos-api/28/station/find/address/path")
    Flowable<Result<WMRouteResult>> getRouteWithStations(
            @Query("origin") String origin,
            @Query("destination") String destination,
            @Query("waypoints") String waypoints,
            @Query("tactics") int tactics
    );

    /**
     * 启动设备鉴权
     */
    @FormUrlEncoded
    @POST("/evcos-api/28/charging/validateAccountCharging")
    Flowable<Result<UserStartChargingModel>> validateAccountCharging(
            @Field("connectorCode") String connectorCode,
            @Field("orderNo") String orderNo
    );

    /**
     * 取电锁状态查询
     */
    @FormUrlEncoded
    @POST("/evcos-api/28/charging/pickChargingStatus")
    Flowable<Result<ChargeGunStatus>> queryChargeGunStatus(
            @Field("orderNo") String orderNo
    );

    /**
     * 用户正在充电账单信息
     */
    @GET("/evcos-api/28/charging/unfinished/bill")
    Flowable<Result<StartChargingInfo>> chargingUnfinishedBill(
            @Query("orderNo") String orderNo
    );


    /**
     * 收藏站点列表
     */
    @FormUrlEncoded
    @POST("/evcos-api/28/station/collect/list")
    Flowable<Result<Object>> getSaveStationList(
            @Field("pointLat") double pointLat,
            @Field("pointLng") double pointLng,
            @Field("type") String type
    );

    /**
     * 根据关键字搜索地点
     */
    @GET("/evcos-api/28/rent/find/keyword")
    Flowable<Result<SearchResultData>> getSearchPlacesList(
            @Query("keyword") String keyword,
            @Query("region") String region
    );

    /**
     * 充电订单详情
     */
    @GET("/evcos-api/28/charging/orderDetail")
    Flowable<Result<ChargingRecord>> getCharingOrderDetail(
            @Query("orderNo") String orderNo
    );

    /**
     * 运营商充值规则
     */
    @GET("/evcos-api/28/operator/config/info")
    Flowable<Result<OperatorConfigList>> getOperatorConfig(
    );


    /**
     * 提交反馈接口
     */
    @FormUrlEncoded
    @POST("/evcos-api/28/feedback/saveOrUpdate")
    Flowable<Result> feedbackSaveOrUpdate(
            @Field("token") String token,
            @Field("orderNo") String orderNo,
            @Field("tagCode") String tagCode,
            @Field("tagName") String tagName,
            @Field("content") String content,
            @Field("feedbackPhoto") String feedbackPhoto
    );




    /**
     * 获取充电桩问题反馈标签列表
     */
    @GET("/evcos-api/28/feedbackTag/list")
    Flowable<Result<List<FeedBackTagItem>>> getFeedbackTagList();

    /**
     * 24小时内的充电详情
     */
    @GET("/evcos-api/28/station/recentChargeRecord")
    Flowable<Result<RecentChargeRecordData>> getRecentChargeRecord(
            @Query("evcosType") String evcosType, //站点类型：1、充电桩 ,必填
            @Query("stationId") String stationId, // 站点ID ,必填
            @Query("days") int days, //分组（1代表今天,2代表最近24小时内），默认是1 ,必填
            @Query("pagesize") int pageSize, //分页大小
            @Query("page") int page //分页页面序号

    );

    /**
     * 获取地址前缀相关
     */
    @GET("/evcos-api/28/station/find/address/keyword")
    Flowable<Result<SearchResultData>> getSearchLocationList(@Query("keyword") String name, @Query("region") String region);

}
