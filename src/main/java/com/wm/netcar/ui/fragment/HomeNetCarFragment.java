/*
 * Runs the ride-hailing home tab on a map view that the host hands over in initFragmentView and
 * takes back in clearMapView. Loading goes queryUserCheck, then queryByCity, then queryParking: an
 * unfinished order is looked for first, then whether the located city offers the service, then
 * nearby recommended pickup points. Map drags reverse-geocode the centre in getCityCode to decide
 * whether the pin is still in the start city. EventBus events deliver search picks, bottom-view
 * clicks and order updates. Shared state is mOrderCode (non-empty while an order is unfinished,
 * which suppresses pickup handling), cityIsOpenNetcar, isCurrentCity and isHistoryRecord.
 */
package com.wm.netcar.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.pojo.LocationInfo;
import com.wm.getngo.pojo.event.LoginEvent;
import com.wm.getngo.pojo.event.UpdateOrderTipEvent;
import com.wm.getngo.pojo.event.UpdateUserInfoUIEvent;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.getngo.ui.activity.UserLoginActivity;
import com.wm.getngo.ui.base.BaseMapFragment;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.PermissionRequestUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.netcar.api.NetCarApi;
import com.wm.netcar.entity.BottomViewEvent;
import com.wm.netcar.entity.CheckCityOpen;
import com.wm.netcar.entity.NetCarAddressPointInfo;
import com.wm.netcar.entity.NetCarUpdataUserAuthEvent;
import com.wm.netcar.entity.OrderInfoEntity;
import com.wm.netcar.entity.UserCheckEntity;
import com.wm.netcar.ui.view.HomeNetCarBottomView;
import com.wm.netcar.ui.view.NetcarStartView;
import com.wm.netcar.util.NetCarMapUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页网约车
 */
public class HomeNetCarFragment extends BaseMapFragment implements BaiduMap.OnMapStatusChangeListener {
	/**
	 * Tab label used when the config info carries no non-empty co tab name.
	 */
	private final String defaultTabName = "专车";
	private MainActivity mContext;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private HomeNetCarBottomView mBottomContainer;

	/**
	 * Zoom level animated to once the map has been centred on the stored location.
	 */
	private static final float MAP_DEFAULT_LEVEL = 18;
	private OrderInfoEntity mOrderInfo;
	/**
	 * Empty or null means no unfinished order; most branches below test TextUtils.isEmpty on it
	 * before touching pickup state.
	 */
	private String mOrderCode;
	/**
	 * 上车地点
	 */
	private NetCarAddressPointInfo mFromAddress;
	/**
	 * 下车地点
	 */
	private NetCarAddressPointInfo mToAddress;

	/**
	 * 当前中心坐标点
	 */
	private LatLng mCurrentPoint;

	/**
	 * Built in initFragmentView from the handed-over map and released in clearMapView.
	 */
	private NetCarMapUtil mNetCarMapUtil;
	private NetcarStartView nsvStartPoint;
	/**
	 * Holds only the latest recommended-pickup request, so a newer request can dispose an older
	 * one before it answers.
	 */
	private Disposable mPOIDisposable;
	/**
	 * Starts true and is overwritten by every queryByCity answer; the flag describes the stored
	 * located city, not the map centre.
	 */
	private boolean cityIsOpenNetcar = true;
	private String cityNotOpenMessage;
	/**
	 * Set by getCityCode; while false, starting a map gesture does not show the fetching-pickup
	 * text.
	 */
	private boolean isCurrentCity = true;
	private LinearLayout mHomeNetcarTopAdView;
	private LinearLayout mHomeNetcarTopOrderView;

