/*
 * Runs the test-drive rental home tab, where the user picks a city, a pickup branch and a pickup
 * time before the car selection page opens. initView builds the views and calls httpGetData, which
 * loads the user-status tip, the ad banner and the city list. Choosing a city clears the branch
 * and opens DriveSelectPointActivity; onActivityResult stores the returned branch and rebuilds the
 * time picker from its opening hours. mSelectTakeCity, mTakeBranch and mSelectedTakeTime are the
 * shared state that checkSelectCar and gotoSelectCarPage read. EventBus events and the first
 * showing of the tab refresh the tip and the coupon prompts, and onDestroy undoes the EventBus and
 * skin registrations.
 */
package com.wm.drive.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.component.base.util.LogUtils;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialog;
import com.view.dialog.WMCommonDialogUtil;
import com.wm.drive.activity.DriveSelectPointActivity;
import com.wm.drive.api.DriveApi;
import com.wm.drive.entity.DriveCouponEntity;
import com.wm.drive.entity.DriveOrderParameterBean;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.component.BannerImageLoader;
import com.wm.getngo.pojo.AdInfo;
import com.wm.getngo.pojo.AuthVehiclePointInfo;
import com.wm.getngo.pojo.CheckUserInfo;
import com.wm.getngo.pojo.ThemeInfo;
import com.wm.getngo.pojo.event.UpdateOrderTipEvent;
import com.wm.getngo.pojo.event.UpdateUserInfoUIEvent;
import com.wm.getngo.skin.ISkinChange;
import com.wm.getngo.skin.SkinImageLoader;
import com.wm.getngo.skin.SkinManager;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.getngo.ui.base.BaseFragment;
import com.wm.getngo.ui.view.GetDirveCouponDialog;
import com.wm.getngo.ui.view.HomeTopOrderView;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ScreenUtils;
import com.wm.getngo.util.ToastUtil;
import com.wm.travel.model.TravelCityBean;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 试驾 租车模块
 */
public class DriveFragment extends BaseFragment implements ISkinChange, View.OnClickListener, OnTimeSelectListener {

    /**
     * Request code for DriveSelectPointActivity; onActivityResult only acts on a result carrying
     * this code.
     */
    private final int REQUEST_CODE_SELECT_ADDRESS_TAKE = 1;

    private LoadingLayout loadingLayout;
    private Banner banner;
    private TextView tvTakeCity;//城市名称
    private TextView tvSelectCar;
    private TextView tvTakeAddress;//地址
    private TextView tvTakeTime;//时间
    private LinearLayout llOrder;//订单提示view
    /**
     * Host activity, cast in onAttach; used for toasts, subscriptions and the pop-up ad request,
     * so it must be set before any of those run.
     */
    private MainActivity mContext;
    /**
     * Rebuilt by each initStartTimePicker call, so the picker always reflects the current branch's
     * hours and range.
     */
    private TimePickerView pvTake;

    /**
     * Same list instance is handed to the banner, so httpGetAdInfoByTravel refills it in place
     * rather than replacing it, and banner clicks index into it.
     */
    private List<AdInfo> mDatas = new ArrayList<>();
    /**
     * Replaced wholesale by the city-list response; while empty, clickSelectCity does nothing.
     */
    private List<TravelCityBean> mCitiesList = new ArrayList<>();
    //当前所在的城市
    private TravelCityBean mSelectTakeCity;
    //当前选择网点
    private AuthVehiclePointInfo mTakeBranch;
    /**
     * Pickup time in epoch milliseconds; reset by initStartTimePicker and overwritten by
     * onTimeSelect.
     */
    private long mSelectedTakeTime;//已经选择的时间
    private final String defaultTabName = "深度试驾";
    /**
     * Cleared after the first visible onHiddenChanged so the coupon check and pop-up ad run once
     * per fragment instance.
     */
    boolean isFirstVisible = true;
    /**
     * Kept in a field so the dialog's own button listener can dismiss it after opening the coupon
     * page.
     */
    WMCommonDialog noCouponDialog;

