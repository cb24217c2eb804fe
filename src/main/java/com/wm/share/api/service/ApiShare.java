/*
 * Defines the Retrofit contract for shared-car orders: finding vehicles by city or by branch and
 * position, creating, cancelling, delaying and finishing orders, sending lock, unlock and flasher
 * commands, reading live pricing and vehicle state, and refreshing the unlock authorization. Every
 * method is a form-encoded POST whose @Field arguments become the request body. Each returns a
 * Flowable that emits the decoded Result, typed with its payload where one is expected. ShareApi
 * passes ApiShare.class to its BaseApi constructor and forwards each of its methods to the
 * matching one here, with the same arguments in the same order.
 */
package com.wm.share.api.service;

import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.CheckVehCloseInfo;
import com.wm.getngo.pojo.CreatShareOrderInfo;
import com.wm.getngo.pojo.FinishShareOrderInfo;
import com.wm.getngo.pojo.QueryVechicleInfo;
import com.wm.getngo.pojo.RetOrderInfo;
import com.wm.getngo.pojo.ShareOrderInfo;
import com.wm.getngo.pojo.ShareVehicleInfo;
import com.wm.getngo.pojo.ShareVehiclePointInfo;
import com.wm.share.model.pojo.RefreshAuthModel;

import io.reactivex.Flowable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiShare {
	/**
	 * 查询行程信息
	 * @param orderId
	 * @return
	 */
	@POST("/wm-order-tsr-api/api/order/tsr/28/queryOrderInfo")
	@FormUrlEncoded
	Flowable<Result<ShareOrderInfo>> queryShareOrderInfo(@Field("orderId")String orderId);

	/**
	 * 查询共享车辆信息
	 * @param cityCode
	 * @param locationType
	 * @param when
	 * @return
	 */
	@POST("/wm-vehicle-api/api/share/28/queryAggregateByCity")
	@FormUrlEncoded
	Flowable<Result<List<ShareVehiclePointInfo>>> queryAggregateByCity(
			@Field("cityCode")String cityCode,
			@Field("csys")String locationType,
			@Field("when")String when);

	/**
	 * 查询网点车辆信息
	 * @param branchNo
	 * @return
	 */
	@POST("/wm-vehicle-api/api/share/28/queryVehsByBno")
	@FormUrlEncoded
	Flowable<Result<List<ShareVehicleInfo>>> queryVehsByBno(
			@Field("bno")String branchNo,
			@Field("lat")String lat,
			@Field("lng")String lng,
			@Field("csys")String type);

	/**
	 * 创建订单
	 * @param cityCode
	 * @param vehicleModel
	 * @param sn
	 * @param pickType
	 * @param deviceId
	 * @return
	 */
	@POST("/wm-order-tsr-api/api/order/tsr/28/createOrder")
	@FormUrlEncoded
	Flowable<Result<CreatShareOrderInfo>> createShareOrder(
			@Field("cityCode")String cityCode,
			@Field("vehicleModel")String vehicleModel,
			@Field("sn")String sn,
			@Field("pickBranch")String pickType,
			@Field("deviceId")String deviceId,
			@Field("beNonDeductible")String adultActuallyPayFee);

	/**
	 * 取消订单
	 * @param orderId
	 * @return
	 */
	@POST("/wm-order-tsr-api/api/order/tsr/4/cancelOrder")
	@FormUrlEncoded
	Flowable<Result> cancelShareOrder(@Field("orderId")String orderId);

	/**
	 * 延迟取车接口
	 * @param orderId
	 * @return
	 */
	@POST("/wm-order-tsr-api/api/order/tsr/28/delayTakeVehicle")
	@FormUrlEncoded
	Flowable<Result> delayTakeVehicle(@Field("orderId")String orderId);

	/**
	 * 开始共享下查车开锁方法，带 任务接口提交
	 * @param orderId
	 * @return
	 */
	@POST("/wm-order-tsr-api/api/order/tsr/28/unLockByStart")
	@FormUrlEncoded
	Flowable<Result> unLockByStartShare(@Field("orderId")String orderId);

	/**
	 * 开始共享下 寻车、闪灯
	 * @param orderId
	 * @return
	 */
	@POST("/wm-order-tsr-api/api/order/tsr/28/openFlasher")
	@FormUrlEncoded
	Flowable<Result> openFlasherShare(@Field("orderId")String orderId);

	/**
	 * 使用共享下 下查车锁车
	 * @param orderId
	 * @return
	 */
	@POST("/wm-order-tsr-api/api/order/tsr/28/lockByUsing")
	@FormUrlEncoded
	Flowable<Result> lockByUsingShare(@Field("orderId")String orderId);

	/**
	 * 使用共享下 下查车开锁
	 * @param orderId
	 * @return
	 */
	@POST("/wm-order-tsr-api/api/order/tsr/28/unLockByUsing")
	@FormUrlEncoded
	Flowable<Result> unLockByUsingShare(@Field("orderId")String orderId);

	/**
	 * 查询实时订单计费信息
	 * @param orderId
	 * @return
	 */
	@POST("/wm-order-tsr-api/api/order/tsr/28/retPrice")
	@FormUrlEncoded
	Flowable<Result<RetOrderInfo>> retPrice(@Field("orderId")String orderId);

	/**
	 * 还车时，检查车辆关锁是否关闭
	 * @param orderId
	 * @param orderType
	 * @return
	 */
	@POST("/wm-order-tsr-api/api/order/tsr/28/checkVehClose")
	@FormUrlEncoded
	Flowable<Result<CheckVehCloseInfo>> checkVehClose(
			@Field("orderId")String orderId,
			@Field("orderType")String orderType);

	/**
	 * 查询车辆状态
	 * @param orderId
	 * @return
	 */
	@POST("/wm-order-tsr-api/api/order/tsr/28/checkVehStatus")
	@FormUrlEncoded
	Flowable<Result<QueryVechicleInfo>> checkVehStatus(@Field("orderId")String orderId,
															  @Field("orderType")String orderType);

	/**
	 * 结束汽车共享下单程预约订单，进入费用结算阶段（再次查询车辆状态是否关锁）
	 * @param orderId
	 * @return
	 */
	@POST("/wm-order-tsr-api/api/order/tsr/28/finishOrder")
	@FormUrlEncoded
	Flowable<Result<FinishShareOrderInfo>> finishShareOrder(@Field("orderId")String orderId);

	/**
	 * 刷新验车开锁授权接口
	 * @param orderId
	 * @param  deviceId
	 * @return
	 */
	@POST("/wm-order-tsr-api/api/order/tsr/28/ex5ForAuthOn")
	@FormUrlEncoded
	Flowable<Result<RefreshAuthModel>> refreshAuth(@Field("orderId") String orderId, @Field("deviceId") String deviceId);

}