	/**
	 * Set when a start point is picked from search. While set, map movement neither hides the pin
	 * text nor re-geocodes the map centre. It stays set until getCityCode clears it, directly or
	 * through setHistoryRecord.
	 */
	private boolean isHistoryRecord = false;
	/**
	 * After login, re-checks for an unfinished order and shows the driver-auth hint only when the
	 * user has an identity card.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void loginEvent(LoginEvent event) {
		queryUserCheck();
		mBottomContainer.isGoneDriverAuth(getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getIdentityCard()));
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateUserInfoUIEvent(UpdateUserInfoUIEvent event) {
		// Order state is cleared before the map check, so it is reset even when no map has been
		// handed over yet.
		mOrderCode = "";
		mOrderInfo = null;
		if (mBaiduMap == null) {
			return;
		}
		// With no user there can be no order, so only the city check and pickup query are re-run.
		if (getCurrentUser() == null) {
			queryByCity();
		}
		mBottomContainer.isGoneDriverAuth(getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getIdentityCard()));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = View.inflate(this.getContext(), R.layout.netcar_fragment_home_netcar, null);
		// 起点地址选择
		nsvStartPoint = layout.findViewById(R.id.nsv_start_point);
		// 顶部标语
		mHomeNetcarTopAdView = layout.findViewById(R.id.home_netcar_top_ad_view);
		// 行程提醒
		mHomeNetcarTopOrderView = layout.findViewById(R.id.home_netcar_top_order_view);
		// 底部操作视图初始化
		mBottomContainer = layout.findViewById(R.id.content_bottom_pop_container);
		// 设置视图创建完成状态
		isOnCreateView = true;
		// Driver-auth entry is hidden exactly when a user with a non-empty identity card is
		// present.
		mBottomContainer.isGoneDriverAuth(getCurrentUser()!= null && !TextUtils.isEmpty(getCurrentUser().getIdentityCard()));
		LocationInfo locInfo = DataUtil.getLocInfo();
		// An existing centre survives view re-creation; only the first creation seeds it from the
		// stored location.
		if (mCurrentPoint == null) {
			mCurrentPoint = new LatLng(locInfo.lat, locInfo.lng);
		}
		// Logged-in users go through the order check, which itself ends in queryByCity on success
		// or error.
		if (getCurrentUser() != null) {
			queryUserCheck();
		} else {
			mOrderCode = "";
			mOrderInfo = null;
			queryByCity();
		}
		return layout;
	}


	/**
	 * 初始化视图
	 *
	 * @param mapView 地图控件
	 */
	@Override
	public void initFragmentView(MapView mapView) {
		// A null map leaves the previous map fields untouched.
		if (mapView == null) {
			return;
		}
		mMapView = mapView;
		mBaiduMap = mMapView.getMap();
		mBottomContainer.setVisibility(View.VISIBLE);
		// Registering here makes drags reach the onMapStatusChange callbacks, which drive
		// getCityCode.
		mBaiduMap.setOnMapStatusChangeListener(this);
		mNetCarMapUtil = new NetCarMapUtil(mBaiduMap, getContext());
		initMapStartPoint();
		if (getCurrentUser() != null) {
			queryUserCheck();
		} else {
			queryByCity();
		}

	}

	/**
	 * 销毁地图相关内容
	 */
	@Override
	public void clearMapView() {
		// After this, async answers find mBaiduMap null and skip their map work.
		mNetCarMapUtil.realeaseRes();
		mMapView = null;
		mBaiduMap = null;
	}

	/**
	 * 更新地图位置
	 *
	 * @param locData 地图视图数据
	 */
	@Override
	public void updateMapLocation(MyLocationData locData) {
		if (mBaiduMap == null) {
			return;
		}
		mBaiduMap.setMyLocationData(locData);
	}