    /**
     * 接收更新用户信息的通知
     *
     * @param updateUserInfoEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoEvent(UpdateUserInfoUIEvent updateUserInfoEvent) {
        // Any user-info change re-runs the status check, which rebuilds or clears the tip bar.
        httpCheckUser();
    }

    /**
     * 接收订单提示更新的通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderTipEvent(UpdateOrderTipEvent event) {
        // Only this order type refreshes the tip; events for any other type are ignored.
        if ("12".equals(event.getOrderType())) {
            httpCheckUser();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException
        // here.
        mContext = (MainActivity) context;
        // Paired with the guarded unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        LogUtil.d("试驾租车模块 是否是第一次显示" + (isFirstVisible && !hidden));
        // onHiddenChanged fires only on show/hide transitions, so this runs the first time the tab
        // is shown, not when the fragment is created.
        if (isFirstVisible && !hidden) {
            getDepthDriveCouponInfo();
            mContext.httpGetPopAd("5");
            isFirstVisible = false;
        }

    }

    @Override
    public String getFragmentTabName() {
        // Uses the configured tab title when present and non-empty, otherwise falls back to
        // defaultTabName.
        if (DataUtil.getConfigInfo().getTab() != null && !TextUtils.isEmpty(DataUtil.getConfigInfo().getTab().getTgTab())) {
            return DataUtil.getConfigInfo().getTab().getTgTab();
        }
        return defaultTabName;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout params come from the container that adds
        // it.
        View view = View.inflate(getContext(), R.layout.drive_fragment_home, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        loadingLayout = view.findViewById(R.id.loading);
        // Retry shows the spinner, then httpGetData either switches to content or back to the
        // error view.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                httpGetData();
            }
        });
        banner = view.findViewById(R.id.banner_ad);
        banner.setIndicatorGravity(7);
        view.findViewById(R.id.rl_take_address).setOnClickListener(this);
        tvTakeCity = view.findViewById(R.id.tv_take_city);
        tvTakeAddress = view.findViewById(R.id.tv_take_address);
        llOrder = view.findViewById(R.id.ll_drive_tip);
        tvTakeTime = view.findViewById(R.id.tv_take_time);
        tvSelectCar = view.findViewById(R.id.tv_select_car);
        tvSelectCar.setOnClickListener(this);
        tvTakeCity.setOnClickListener(this);
        tvTakeTime.setOnClickListener(this);
        // Registers for skin callbacks; changeSkin may then be called, and onDestroy unregisters.
        SkinManager.getInstance().register(this);
        // Builds a picker with no branch hours yet (no hour filter, start and end hour 0), which
        // also sets the initial pickup time and label.
        initStartTimePicker(false, false, false, 0, 0);
        // The first load happens during view creation, so the view fields must all be bound above
        // this call.
        httpGetData();
    }

    @Override
    public void onClick(View v) {
        // Dispatches the four clickable views set up in initView; the time view only opens the
        // picker if one was built.
        switch (v.getId()) {
            case R.id.rl_take_address:
                goToTakeCheckPoint();
                break;
            case R.id.tv_select_car:
                checkSelectCar();
                break;
            case R.id.tv_take_city:
                clickSelectCity(v);
                break;
            case R.id.tv_take_time:
                if (pvTake != null) {
                    pvTake.show(v);
                }
                break;
            default:
                break;
        }
    }

    private void httpGetData() {
        // When offline, nothing is requested and the error view with retry is shown instead.
        if (AppUtils.isNetworkConnected(mContext)) {
            loadingLayout.showContent();
            // The status check needs a logged-in user; ads and cities load for anyone.
            if (getCurrentUser() != null) {
                httpCheckUser();
            }
            httpGetAdInfoByTravel();//获取试驾广告位数据
            getDriveCitys();  //获取试驾城市列表
        } else {
            loadingLayout.setErrorText(getString(R.string.http_no_net));
            loadingLayout.showError();
        }

    }

    /**
     * @param isDoor 是否是门到门
     */
    private void initStartTimePicker(boolean isDoor, boolean hasAddressTime, boolean isFilterHour, int startHour, int endHour) {
        // Default pickup time comes from DateUtils using the branch start hour and flags; this
        // resets any time the user chose earlier.
        mSelectedTakeTime = DateUtils.getTravelTimeDate(startHour, hasAddressTime, isDoor);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTimeInMillis(mSelectedTakeTime);
        tvTakeTime.setText(DateUtils.formatDirveSelectTime(mSelectedTakeTime));
        final Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(mSelectedTakeTime);

        // End of the selectable range is exactly 72 hours after the start: 3 × 86,400,000 ms =
        // 259,200,000 ms.
        Calendar endCalendar = Calendar.getInstance();
        // 可选范围为三天
        endCalendar.setTimeInMillis(mSelectedTakeTime + 259200000L);
        //时间选择器
        pvTake = new TimePickerBuilder(getActivity(), this)
                .setDate(startCalendar)
                .setRangDate(startCalendar, endCalendar)
                .setTitleText("取车时间")
                .setTake(true)
                .isDialog(true)
                .setTravel(true)
                .setFilterHour(isFilterHour)
                .setStartEndHour(startHour, endHour)
                .setType(new boolean[]{startCalendar.get(Calendar.YEAR) != endCalendar.get(Calendar.YEAR), true, true, true, true, false})
                .build();
    }