	/**
	 * 初始化地图起点
	 */
	private void initMapStartPoint() {
		if (DataUtil.getLocInfo() != null) {
			LatLng lng = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
			// Posted so the pin view is measured. The point is the pin's bottom centre, e.g. x
			// 500, width 80, y 900, height 120 gives (540, 1020); using it as the target screen
			// point keeps the reported map target under the pin's tip.
			nsvStartPoint.post(() -> {
				Point point = new Point(
						(int) nsvStartPoint.getX() + nsvStartPoint.getMeasuredWidth() / 2,
						(int) nsvStartPoint.getY() + nsvStartPoint.getMeasuredHeight()
				);
				MapStatus.Builder builder1 = new MapStatus.Builder();
				builder1.targetScreen(point);
				builder1.target(lng);
				if (mBaiduMap != null) {
					mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder1.build()));
					// Position is set instantly, then the zoom is animated to MAP_DEFAULT_LEVEL.
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory.zoomTo(MAP_DEFAULT_LEVEL));
				}
			});
		}
		nsvStartPoint.setContent("在这里上车", false);
	}

	/**
	 * 设置定位按钮点击事件
	 */
	private void locationBtnClick() {
		// 检查定位权限
		if (!PermissionRequestUtils.checkLocationPermission(getContext())) {
			return;
		}
		// Only the target changes, so the current zoom and target screen point are kept.
		LatLng latLng = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
		mBaiduMap.animateMapStatus(mapStatusUpdate);
	}


	/**
	 * 获取Fragment Tab 的显示名称
	 */
	@Override
	public String getFragmentTabName() {
		if (DataUtil.getConfigInfo().getTab() != null && !TextUtils.isEmpty(DataUtil.getConfigInfo().getTab().getCoTab())) {
			return DataUtil.getConfigInfo().getTab().getCoTab();
		}
		return defaultTabName;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// The host must be a MainActivity; it also owns the subscriptions and loading dialog used
		// below.
		mContext = (MainActivity) context;
		// Registered on attach and unregistered in onDestroy; the isRegistered check guards that
		// second call.
		EventBus.getDefault().register(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * 更新用户认证信息
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updataUserMessage(NetCarUpdataUserAuthEvent event) {
		mBottomContainer.isGoneDriverAuth(getCurrentUser() != null && !TextUtils.isEmpty(getCurrentUser().getIdentityCard()));
	}

	/*
	 *  更新订单信息
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void updateOrderListEvent(UpdateOrderTipEvent event) {
		// Only order type "13" is handled: without a known code the order check runs again,
		// otherwise the known order is refreshed.
		if ("13".equals(event.getOrderType())) {
			if (TextUtils.isEmpty(mOrderCode)) {
				queryUserCheck();
			} else {
				queryUserQueryOrderInfo();
			}
		}
	}

	/**
	 * 处理用户选择的地点
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void chooseFromAddress(NetCarAddressPointInfo event) {
		// Address events flagged with isUpdateAddress "1" are not handled here.
		if (!TextUtils.isEmpty(event.getIsUpdateAddress()) && event.getIsUpdateAddress().equals("1")) {
			return;
		}
		// A search type of "0" is a pickup pick. The history flag makes getCityCode pan to it and
		// keep it, and stops map movement from geocoding the centre over it.
		if (event.getSearchType().equals("0")) {//起点
			mFromAddress = event;
				isHistoryRecord = true;
				getCityCode(new LatLng(event.getLat(),mFromAddress.getLng()));

		} else {//终点
			mToAddress = event;
			// A destination chosen before any pickup shows the placeholder as the pickup text and
			// stays stored.
			if (mFromAddress == null) {
				setUpCarAddress("正在获取上车地点...");
				return;
			}
			// Opens the order screen with both points, then clears the destination so the bottom
			// view shows only the pickup again.
			ARouter.getInstance().build("/netcar/NetcarOrderActivity")
					.withSerializable("IsComputeForecastFee", true)
					.withSerializable("planFromAddress", mFromAddress)
					.withSerializable("planToAddress", mToAddress)
					.navigation();
			mToAddress = null;
			setUpCarAddress();
		}
	}

	/**
	 * 事件处理监听
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void viewClickListener(BottomViewEvent mEvent) {
		String tag = mEvent.getTag();
		// Tags are compared as strings, so "010" and "10" are different cases.
		switch (tag) {
			//安全中心
			case "01":
				if (getCurrentUser() == null) {
					startActivity(new Intent(getActivity(), UserLoginActivity.class));
					return;
				}
				ARouter.getInstance().build("/netcar/SecurityCenterActivity").navigation();
				break;
			//定位到当前位置
			case "02":
				if (!PermissionRequestUtils.checkLocationPermission(getContext())) {
					return;
				}
				locationBtnClick();
				break;
			//实名认证
			case "03":
				if (getCurrentUser() == null) {
					startActivity(new Intent(getActivity(), UserLoginActivity.class));
				} else {
					ARouter.getInstance().build("/netcar/VerifiedActivity").navigation();
				}
				break;
			//输入上车点
			case "04":
				// The search screen gets the located city and a searchType that chooseFromAddress
				// later reads back.
				ARouter.getInstance().build("/netcar/NetcarSearchActivity")
						.withString("selectCityName", DataUtil.getLocInfo().city)
						.withString("searchType", "0")
						.navigation();
				break;
			//输入下车点
			case "05":
				ARouter.getInstance().build("/netcar/NetcarSearchActivity")
						.withString("selectCityName", DataUtil.getLocInfo().city)
						.withString("searchType", "1")
						.navigation();
				break;
			//进入当前执行中订单
			case "06":
				// Opens the order screen with whatever code is held, which may be empty.
				ARouter.getInstance().build("/netcar/NetcarOrderActivity")
						.withString("orderCode", mOrderCode)
						.navigation();
				break;
			//刷新首页状态
			case "09":
				queryUserCheck();
				break;
			//刷新订单信息
			case "010":
				if (!TextUtils.isEmpty(mOrderCode)) {
					queryUserQueryOrderInfo();
				}
				break;

			default:
		}
	}

	/**
	 * 判断选择城市是否开通服务
	 */
	private void queryByCity() {
		// Uses the stored location's city code, not the map centre.
		mContext.addSubscribe(NetCarApi.getInstance().queryByCity(DataUtil.getLocInfo().cityCode)
				.compose(RxUtil.rxSchedulerHelper())
				.compose(RxUtil.handleResult())
				.subscribeWith(new CommonSubscriber<CheckCityOpen>(mContext) {
					@Override
					public void onNext(CheckCityOpen data) {
						mContext.closeDialog();
						if (data == null) {
							return;
						}
						// Both the open flag and its message come from data.getOnline().
						cityIsOpenNetcar = data.getOnline().isCheck();
						cityNotOpenMessage = data.getOnline().getMessage();
						if (cityIsOpenNetcar) {
							nsvStartPoint.setContent("在这里上车");
						} else {
							nsvStartPoint.setContent("当前城市未开通叫车服务");
							cityNotOpenMessage = data.getOnline().getMessage();
						}
						// With no order, a closed city shows the not-open message and an open city
						// loads pickup points around the stored location; with an order nothing
						// more happens.
						if (!cityIsOpenNetcar && TextUtils.isEmpty(mOrderCode)) {
							mBottomContainer.cityNotOpen(cityNotOpenMessage);
						} else {
							if (TextUtils.isEmpty(mOrderCode)) {
								queryParking(String.valueOf(DataUtil.getLocInfo().lng), String.valueOf(DataUtil.getLocInfo().lat));
							}
						}
					}
				}));

	}


	/**
	 * 查询附近推荐上车点
	 *
	 * @param lon 当前经度
	 * @param lat 当前纬度
	 */
	private void queryParking(String lon, String lat) {
		// Disposing the previous request stops a late answer from replacing newer pickup points.
		if (mPOIDisposable != null) {
			mPOIDisposable.dispose();
		}

		mPOIDisposable = NetCarApi.getInstance().queryParking(lon, lat)
				.compose(RxUtil.rxSchedulerHelper())
				.compose(RxUtil.handleResult())
				.subscribeWith(new CommonSubscriber<List<NetCarAddressPointInfo>>(mContext) {
					@Override
					public void onError(Throwable e) {
						// On failure the map centre becomes the pickup, via
						// setUpCarAddress("当前位置").
						setUpCarAddress("当前位置");
						super.onError(e);
					}

					@Override
					public void onNext(List<NetCarAddressPointInfo> datas) {
						// The answer may come before the map is handed over (initFragmentView) or
						// after it is taken back (clearMapView): map work needs mBaiduMap.
						if (mBaiduMap != null) {
							mNetCarMapUtil.clearMap();
						}
						if (!AppUtils.listIsEmpty(datas)) {
							// The first result always becomes the pickup; at most three are drawn,
							// e.g. five results give markers for items 0 to 2.
							mFromAddress = datas.get(0);
							if (datas.size() > 3) {
								datas = datas.subList(0, 3);
							}
							// Markers are drawn only while the fragment is visible and still holds
							// the map.
							if (isVisible() && mBaiduMap != null) {
								mNetCarMapUtil.showRecommendLocationMarkers(datas);
							}
							setUpCarAddress();
						} else {
							setUpCarAddress("当前位置");
						}
					}
				});
	}

	/**
	 * 更新上下车地点
	 */
	private void setUpCarAddress() {
		setUpCarAddress("");
	}

	/**
	 * A non-empty text is shown as the pickup as given. The text "当前位置" also builds a pickup at
	 * mCurrentPoint, with parking as "lng,lat", e.g. (30.5, 114.3) gives "114.3,30.5". An empty
	 * text shows mFromAddress's name, or nothing without one. Missing addresses are filled with
	 * the name.
	 */
	private void setUpCarAddress(String formAddressDesc) {
		String toAddressDesc = "";
		if (mToAddress != null) {
			toAddressDesc = mToAddress.getName();
			if (TextUtils.isEmpty(mToAddress.getAddress())) {
				mToAddress.setAddress(mToAddress.getName());
			}
		}
		if (!TextUtils.isEmpty(formAddressDesc)) {
			if (formAddressDesc.equals("当前位置")) {
				mFromAddress = new NetCarAddressPointInfo();
				mFromAddress.setName("当前位置");
				mFromAddress.setAddress("当前位置");
				mFromAddress.setLat(mCurrentPoint.latitude);
				mFromAddress.setLng(mCurrentPoint.longitude);
				mFromAddress.setParkingLngLat(mCurrentPoint.longitude + "," + mCurrentPoint.latitude);
			}
		} else {
			if (mFromAddress != null) {
				if (TextUtils.isEmpty(mFromAddress.getAddress())) {
					mFromAddress.setAddress(mFromAddress.getName());
				}
				formAddressDesc = mFromAddress.getName();
			} else {
				formAddressDesc = "";
			}
		}
		mBottomContainer.setUpCarAddress(formAddressDesc, toAddressDesc);
	}

	/**
	 * 检测用户当前是否有未完成订单
	 */
	private void queryUserCheck() {
		// A true flag stores the order code, loads its details and animates the bottom view; a
		// false flag clears the order state. queryByCity runs after either, so it sees the updated
		// order state, and also runs on error.
		mContext.addSubscribe(NetCarApi.getInstance().queryUserCheck()
				.compose(RxUtil.rxSchedulerHelper())
				.compose(RxUtil.handleResult())
				.subscribeWith(new CommonSubscriber<UserCheckEntity>(mContext) {
					@Override
					public void onError(Throwable e) {
						super.onError(e);
						queryByCity();
					}

					@Override
					public void onNext(UserCheckEntity data) {
						mContext.closeDialog();
						if (data == null) {
							return;
						}
						if (data.isFlag()) {
							mOrderCode = data.getOrderCode();
							queryUserQueryOrderInfo();
							mBottomContainer.showAnimation();
						} else {
							mOrderCode = "";
							mOrderInfo = null;
						}
						queryByCity();
					}
				}));

	}

	/**
	 * 查询订单详情
	 */
	private void queryUserQueryOrderInfo() {
		mContext.addSubscribe(NetCarApi.getInstance().queryUserQueryOrderInfo(mOrderCode)
				.compose(RxUtil.rxSchedulerHelper())
				.compose(RxUtil.handleResult())
				.subscribeWith(new CommonSubscriber<OrderInfoEntity>(mContext) {
					@Override
					public void onError(Throwable e) {
						super.onError(e);
					}

					@Override
					public void onNext(OrderInfoEntity data) {
						if (data == null) {
							return;
						}
						mOrderInfo = data;
						String reserveOrderText = null;
						// Statuses 0 to 4 count as running, 5 as unpaid, 6 and 7 as finished, 8 as
						// unpaid only for cancel type "3" and otherwise finished; other statuses
						// change nothing shown.
						switch (data.getStatus()) {
							case "0":
							case "1":
							case "2":
							case "3":
							case "4":
								reserveOrderText = "您有正在进行中的订单";
								break;
							case "5":
								reserveOrderText = "您有未支付的订单";
								break;
							case "6":
							case "7":
								// A finished order is forgotten; pickup handling restarts with the
								// city check if no pickup exists, else the bottom view is
								// refreshed.
								mOrderCode = "";
								mOrderInfo = null;
								if (mFromAddress == null) {
									queryByCity();
								} else {
									setUpCarAddress();
								}
								break;
							case "8":
								if (data.getCancelType().equals("3")) {
									reserveOrderText = "您有未支付的订单";
									break;
								}
								mOrderCode = "";
								mOrderInfo = null;
								if (mFromAddress == null) {
									queryByCity();
								} else {
									setUpCarAddress();
								}
								break;
						}
						if (!TextUtils.isEmpty(reserveOrderText)) {
							// Status "0" shows only the text and opens the order screen; other
							// statuses show vehicle and driver details.
							if (data.getStatus().equals("0")) {
								mBottomContainer.setRunningOrder(reserveOrderText, "", "", "", "", "单");
								ARouter.getInstance().build("/netcar/NetcarOrderActivity")
										.withString("orderCode", mOrderCode)
										.navigation();
							} else {
								// Joined as color, a middle dot, model and series, e.g. "white",
								// "Sedan", " S" give "white·Sedan S".
								String carModel = mOrderInfo.getVehicleInfo().getColor() + "·" + mOrderInfo.getVehicleInfo().getModel() + mOrderInfo.getVehicleInfo().getSeries();
								mBottomContainer.setRunningOrder(
										reserveOrderText,
										mOrderInfo.getVehicleInfo().getVno(),
										carModel,
										mOrderInfo.getDriverName(),
										mOrderInfo.getScore(),
										mOrderInfo.getOrderCount() + "单"
								);
							}
						}
					}
				}));
	}

	/**
	 * 地图状态改变开始
	 *
	 * @param mapStatus MapStatus
	 */
	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus) {
		// Pin text is hidden on movement unless a searched pickup is being panned to.
		if (!isHistoryRecord){
			nsvStartPoint.hideTextView();
		}
	}

	@Override
	public void onMapStatusChangeStart(MapStatus mapStatus, int i) {
		// The placeholder pickup text appears only with no order, an open city and a centre within
		// the start city.
		if (TextUtils.isEmpty(mOrderCode) && cityIsOpenNetcar && isCurrentCity) {
			setUpCarAddress("正在获取上车地点...");
		}
	}

	/**
	 * 地图状态改变结束
	 *
	 * @param mapStatus MapStatus
	 */
	@Override
	public void onMapStatusChangeFinish(MapStatus mapStatus) {
		// 未设置屏幕目标点时不处理
		if (mapStatus.targetScreen.x == -1 && mapStatus.targetScreen.y == -1) {
			return;
		}
		// Only user-driven moves update mCurrentPoint and geocode it; the pan to a searched pickup
		// is ignored while the flag is set.
		if (!isHistoryRecord) {
			LatLng latLng = new LatLng(mapStatus.target.latitude, mapStatus.target.longitude);
			mCurrentPoint = latLng;
			//根据当前城市重新加载布局
			getCityCode(latLng);
		}

	}

	/**
	 * 地图状态改变
	 *
	 * @param mapStatus MapStatus
	 */
	@Override
	public void onMapStatusChange(MapStatus mapStatus) {

	}

	/**
	 * 地图移动时获取当前所在城市编码、名称
	 */
	public void getCityCode(LatLng latLng) {
		// Each call makes its own GeoCoder and destroys it when the answer arrives; overlapping
		// calls are applied in the order they answer.
		GeoCoder mGeoCoder = GeoCoder.newInstance();
		mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {}

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
				// 销毁反地理编码查询对象（结果到达后）
				mGeoCoder.destroy();
				// Failure and a dropped map both clear the flag so later map moves are handled
				// normally.
				if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
					isHistoryRecord = false;
					return;
				}
				// clearMapView drops the map when the tab is left before the answer arrives.
				if (mBaiduMap == null) {
					isHistoryRecord = false;
					return;
				}
				// With an order the flag is cleared at once, since the branches below use it only
				// when no order exists.
				if (!TextUtils.isEmpty(mOrderCode)) {
					isHistoryRecord = false;
				}
				String cityCode = String.valueOf(reverseGeoCodeResult.getAdcode());
				String oldCityCode = DataUtil.getLocInfo().cityCode;
				LogUtil.d("当前城市" + DataUtil.getLocInfo().cityCode + " 定位城市" + cityCode + " " + reverseGeoCodeResult.getAddress());
				// Same city means both adcodes have six characters and share the first four, e.g.
				// 420106 and 420111 share "4201"; any other length counts as a different city.
				isCurrentCity =  (cityCode.length() == 6 && oldCityCode.length() == 6) ? cityCode.substring(0, 4).equals(oldCityCode.substring(0, 4)) : false;
				if (isCurrentCity) {
					// cityIsOpenNetcar describes the located city, so it is only consulted inside
					// that city.
					if (!cityIsOpenNetcar){
						nsvStartPoint.setContent("当前城市未开通叫车服务");
						if (TextUtils.isEmpty(mOrderCode)) {
							mBottomContainer.cityNotOpen(cityNotOpenMessage);
							if (isHistoryRecord) {
								MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
								mBaiduMap.animateMapStatus(mapStatusUpdate);
								setHistoryRecord();
							}
						}
					}else {
						nsvStartPoint.setContent("在这里上车");
						if (TextUtils.isEmpty(mOrderCode)) {
							// A searched pickup is panned to and shown as chosen; otherwise pickup
							// points are queried around the new centre.
							if (isHistoryRecord) {
								MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
								mBaiduMap.animateMapStatus(mapStatusUpdate);
								setUpCarAddress();
								setHistoryRecord();
							} else {
								queryParking(String.valueOf(mCurrentPoint.longitude), String.valueOf(mCurrentPoint.latitude));
							}
						}
					}
				} else {
					// Outside the start city ordering is blocked, but a searched pickup is still
					// panned to.
					nsvStartPoint.setContent("不在出发城市，不能下单");
					if (TextUtils.isEmpty(mOrderCode)) {
						mBottomContainer.notStartCity();
						if (isHistoryRecord) {
							MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
							mBaiduMap.animateMapStatus(mapStatusUpdate);
							setHistoryRecord();
						}
					}
				}
			}
		});

		// 构造反地理编码对象
		ReverseGeoCodeOption mCodeOption = new ReverseGeoCodeOption();
		// 设置反地理编码位置坐标
		mCodeOption.location(latLng)
				.newVersion(1)
				.radius(500);
		// 发起反地理编码请求(经纬度->地址信息)
		mGeoCoder.reverseGeoCode(mCodeOption);
	}

	private void setHistoryRecord() {
		// Handler() binds to the calling thread's looper. The flag stays set for 800 ms, so the
		// finish callback of the pan just started does not geocode over the chosen pickup.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				isHistoryRecord = false;
			}
		},800);
	}
}