    /**
     * Checks run in order: branch address set, time not in the past, hour within branch opening
     * hours; the first failure toasts and stops.
     */
    private void checkSelectCar() {
        //取车点不为空
        if (TextUtils.isEmpty(getTakeCarAddress())) {
            mContext.showToast(R.string.wm_select_take_car_dot);
            return;
        }
        // The stored time can go stale while the page stays open, so it is compared with the clock
        // again here.
        if (mSelectedTakeTime < System.currentTimeMillis()) {
            mContext.showToast("请选择正确取车时间");
            return;
        }

        //取车时间要在网点营业时间内
        Calendar takeCalendar = Calendar.getInstance();
        takeCalendar.setTimeInMillis(mSelectedTakeTime);
        boolean isBusinessTime = true;

        // Compares only the hour of day, inclusive at both ends: with hours 8 to 20, a 20:45
        // pickup passes because its hour 20 ≤ 20, while 21:00 fails.
        isBusinessTime = takeCalendar.get(Calendar.HOUR_OF_DAY) >= Long.valueOf(mTakeBranch.getOpenTimeStart()) && takeCalendar.get(Calendar.HOUR_OF_DAY) <= Long.valueOf(mTakeBranch.getOpenTimeEnd());

        if (!isBusinessTime) {
            showToast("取车时间不在该网点的运营范围，请重新选择");
            return;
        }

        // Only reached when the address is non-empty; that text is set only from a chosen branch,
        // so mTakeBranch is set here.
        gotoSelectCarPage();
    }

    /**
     * 跳转到选择网点页面
     */
    public void goToTakeCheckPoint() {
        // Passes the current city and branch so the branch page can filter by city and mark the
        // current branch; either key is left out when unknown.
        Bundle bundle = new Bundle();
        if (mSelectTakeCity != null) {
            bundle.putString("cityCode", mSelectTakeCity.getCityCode());
        }
        if (mTakeBranch != null) {
            bundle.putString("selectBno", mTakeBranch.getBno());
        }
        // Started from this fragment, so the picked branch comes back to its onActivityResult.
        startActivityForResult(new Intent(getActivity(), DriveSelectPointActivity.class).putExtras(bundle), REQUEST_CODE_SELECT_ADDRESS_TAKE);
    }

    @Override
    public void onTimeSelect(Date date, View v) {
        // Built before the null-view check, since only the tv_take_time branch reads it.
        Calendar selectCalendar = Calendar.getInstance();
        selectCalendar.setTime(date);
        // Without the source view the picker cannot be identified, so the selection is dropped.
        if (v == null) {
            return;
        }

        //获取取车时间
        if (date.getTime() < (new Date().getTime())) {
            mContext.showToast("抱歉，取车时间不能小于当前时间！");
            return;
        }
        switch (v.getId()) {
            case R.id.tv_take_time:
                // Rebuilds the time from year, month (+1 because Calendar months count from 0),
                // day, hour and minute, e.g. month index 4 becomes "5"; only these fields carry
                // over into DateUtils.strToDate.
                mSelectedTakeTime = DateUtils.strToDate(String.format("%s-%s-%s %s:%s", selectCalendar.get(Calendar.YEAR), selectCalendar.get(Calendar.MONTH) + 1, selectCalendar.get(Calendar.DAY_OF_MONTH),
                        selectCalendar.get(Calendar.HOUR_OF_DAY), selectCalendar.get(Calendar.MINUTE)));
                tvTakeTime.setText(DateUtils.formatDirveSelectTime(mSelectedTakeTime));
                Calendar returnCalendar = Calendar.getInstance();
                returnCalendar.setTimeInMillis(mSelectedTakeTime + 86400000L);
                // Re-evaluates the button state, then shows the return deadline for the new pickup
                // time.
                checkSelectCarEnabled();
                showNoReceiveCoupon();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or empty results change no state, but the button state below is still
        // recomputed.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_SELECT_ADDRESS_TAKE://选择取车点
                    mTakeBranch = (AuthVehiclePointInfo) data.getSerializableExtra("selectBranch");
                    // Applies the branch's opening hours to the picker, which also resets the
                    // pickup time to that branch's default.
                    initTakeTimeAddressUI(mTakeBranch.getOpenTimeStart(), mTakeBranch.getOpenTimeEnd(), mTakeBranch.getCityName(), mTakeBranch.getName());
                    break;
                default:
                    break;
            }
        }
        // Runs for every result so the select-car button matches the address and time fields.
        checkSelectCarEnabled();
    }

    /**
     * 显示城市列表
     */
    public void clickSelectCity(View view) {
        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0); //强制隐藏键盘
        // The picker is only built once the city list has loaded.
        if (AppUtils.listIsEmpty(mCitiesList)) {
            return;
        }
        ArrayList<String> optionsItems = new ArrayList<>();
        for (TravelCityBean cityBean : mCitiesList) {
            optionsItems.add(cityBean.getName());
        }

        OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // options1 indexes mCitiesList, matching the order used to build optionsItems.
                mSelectTakeCity = mCitiesList.get(options1);
                // The old branch belongs to the previous city, so it is cleared before the UI
                // refresh, which then blanks the address.
                mTakeBranch = null;
                initSelectTakeCityUI(mSelectTakeCity);
                // Opens the branch page straight away so the user picks a branch in the new city.
                goToTakeCheckPoint();
                checkSelectCarEnabled();
            }
        }).setTitleText("选择城市")
                .setDividerColor(ContextCompat.getColor(getActivity(), R.color.getngo_e9e9e9))
                .setSelectOptions(0, 1)
                .setBgColor(ContextCompat.getColor(getActivity(), R.color.getngo_ffffff))
                .setLineSpacingMultiplier(2.0f)
                .setTextColorCenter(ContextCompat.getColor(getActivity(), R.color.getngo_212121))
                .setTextColorOut(ContextCompat.getColor(getActivity(), R.color.getngo_616161))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setBackgroundId(ContextCompat.getColor(getActivity(), R.color.getngo_000000_50))
                .build();

        pvOptions.setPicker(optionsItems);
        // Preselects the row whose city code matches the current city; if several match, the last
        // match wins.
        for (int i = 0; i < mCitiesList.size(); i++) {
            if (mCitiesList.get(i).getCityCode().equals(mSelectTakeCity.getCityCode())) {
                pvOptions.setSelectOptions(i);
            }
        }
        pvOptions.show();
    }

    public void httpCheckUser() {
        // Logged-out users get an empty tip bar and no request.
        if (getCurrentUser() == null) {
            initTipView(null, null, 0, null);
            return;
        }
        mContext.addSubscribe(Api.getInstance2().checkUser("4").compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<CheckUserInfo>(mContext) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                showToast(e.getMessage());
            }

            @Override
            public void onNext(CheckUserInfo data) {
                // The response's type decides which tip and click target the bar shows.
                checkUser(data);
            }
        }));
    }

    private void checkUser(CheckUserInfo result) {
        String title = null;
        String btnStr = null;
        // Each case builds a tip from title and button text; a null or empty title leaves the bar
        // empty, because initTipView returns right after clearing it.
        switch (result.type) {
            case "-1":
                title = "试驾前请先完成证件审核并缴纳押金";
                btnStr = "去审核";
                initTipView(title,
                        btnStr,
                        R.drawable.evcos_top_promption_btn_green_bg,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ARouter.getInstance().build("/getngo/AccountAuthActivity").navigation();
                            }
                        });
                break;
            case "0":
                title = "您的证件信息尚在审核中，请耐心等待";
                btnStr = "";
                initTipView(title,
                        btnStr,
                        R.drawable.evcos_top_promption_btn_green_bg,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ARouter.getInstance().build("/getngo/AccountAuthStatusActivity").withString("page", "underway").navigation();
                            }
                        });
                break;
            case "2":
                title = "您的证件信息未通过审核";
                btnStr = "重新提交";
                initTipView(title,
                        btnStr,
                        R.drawable.evcos_top_promption_btn_green_bg,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ARouter.getInstance().build("/getngo/AccountAuthStatusActivity").withString("page", "fail").navigation();//证件审核失败
                            }
                        });
                break;
            case "4": //违章
                // Status values not listed leave title null, so no tip is shown even though a
                // listener is passed.
                switch (result.peccancyStatus) {
                    case 1:
                        title = "您当前有待处理的违章";
                        btnStr = "去处理";
                        break;
                    case 2:
                        title = "您的违章处理凭证尚在审核中，请耐心等待";
                        btnStr = "";
                        break;
                    case 4:
                        title = "您的违章处理凭证未通过审核";
                        btnStr = "重新提交";
                        break;
                    default:
                        break;
                }
                initTipView(title, btnStr, R.drawable.evcos_top_promption_btn_green_bg, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ARouter.getInstance().build("/getngo/AccountPeccancyListActivity").navigation();
                    }
                });
                break;
            case "5": //试驾订单

                // "0" falls through to "8" and "2" falls through to "7", so each pair shares a
                // message; unlisted statuses leave title null and show no tip.
                switch (result.tgOrderStatus) {
                    case "0":

                    case "8":
                        title = "您当前有未支付的试驾订单";
                        btnStr = "去支付";
                        break;
                    case "1":
                        title = "您当前有待取车的试驾订单";
                        btnStr = "点击查看";
                        break;
                    case "2":

                    case "7":
                        title = "您当前有进行中的试驾订单";
                        btnStr = "点击查看";
                        break;
                    default:
                        break;
                }
                // The tap opens the order detail for the order id in this response.
                initTipView(title, btnStr, R.drawable.evcos_top_promption_btn_green_bg, v -> {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", result.tgOrderId);
                    PageJumpUtil.goActivity("/drive/DriveOrderInfoActivity", bundle);
                });
                break;
            case "6":
            case "10":
            case "11": //未缴纳押金
                title = "试驾前请先缴纳押金";
                btnStr = "去缴纳";
                initTipView(title,
                        btnStr,
                        R.drawable.evcos_top_promption_btn_green_bg,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ARouter.getInstance().build("/getngo/AccountDepositActivity").navigation();
                            }
                        });
                break;
            // These types need no tip, so the bar is cleared.
            case "1":
            case "7":
            case "22":
            case "12":
            case "8":
            case "9":
            case "3":
            case "13":
                initTipView(null, null, 0, null);
                break;
            default:
                // Unknown types also clear the bar and show a server-data error toast.
                initTipView(null, null, 0, null);
                ToastUtil.showToast(R.string.server_date_error);
                break;
        }
    }

    /**
     * 提示试驾还车时间
     */
    private void showNoReceiveCoupon() {
        // Derives the return time from the pickup millis through DateUtils with an offset of 3,
        // the same call gotoSelectCarPage uses for returnTime, so the dialog and the order agree.
        String time = String.valueOf(mSelectedTakeTime);
        String formatTime = DateUtils.formatTomorrowDateTime(time, 3);
        String returnTime = DateUtils.formatTimes8(formatTime);
        CommonDialogUtil.showCustomExplainDialog(mContext, getString(R.string.wm_tip),
                "试驾时间为72小时，请于" + returnTime
                        + "之前将车归还至指定网点",
                "注：超时需要支付额外费用", getString(R.string.wm_know), null
        );
    }

    private void initSelectTakeCityUI(TravelCityBean cityInfoBean) {
        if (cityInfoBean == null) {
            return;
        }
        // Strips the city suffix for display, e.g. "上海市" becomes "上海".
        tvTakeCity.setText(cityInfoBean.getName().replace("市", ""));
        //初始化取车点
        if (mTakeBranch != null && mTakeBranch.getCityCode().equals(cityInfoBean.getCityCode())) {
            // A branch is kept only if it lies in the selected city; otherwise the address is
            // blanked, which disables the select-car button on its next check.
            initTakeTimeAddressUI(mTakeBranch.getOpenTimeStart(), mTakeBranch.getOpenTimeEnd(), mTakeBranch.getCityName(), mTakeBranch.getName());
        } else {
            tvTakeAddress.setText("");
        }
    }

    private void initTakeTimeAddressUI(String openTimeStart, String openTimeEnd, String cityName, String address) {
        boolean isFilterHour;
        // Opening hours arrive as strings; Integer.valueOf throws NumberFormatException on
        // non-numeric text.
        int start = Integer.valueOf(openTimeStart);
        int end = Integer.valueOf(openTimeEnd);
        // Hour filtering is on only when neither bound is the full-day edge: 8–20 gives true,
        // while 0–20 or 8–24 give false.
        isFilterHour = start != 0 && end != 24;
        // Rebuilding the picker also resets mSelectedTakeTime and its label to the new default.
        initStartTimePicker(false, true, isFilterHour, Integer.valueOf(openTimeStart), Integer.valueOf(openTimeEnd));
        tvTakeAddress.setText(address);
    }

    private void initTipView(String title, String btnStr, int bgId, View.OnClickListener onClickListener) {
        // Cleared on every call so repeated checks replace the tip instead of stacking it.
        llOrder.removeAllViews();
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // The listener goes on both the container and the inner view, so tapping anywhere on the
        // bar acts the same.
        llOrder.setOnClickListener(onClickListener);
        llOrder.addView(HomeTopOrderView.getView(getContext(), title, btnStr, bgId, onClickListener));
    }

    private void getDriveCitys() {
        mContext.addSubscribe(DriveApi.getInstance().queryCityByType("5").compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<List<TravelCityBean>>() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                ToastUtil.showToast(throwable.getMessage());
                if (mSelectTakeCity == null) {
                    // On failure the current city is kept if one exists; otherwise the hard-coded
                    // default is used, and the city list stays as before.
                    mSelectTakeCity = new TravelCityBean("310100", "上海市");
                }
                initSelectTakeCityUI(mSelectTakeCity);
            }

            @Override
            public void onNext(List<TravelCityBean> data) {
                if (data == null) {
                    return;
                }
                mCitiesList = data;

                for (TravelCityBean cityBean : mCitiesList) {
                    // Picks the city matching the stored location code; if none match, a
                    // previously selected city is kept.
                    if (DataUtil.getLocInfo().cityCode.equals(cityBean.getCityCode())) {
                        mSelectTakeCity = cityBean;
                    }
                }
                // The default applies only when neither an earlier choice nor the location
                // matched.
                if (mSelectTakeCity == null) { //默认上海
                    mSelectTakeCity = new TravelCityBean("310100", "上海市");
                }
                initSelectTakeCityUI(mSelectTakeCity);

            }
        }));
    }

    private void gotoSelectCarPage() {
        DriveOrderParameterBean orderParameterBean = new DriveOrderParameterBean();
        //租车时间参数
        orderParameterBean.pickTime = String.valueOf(mSelectedTakeTime);
        // Return time is derived from pickup with offset 3, matching the 72-hour window shown in
        // showNoReceiveCoupon.
        orderParameterBean.returnTime = DateUtils.formatTomorrowDateTime(String.valueOf(mSelectedTakeTime), 3);
        //出车点网点参数
        orderParameterBean.fromBno = mTakeBranch.getBno();
        orderParameterBean.toBno = mTakeBranch.getBno();
        //出车点城市参数
        orderParameterBean.cityCode = mTakeBranch.getCityCode();
        orderParameterBean.endCityCode = mTakeBranch.getCityCode();
        //出车点经纬度
        orderParameterBean.takeLatLng = mTakeBranch.getParkingLngLat();
        orderParameterBean.returnLatLng = mTakeBranch.getParkingLngLat();
        //出车点网点地址
        orderParameterBean.fromName = getTakeCarAddress();
        orderParameterBean.toName = getTakeCarAddress();
        Bundle mBundle = new Bundle();
        // The bean is passed as a Serializable extra under the key the select-car page reads.
        mBundle.putSerializable("orderParamInfo", orderParameterBean);
        PageJumpUtil.goActivity("/drive/DriveSelectCarActivity", mBundle);
    }

    /**
     * 试驾相关的广告
     */
    private void httpGetAdInfoByTravel() {
        mContext.addSubscribe(Api.getInstance2().getAdInfoByType("11").compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<List<AdInfo>>(mContext) {
            @Override
            public void onNext(List<AdInfo> serData) {
                //解析数据
                mDatas.clear();
                // Refills the list the banner already holds, then rebuilds the banner.
                mDatas.addAll(serData);
                initAdData();

            }
        }));
    }

    private void initAdData() {

        // No ads hides the banner completely, removing its space from the layout.
        if (AppUtils.listIsEmpty(mDatas)) {
            banner.setVisibility(View.GONE);
            return;
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // Height is 40% of the screen width minus the wx20 dimension: a 1080px screen with a 40px
        // dimension gives (1080 − 40) × 0.4 = 416px.
        layoutParams.height = (int) ((ScreenUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelSize(R.dimen.wm_x20)) * 0.4);
        banner.setLayoutParams(layoutParams);
        banner.setImageLoader(new BannerImageLoader()).setImages(mDatas).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                PageJumpUtil.goWebUrlWithShare(mContext, mDatas.get(position), "travelAd");
            }
        });
        // Started before being made visible, with the images, loader and click handler already
        // set.
        banner.start();
        banner.setVisibility(View.VISIBLE);
    }

    @Override
    public void changeSkin(ThemeInfo.NewUIBean.AndroidBean galleryUrlBean, boolean selectMarker) {
        // Loads the themed background into the select-car button, with the two drawables as
        // fallbacks.
        SkinImageLoader.loadSkinUrl(activity, tvSelectCar, galleryUrlBean.getHome_travel_useCar_normal(), R.drawable.common_bg_bottom_9e9e9e_r15,
                R.drawable.common_selector_bg_162a5a_9e9e9e_r15_enabled);
        LogUtils.i("SKIN_CHANGE", "changeSkin: DriveFragment");
    }

    private String getTakeCarAddress() {
        // Trimmed text, so an address made only of spaces counts as empty in the checks.
        return tvTakeAddress.getText().toString().trim();
    }

    private void checkSelectCarEnabled() {
        // Enabled only when both the address and the time label have text; further checks happen
        // on click in checkSelectCar.
        boolean b = !TextUtils.isEmpty(getTakeCarAddress()) && !TextUtils.isEmpty(tvTakeTime.getText());
        tvSelectCar.setEnabled(b);

    }

    private void getDepthDriveCouponInfo() {
        // Coupon state is per user, so logged-out users get no request and no pop-up.
        if (getCurrentUser() == null) {
            return;
        }
        mContext.addSubscribe(DriveApi.getInstance().getDepthDriveCouponInfo().compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult()).subscribeWith(new CommonSubscriber<DriveCouponEntity>() {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                // Failures are only logged, so a coupon-check failure shows no prompt.
                throwable.printStackTrace();
            }

            @Override
            public void onNext(DriveCouponEntity driveCouponEntity) {
                getDirvePop(driveCouponEntity);
            }

        }));
    }

    public void getDirvePop(DriveCouponEntity driveCouponEntity) {


        // Only the first user coupon is examined; a missing entity, missing coupon info, an empty
        // list or a first coupon whose isTryGo is false all show the prompt to collect the coupon.
        if (driveCouponEntity == null || driveCouponEntity.getCouponInfo() == null || driveCouponEntity.getCouponInfo().getUserCoupons().size() == 0 || !driveCouponEntity.getCouponInfo().getUserCoupons().get(0).getIsTryGo()) {    // 未领取优惠券
            noCouponDialog = WMCommonDialogUtil.getDialog(mContext, "未领取试驾优惠券", SpannableString.valueOf("请先领取72小时免费试驾优惠券，否则无法参与试驾活动"), true, "立即领取", new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opens the entity's activity page, then closes this dialog.
                    PageJumpUtil.goWebUrl(mContext, "", driveCouponEntity.getActivityUrl(), "", true);
                    if (noCouponDialog != null) {
                        noCouponDialog.dismiss();
                    }
                }
            });


            noCouponDialog.show();
        } else {
            // 仅在 getIsUsedAndIsActive 为 true 时展示优惠券弹框
            if (!driveCouponEntity.getCouponInfo().getUserCoupons().get(0).getIsUsedAndIsActive()) return;
            // Shows the received coupon in its own dialog.
            new GetDirveCouponDialog(mContext, driveCouponEntity.getCouponInfo().getUserCoupons().get(0)).show();
        }

    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in initView and onAttach; the isRegistered check avoids an
        // exception when unregister is not needed.
        super.onDestroy();
        SkinManager.getInstance().unRegister(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
