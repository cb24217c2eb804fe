/*
 * Builds one home tab whose body depends on the signed-in user's third-party status: a booking
 * form when the status is "1", an organization list when the status is "2" or "0" or no one is
 * signed in, and a review-in-progress page when it is "3". onCreateView inflates the shell,
 * initViewByUserAuth swaps one of the three layouts into flContent, and httpGetData loads the
 * order prompt bar, the default pick-up point and the organization list. EventBus events rebuild
 * or refresh parts of the page. The selected point names and numbers and the pick-up and return
 * times are fields shared by the event handlers, the time pickers, onTimeSelect and
 * checkSelectCar. initView must run before initViewByUserAuth and httpGetData, because both use
 * flContent and loadingLayout.
 */
package com.wm.getngo.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.component.base.util.LogUtils;
import com.view.dialog.CommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.component.BannerImageLoader;
import com.wm.getngo.config.Constants;
import com.wm.getngo.pojo.AdInfo;
import com.wm.getngo.pojo.ApplicationInitInfo;
import com.wm.getngo.pojo.AuthVehiclePointInfo;
import com.wm.getngo.pojo.HttpUserInfo;
import com.wm.getngo.pojo.NewUserInfo;
import com.wm.getngo.pojo.ThemeInfo;
import com.wm.getngo.pojo.ThreeParterListInfo;
import com.wm.getngo.pojo.event.AuthSelectPointEvent;
import com.wm.getngo.pojo.event.HomeTabChageEvent;
import com.wm.getngo.pojo.event.LoginEvent;
import com.wm.getngo.pojo.event.UpdateOrderTipEvent;
import com.wm.getngo.pojo.event.UpdateUserInfoUIEvent;
import com.wm.getngo.skin.ISkinChange;
import com.wm.getngo.skin.SkinImageLoader;
import com.wm.getngo.skin.SkinManager;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.getngo.ui.adapter.OrganizationListAdapter;
import com.wm.getngo.ui.base.BaseFragment;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.HomeTopOrderView;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.GlideImageLoader;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.PhoneUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ScreenUtils;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 废弃
 */
@Deprecated
public class HomeAuthFragment extends BaseFragment implements ISkinChange, OnTimeSelectListener {
    /**
     * Holds exactly one child layout at a time; each of initAuthView, initNoAuthView and
     * inAuditView clears it before adding its own.
     */
    private FrameLayout flContent;
    /**
     * Holds at most one order prompt; httpGetAuthOrderInfo empties it before adding, and logout
     * empties it because no order request is made without a user.
     */
    private LinearLayout mTopOrderView;

    /**
     * Ad lists for the organization-list banner and the booking banner; httpGetAdInfoByAuth clears
     * and refills them in place, and the banner click handler reads the same list object.
     */
    private List<AdInfo> noAuthAdDatas = new ArrayList<>();
    private List<AdInfo> authAdDatas = new ArrayList<>();
    /**
     * Used by getFragmentTabName only when the config has no non-blank tab name.
     */
    private final String defaultTabName = "专享租车";

    /**
     * The views from here to tvThirdParter come from the booking layout and stay null until
     * initAuthView has run, which is why later handlers test tvTake or tvTakeDate for null.
     */
    private Banner authBanner;
    private TextView tvTake, tvReturn;
    private TextView tvTakeDate, tvTakeTime, tvReturnDate, tvReturnTime, tvTimeDistance;
    private TextView tvSelectCar;
    private TextView tvThirdParter;
    private Banner noAuthBanner;
    /**
     * Created only by initNoAuthView, so it is null while the booking or review page is shown.
     */
    private OrganizationListAdapter mAdapter;
    /**
     * Fields of the review page, set only in inAuditView.
     */
    private TextView mTvServiceTv, mTvInviteCode, mTvAddress, mTvLoftNu, mTvRoomNu, mTvName, mTvTel;
    private LinearLayout mLlAuthAddress;
    private ImageView imgOrganization;
    private List<ThreeParterListInfo> mOrganizationList = new ArrayList<>();
    /**
     * Snapshot taken by initViewByUserAuth; the ad callback reads it to decide whether the
     * organization-list banner still belongs to the current layout.
     */
    private NewUserInfo mUserInfo;//专享车用户信息

    /**
     * Display names of the chosen pick-up and return points, kept so initAuthView can show them
     * again when the booking layout is rebuilt.
     */
    private String mTakeBno, mReturnBno;
    /**
     * Point numbers sent to the car selection screen as fromBno and toBno; they are set together
     * with the displayed names.
     */
    private String mTakeNo, mReturnNo;
    /**
     * Switches the whole page between loading, error and content states.
     */
    private LoadingLayout loadingLayout;

    /**
     * A login only reloads data; the layout is rebuilt by updateUserInfoEvent, which a user info
     * update posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent loginEvent) {
        httpGetData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateUserInfoEvent(UpdateUserInfoUIEvent updateUserInfoEvent) {
        // httpGetData skips the order request when no user is present, so a bar left from the
        // previous account would otherwise stay visible.
        if (getCurrentUser() == null) {//退出登录
            mTopOrderView.removeAllViews();
        }
        initViewByUserAuth();
        httpGetData();
    }

    /**
     * Type 0 sets the pick-up point and type 1 the return point. The other side is copied from the
     * same event when it is still empty or when the user's code is "2". Example: picking pick-up
     * point A with no return point yet shows A on both sides; with return point B already chosen
     * and a code other than "2", return stays B.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReviceEvent(AuthSelectPointEvent event) {
        if (event.type == 0) {
            mTakeBno = event.name;
            tvTake.setText(mTakeBno);
            mTakeNo = event.bno;
            // Returns early so an existing return point is kept; only pick-up was changed above.
            if (!TextUtils.isEmpty(getReturnCarDot()) && !"2".equals(getCurrentUser().getCode())) {
                return;
            }
            tvReturn.setText(event.name);
            mReturnNo = event.bno;
        } else if (1 == event.type) {
            mReturnBno = event.name;
            tvReturn.setText(mReturnBno);
            mReturnNo = event.bno;
            // Same rule mirrored: an existing pick-up point is kept unless the user's code is "2".
            if (!TextUtils.isEmpty(getTakeCarDot()) && !"2".equals(getCurrentUser().getCode())) {
                return;
            }
            tvTake.setText(event.name);
            mTakeNo = event.bno;
        }
    }

    /**
     * Sticky, so the last posted tab change is delivered as soon as onAttach registers, which can
     * be before the booking views exist; the tvTakeDate null check covers that.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void homeTabChageEvent(HomeTabChageEvent event) {
        // Only when the auth tab is shown to a user with status "1" and the stored pick-up time is
        // already in the past are both times and the pick-up picker reset.
        if (event.tabChange == MainActivity.HomeTab.TAB_AUTH.getPosition()
                && mContext.getCurrentUser() != null
                && "1".equals(mContext.getCurrentUser().getThirdStatus())
        ) {//认证成功
            //取车时间已经过期
            if (tvTakeDate != null && mSelectedTakeTime < System.currentTimeMillis()) {
                initDataTimePicker();
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderTipEvent(UpdateOrderTipEvent updateOrderTipEvent) {
        // Only order type "01" affects this tab's prompt bar.
        if ("01".equals(updateOrderTipEvent.getOrderType())) {
            httpGetAuthOrderInfo();
        }
    }

    /**
     * The host activity cast to MainActivity; every network call registers its subscription with
     * it and most toasts and dialogs go through it.
     */
    private MainActivity mContext;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that is not a MainActivity fails here with a ClassCastException.
        mContext = (MainActivity) context;
        // Registered here rather than in onCreateView so the sticky tab event and login events are
        // received for the whole attached lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both listeners are removed only when the fragment is destroyed, not when its view is.
        SkinManager.getInstance().unRegister(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the layout is returned and attached by the fragment
        // framework.
        View view = View.inflate(getContext(), R.layout.fragment_home_auth, null);
        // Finds the shell views first, because the two calls after it write into flContent and
        // loadingLayout.
        initView(view);
        initViewByUserAuth();
        httpGetData();
        return view;
    }

    private void initView(View view) {
        flContent = (FrameLayout) view.findViewById(R.id.fl_content);
        mTopOrderView = (LinearLayout) view.findViewById(R.id.home_auth_top_order_view);
        loadingLayout = ((LoadingLayout) view.findViewById(R.id.loading));
        // Retry repeats the same two steps as onCreateView so the layout follows any status change
        // made while offline.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                initViewByUserAuth();
                httpGetData();
            }
        });
    }

    @Override
    public void changeSkin(ThemeInfo.NewUIBean.AndroidBean themeInfoBean, boolean onAttach) {
        // Reskins only tvSelectCar, which exists only in the booking layout; registration with
        // SkinManager happens only in initAuthView.
        String skinImgUrl = themeInfoBean.getHome_travel_useCar_normal();
        SkinImageLoader.loadSkinUrl(activity, tvSelectCar, skinImgUrl, R.drawable.common_bg_bottom_9e9e9e_r15, R.drawable.common_selector_bg_162a5a_9e9e9e_r15_enabled);
        LogUtils.i("SKIN_CHANGE", "changeSkin: HomeAuthFragment");
    }

    private void httpGetData() {
        // Offline means no request is sent at all; the page stays on the error view until retry or
        // another event.
        if (!AppUtils.isNetworkConnected(mContext)) {
            loadingLayout.setErrorText(getString(R.string.http_no_net));
            loadingLayout.showError();
            return;
        }
        loadingLayout.showContent();

        // The order bar and default point requests need a signed-in user; the organization list is
        // fetched for everyone.
        if (getCurrentUser() != null) {//登录
            httpGetAuthOrderInfo();
            httpGetAuthVehiclePoint();
        }
        httpGetOrganizationList();
    }

    private void initViewByUserAuth() {
        // The snapshot is refreshed on each call, so after unbinding the new status chooses the
        // layout.
        mUserInfo = mContext.getCurrentUser();
        if (mUserInfo == null) {//未登录
            initNoAuthView();
        } else {//登录
            // Status "1" is the only branch that registers for skin changes; statuses other than
            // "0" to "3" leave the current layout in place.
            if ("1".equals(mUserInfo.getThirdStatus())) {//认证成功
                initAuthView();
                SkinManager.getInstance().register(this);
            } else if ("2".equals(mUserInfo.getThirdStatus()) || "0".equals(mUserInfo.getThirdStatus())) {//未认证
                initNoAuthView();
            } else if ("3".equals(mUserInfo.getThirdStatus())) {//审核中
                inAuditView();
            }
        }
    }

    /**
     * 专享车认证成功
     */
    private void initAuthView() {
        // Builds the booking form: point pickers, time pickers, car selection and unbind button;
        // each call inflates a fresh layout and resets both times.
        View view = View.inflate(getContext(), R.layout.fragment_home_auth_complete, null);
        authBanner = ((Banner) view.findViewById(R.id.banner_ad));
        authBanner.setIndicatorGravity(7);
        tvTake = (TextView) view.findViewById(R.id.tv_take_point);
        tvReturn = (TextView) view.findViewById(R.id.tv_return_point);

        tvTakeDate = (TextView) view.findViewById(R.id.tv_take_date);
        tvTakeTime = (TextView) view.findViewById(R.id.tv_take_time);
        tvReturnDate = (TextView) view.findViewById(R.id.tv_return_date);
        tvReturnTime = (TextView) view.findViewById(R.id.tv_return_time);
        tvTimeDistance = (TextView) view.findViewById(R.id.tv_time_interval);
        tvThirdParter = (TextView) view.findViewById(R.id.tv_exit);
        tvSelectCar = ((TextView) view.findViewById(R.id.tv_select_car));

        // The unbind row gets a top margin of 10% of the screen height, for example 192 px on a
        // 1920 px screen.
        LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) view.findViewById(R.id.ll_exit).getLayoutParams();
        bottomParams.topMargin = (int) (ScreenUtils.getScreenHeight(mContext) * 0.1f);
        view.findViewById(R.id.ll_exit).setLayoutParams(bottomParams);
        //暂时设置成第三方机构名称
        tvThirdParter.setText(mContext.getCurrentUser().getName() + "，");
        //取车位置选择
        view.findViewById(R.id.tv_take_point).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extra orderStatus is 0 for pick-up and 1 for return, the same values
                // onReviceEvent tests in event.type.
                ARouter.getInstance().build("/auth/AuthSelectPointActivity").withInt("orderStatus", 0).navigation();
            }
        });
        //还车位置选择
        view.findViewById(R.id.tv_return_point).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/auth/AuthSelectPointActivity").withInt("orderStatus", 1).navigation();
            }
        });
        //取车时间选择
        view.findViewById(R.id.ll_take_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pvTake is always built by initDataTimePicker further down in this method, so it
                // exists before any click.
                pvTake.show(v);
            }
        });
        //还车时间选择
        view.findViewById(R.id.ll_return_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //动态改变还车时间的显示范围
                initReturnTimePicker();
                // initReturnTimePicker runs just before each showing, so the allowed range follows
                // the pick-up time chosen last.
                pvReturn.show(v);
            }
        });
        //选择车型
        tvSelectCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All checks are in checkSelectCar; this handler adds none.
                checkSelectCar();
            }
        });
        //解绑， 退出按钮
        view.findViewById(R.id.ll_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default text formats the bound name into a string resource.
                String temp = String.format(getString(R.string.wm_unbind_tip), mContext.getCurrentUser().getName());
                // A non-empty config text wins, with each "##" replaced by the user's name; the
                // replacement runs as a regular expression, but "##" has no special meaning there.
                String content = (TextUtils.isEmpty(DataUtil.getConfigInfo().getUnBindBp())) ? temp :
                        DataUtil.getConfigInfo().getUnBindBp().replaceAll("##", mContext.getCurrentUser().getName());
                // The confirm button starts the unbind request; no cancel handler is given.
                CommonDialogUtil.showDialog(mContext, getString(R.string.wm_unbind), content, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Success leads to a user info reload, whose event rebuilds this page for
                        // the new status.
                        httpRemoveBunding();
                    }
                }, null);
            }
        });

        // Shows names loaded earlier by httpGetAuthVehiclePoint, which may have answered before
        // this layout existed.
        tvTake.setText(mTakeBno);
        tvReturn.setText(mReturnBno);
        //日期时间选择控件 -- 取车
        initDataTimePicker();
        // The default times were set before the layout is attached; ads are requested only
        // afterwards, so authBanner exists when the response arrives.
        flContent.removeAllViews();
        flContent.addView(view);
        // Ad type "2" fills the booking banner; initNoAuthView requests type "4".
        httpGetAdInfoByAuth("2");
    }

    /**
     * 专享车未认证页面
     */
    private void initNoAuthView() {
        // Organization-list layout, shown to guests and to users with status "2" or "0".
        View view = View.inflate(getContext(), R.layout.fragment_home_auth_uncomplete, null);
        noAuthBanner = ((Banner) view.findViewById(R.id.banner_ad));
        noAuthBanner.setIndicatorGravity(7);
        ((TextView) view.findViewById(R.id.tv_organization_hint)).setText(DataUtil.getConfigInfo().getOrganization());
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));

        // Item width is 32.8% of the screen width minus the wm_x80 dimension; for example, on a
        // 1080 px screen where that dimension is 80 px, (1080 - 80) × 0.328 = 328 px.
        int width = (int) ((ScreenUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelSize(R.dimen.wm_x80)) * 0.328f);
        // The adapter shares mOrganizationList, so httpGetOrganizationList only has to refill the
        // list and notify.
        mAdapter = new OrganizationListAdapter(width, mOrganizationList);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        mAdapter.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewId, View view, int position) {
                // Taps by guests do nothing; signed-in users log an analytics event with the
                // organization code and open its detail page.
                if (mContext.isUserLogin()) {//登录
                    HashMap<String, String> map = new HashMap<>();
                    map.put("code", mOrganizationList.get(position).getCode());
                    WMAnalyticsUtils.onEvent(activity, "100028", map);
                    ARouter.getInstance().build("/auth/OrganizationInfoActivity")
                            .withString("code", mOrganizationList.get(position).getCode())
                            .withString("url", mOrganizationList.get(position).getImgUrl())
                            .navigation();
                }
            }
        });
        // Ads are requested after attaching, so noAuthBanner exists when the type "4" response
        // arrives.
        flContent.removeAllViews();
        flContent.addView(view);
        httpGetAdInfoByAuth("4");
    }

    /**
     * 审核中页面
     */
    private void inAuditView() {
        // Review-in-progress page, filled from the current user's stored details.
        View view = View.inflate(getContext(), R.layout.fragment_home_auth_inaudit, null);

        imgOrganization = ((ImageView) view.findViewById(R.id.img_organization));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgOrganization.getLayoutParams();
        // The image height is 32.83582% of the screen width minus the wm_x80 dimension, the same
        // base as the list item width above.
        int height = (int) ((ScreenUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelSize(R.dimen.wm_x80)) * 0.3283582f);
        layoutParams.height = height;
        imgOrganization.setLayoutParams(layoutParams);
        mTvServiceTv = (TextView) view.findViewById(R.id.tv_service_tel);
        mTvInviteCode = (TextView) view.findViewById(R.id.tv_invite_code);
        mLlAuthAddress = (LinearLayout) view.findViewById(R.id.ll_auth_address);
        mTvAddress = (TextView) view.findViewById(R.id.tv_auth_address);
        mTvRoomNu = (TextView) view.findViewById(R.id.tv_auth_room_num);
        mTvLoftNu = (TextView) view.findViewById(R.id.tv_auth_loft_num);
        mTvName = (TextView) view.findViewById(R.id.tv_auth_name);
        mTvTel = (TextView) view.findViewById(R.id.tv_auth_tel);

        flContent.removeAllViews();
        flContent.addView(view);
        // The service number is shown from a constant, and tapping it opens the host's contact
        // dialog with an empty argument.
        mTvServiceTv.setText(PhoneUtils.getCustomPhone(Constants.CUSTOMER_PHONE));
        mTvServiceTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.showContactPhoneDialog("");
            }
        });
        // With no user, only the service number is filled and the detail fields stay empty.
        NewUserInfo userInfo = mContext.getCurrentUser();
        if (userInfo == null) {
            return;
        }
        // Code "3" shows the invite code and hides the address block; any other code does the
        // reverse.
        if (userInfo.getCode().equals("3")) {//企业员工，显示邀请码
            mLlAuthAddress.setVisibility(View.GONE);
            mTvInviteCode.setVisibility(View.VISIBLE);
        } else {
            mLlAuthAddress.setVisibility(View.VISIBLE);
            mTvInviteCode.setVisibility(View.GONE);
        }
        mTvAddress.setText(userInfo.getpName());
        mTvLoftNu.setText(userInfo.getbNo());
        mTvRoomNu.setText(userInfo.getrNo());
        mTvName.setText(userInfo.getRealName());
        mTvTel.setText(userInfo.getPhone());
        // The invite code view shows the same bNo value as the loft number view.
        mTvInviteCode.setText(userInfo.getbNo());
        // An empty image URL leaves the layout's own image in place.
        if (!TextUtils.isEmpty(userInfo.getImgUrl())) {
            GlideImageLoader.loadBigImage(mContext, imgOrganization, userInfo.getImgUrl());
        }

    }

    /**
     * 初始化广告
     */
    private void initAdData(Banner banner, final List<AdInfo> datas) {
        // An empty or absent list hides the banner and sets neither size nor images.
        if (AppUtils.listIsEmpty(datas)) {
            banner.setVisibility(View.GONE);
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        // The banner height is 40% of the screen width minus the wm_x20 dimension; for example, on
        // a 1080 px screen where that dimension is 20 px, that gives 424 px.
        int width = (int) ((ScreenUtils.getScreenWidth(mContext) - mContext.getResources().getDimensionPixelSize(R.dimen.wm_x20)) * 0.4);
        params.height = width;
        banner.setLayoutParams(params);

        banner.setImageLoader(new BannerImageLoader()).setImages(datas).setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // datas is the same field list that later responses refill, so positions refer to
                // its current contents.
                PageJumpUtil.goWebUrlWithShare(getActivity(), datas.get(position), "authAd");
            }
        }).start();
        // Made visible only after images are set, undoing any earlier hide.
        banner.setVisibility(View.VISIBLE);
    }

    /**
     * 选择车型（专享车认证成功以后）
     */
    private void checkSelectCar() {
        // Guests get no feedback; an offline device gets a toast from the helper.
        if (!mContext.isUserLogin()) {//未登录
            return;
        }
        if (!AppUtils.isNetworkConnectedHasToast(mContext)) {
            return;
        }
        // The host first checks the user with type "1"; the point and time checks run only in its
        // success callback.
        mContext.httpCheckUser("1", new BaseNewActivity.CheckUserCallBack() {
            @Override
            public void success() {
                // getTakeCarDot returns "" for a blank label or the prompt text, so an untouched
                // prompt counts as no point.
                if (TextUtils.isEmpty(getTakeCarDot())) {
                    mContext.showToast(R.string.wm_select_take_car_dot);
                    return;
                }
                if (TextUtils.isEmpty(getReturnCarDot())) {
                    mContext.showToast(R.string.wm_select_return_car_dot);
                    return;
                }

                // Times are compared with the clock when the callback runs, so a form left open
                // past its pick-up time is rejected here.
                if (mSelectedTakeTime < System.currentTimeMillis()) {
                    mContext.showToast("请选择正确取车时间");
                    return;
                }

                if (mSelectedReturnTime < System.currentTimeMillis()) {
                    mContext.showToast("请选择正确还车时间");
                    return;
                }

                // All checks passed; the analytics event is logged before navigating.
                WMAnalyticsUtils.onEvent(mContext, "100011");
                // Times are passed as millisecond values turned into strings, and the names are
                // read back from the labels.
                ARouter.getInstance().build("/auth/AuthSelectCarActivity")
                        .withString("fromBno", mTakeNo)
                        .withString("toBno", mReturnNo)
                        .withString("fromName", String.valueOf(tvTake.getText()))
                        .withString("toName", String.valueOf(tvReturn.getText()))
                        .withString("pickTime", String.valueOf(mSelectedTakeTime))
                        .withString("returnTime", String.valueOf((mSelectedReturnTime)))
                        .navigation();
            }
        });
    }

    /**
     * 获取取车网点
     *
     * @return
     */
    private String getTakeCarDot() {
        // Trimmed label text is the chosen point name; blank text or the prompt string both give
        // "".
        if (TextUtils.isEmpty(tvTake.getText().toString().trim())) {
            return "";
        }
        if (mContext.getString(R.string.wm_select_take_car_dot).equals(tvTake.getText().toString().trim())) {
            return "";
        }
        // The label is read and trimmed a third time here; the result equals the text checked
        // above.
        return tvTake.getText().toString().trim();
    }

    /**
     * 获取还车网点
     *
     * @return
     */
    private String getReturnCarDot() {
        // Mirrors getTakeCarDot for the return label and its own prompt string.
        if (TextUtils.isEmpty(tvReturn.getText().toString().trim())) {
            return "";
        }
        if (mContext.getString(R.string.wm_select_return_car_dot).equals(tvReturn.getText().toString().trim())) {
            return "";
        }
        return tvReturn.getText().toString().trim();
    }


    //当前的取车时间
    private long mSelectedTakeTime;
    //当前的还车时间
    private long mSelectedReturnTime;
    //取车时间选择控件
    private TimePickerView pvTake;
    //还车时间选择控件
    private TimePickerView pvReturn;

    /**
     * 当选择完时间后回调
     *
     * @param date
     * @param v
     */
    @Override
    public void onTimeSelect(Date date, View v) {
        // The picker passes back the view given to show(v), so its id tells pick-up from return.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Without a view the choice cannot be assigned and is dropped.
        if (v == null) {
            return;
        }

        // A rejected time leaves the previous selection and labels unchanged; checkTime has
        // already shown the reason.
        if (!checkTime(v, date)) {
            return;
        }
        switch (v.getId()) {
            //取车时间选择
            case R.id.ll_take_time:
                // Rebuilt from year, month, day, hour and minute, so seconds are not carried over;
                // Calendar months start at 0, hence the +1. Fields are not zero-padded, so hour 9
                // and minute 5 give "9:5".
                mSelectedTakeTime = DateUtils.strToDate(String.format("%s-%s-%s %s:%s",
                        calendar.get(Calendar.YEAR),
                        (calendar.get(Calendar.MONTH) + 1),
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)));
                tvTakeDate.setText(DateUtils.formatAuthSelectDate(calendar.getTimeInMillis()));
                tvTakeTime.setText(DateUtils.formatAuthSelectTime(mSelectedTakeTime));

                //时间一改变，默认租期改成4个小时
                Calendar returnCarTime = Calendar.getInstance();
                // 14,400,000 ms = 4 × 3,600,000 ms, so a new pick-up time always replaces any
                // chosen return time with pick-up plus four hours.
                returnCarTime.setTimeInMillis(mSelectedTakeTime + 14400000L);//还车时间默认跟取车时间相距4小时
                mSelectedReturnTime = returnCarTime.getTimeInMillis();
                tvReturnDate.setText(DateUtils.formatAuthSelectDate(returnCarTime.getTimeInMillis()));
                tvReturnTime.setText(DateUtils.formatAuthSelectTime(mSelectedReturnTime));
                // The duration label is rewritten with every change so it matches both times.
                tvTimeDistance.setText(DateUtils.formatOrderCountTime(mSelectedTakeTime, mSelectedReturnTime));
                break;

            //还车时间选择
            case R.id.ll_return_time:
                // A return choice changes only the return side; the pick-up time stays as it was.
                mSelectedReturnTime = DateUtils.strToDate(String.format("%s-%s-%s %s:%s",
                        calendar.get(Calendar.YEAR),
                        (calendar.get(Calendar.MONTH) + 1),
                        calendar.get(Calendar.DAY_OF_MONTH),
                        calendar.get(Calendar.HOUR_OF_DAY),
                        calendar.get(Calendar.MINUTE)));
                tvReturnDate.setText(DateUtils.formatAuthSelectDate(calendar.getTimeInMillis()));
                tvReturnTime.setText(DateUtils.formatAuthSelectTime(mSelectedReturnTime));
                tvTimeDistance.setText(DateUtils.formatOrderCountTime(mSelectedTakeTime, mSelectedReturnTime));

                break;

        }

    }


    /**
     * 取车时间的默认值计算
     */
    private void initDataTimePicker() {
        // The default pick-up time comes from DateUtils.getNearest15MinutesDateByCurrentDate, and
        // return is four hours later: for example, a 10:15 pick-up gives a 14:15 return.
        mSelectedTakeTime = DateUtils.getNearest15MinutesDateByCurrentDate();
        Calendar calendarTake = Calendar.getInstance();
        calendarTake.setTimeInMillis(mSelectedTakeTime);
        tvTakeDate.setText(DateUtils.formatAuthSelectDate((calendarTake.getTimeInMillis())));
        tvTakeTime.setText(DateUtils.formatAuthSelectTime(mSelectedTakeTime));

        // Same four-hour default as onTimeSelect, so both places give the same lease length.
        mSelectedReturnTime = mSelectedTakeTime + 14400000L;
        calendarTake.setTimeInMillis(mSelectedReturnTime);
        tvReturnDate.setText(DateUtils.formatAuthSelectDate((calendarTake.getTimeInMillis())));
        tvReturnTime.setText(DateUtils.formatAuthSelectTime(mSelectedReturnTime));
        tvTimeDistance.setText(DateUtils.formatOrderCountTime(mSelectedTakeTime, mSelectedReturnTime));

        //取车时间处理
        Calendar minTime = Calendar.getInstance();
        // The picker opens at the default pick-up time, which is also the earliest time it allows.
        minTime.setTimeInMillis(mSelectedTakeTime);
        Calendar maxTime = Calendar.getInstance();
        // 259,200,000 ms = 3 × 86,400,000 ms, so the pick-up can be at most three days after the
        // default.
        maxTime.setTimeInMillis(mSelectedTakeTime + 259200000L);//3天的毫秒数
        // Rebuilt on every call, so a reset from homeTabChageEvent also moves the allowed range.
        pvTake = new TimePickerBuilder(getActivity(), this)
                .setDate(minTime)
                .setRangDate(minTime, maxTime)
                .setTake(true)
                .isDialog(true)
                .setFilterHour(true)//设置只能选择当前时间之后的时间
                .setType(new boolean[]{false, true, true, true, true, false})
                .build();

    }

    /**
     * 初始化还车时间的显示内容
     */
    private void initReturnTimePicker() {
        //最小的还车时间为取车时间+1小时
        //最大的还车时间为取车时间+2天
        Calendar minTime = Calendar.getInstance();
        // 3,600,000 ms is one hour, so the earliest return is one hour after pick-up.
        minTime.setTimeInMillis(mSelectedTakeTime + 3600000L);//1小时
        Calendar currentTime = Calendar.getInstance();
        // The picker opens at the current return time, not at the earliest allowed one.
        currentTime.setTimeInMillis(mSelectedReturnTime);
        Calendar maxTime = Calendar.getInstance();
        // 172,800,000 ms = 2 × 86,400,000 ms: with a 10:00 pick-up the return range runs from
        // 11:00 to 10:00 two days later.
        maxTime.setTimeInMillis(mSelectedTakeTime + 172800000L);//2天的毫秒数
        pvReturn = new TimePickerBuilder(getActivity(), this)
                .setDate(currentTime)
                .setRangDate(minTime, maxTime)
                .setFilterHour(true)
                .setReturn(true)
                .isDialog(true).setFilterMinute(true)
                .setType(new boolean[]{false, true, true, true, true, false})
                .build();

    }

    /**
     * 检查时间是否合法
     *
     * @param v
     * @param date
     * @return
     */
    private boolean checkTime(View v, Date date) {

        // Pick-up may not be earlier than now; return must be at least one hour after pick-up and
        // a whole number of hours from it; any other view id passes.
        switch (v.getId()) {
            //取车时间选择
            case R.id.ll_take_time:
                // Compared with the exact current time, including seconds, when the choice is
                // made.
                if (date.getTime() < new Date().getTime()) {
                    mContext.showToast("抱歉，取车时间不能小于当前时间！");
                    return false;
                }
                break;

            //还车时间选择
            case R.id.ll_return_time:
                // Seconds and milliseconds are cleared on both times so leftover seconds do not
                // break the whole-hour check.
                Calendar controlTime = Calendar.getInstance();
                controlTime.setTimeInMillis(date.getTime());
                controlTime.set(Calendar.SECOND, 0);
                controlTime.set(Calendar.MILLISECOND, 0);

                Calendar takeControlTime = Calendar.getInstance();
                takeControlTime.setTimeInMillis(mSelectedTakeTime);
                takeControlTime.set(Calendar.SECOND, 0);
                takeControlTime.set(Calendar.MILLISECOND, 0);

                // A too-short lease records failure but continues, so a 30-minute gap shows both
                // toasts and returns false.
                boolean valid = true;
                //最短的租期为一小时
                if (controlTime.getTimeInMillis() - takeControlTime.getTimeInMillis() < 60 * 60 * 1000) {
                    mContext.showToast("最短租期为1小时");
                    valid = false;
                }

                //用车时间为整点小时
                if ((controlTime.getTimeInMillis() - takeControlTime.getTimeInMillis()) % (60 * 60 * 1000) != 0) {
                    // Example: pick-up 10:15 and return 11:45 is 90 minutes, long enough, but 90
                    // is not a multiple of 60, so it is rejected.
                    mContext.showToast("用车时间段为1小时的整数倍");
                    return false;
                }
                // Only reached when the gap is a whole number of hours, so false here means a
                // zero-hour gap.
                return valid;

            default:
                return true;
        }
        // Reached only by an accepted pick-up time.
        return true;
    }

    /**
     * 获取组织列表
     */
    private void httpGetOrganizationList() {

        // The organization list is fetched for every user; results go into the list the adapter
        // shares.
        mContext.addSubscribe(Api.getInstance2().getBusinessParters()
                .compose(RxUtil.<Result<List<ThreeParterListInfo>>>rxSchedulerHelper())
                .compose(RxUtil.<List<ThreeParterListInfo>>handleResult())
                .subscribeWith(new CommonSubscriber<List<ThreeParterListInfo>>(mContext) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    public void onNext(List<ThreeParterListInfo> threeParterListInfoList) {
                        // Cleared and refilled in place rather than replaced, because the adapter
                        // keeps a reference to this list object.
                        mOrganizationList.clear();
                        mOrganizationList.addAll(threeParterListInfoList);
                        // Only the unbound view has the adapter; the others keep the list for it.
                        if (mAdapter != null) mAdapter.notifyDataSetChanged();
                    }
                }));
    }


    /**
     * 获取默认取车网点
     */
    private void httpGetAuthVehiclePoint() {
        // Queries points with the configured auth city code, the located city code and the user's
        // code; the first result becomes both the pick-up and the return default.
        mContext.addSubscribe(Api.getInstance2().queryByCity(Constants.AUTH_CITY_CODE, DataUtil.getLocInfo().getOriginalCityCode(), "2", getCurrentUser().getCode(), null)
                .compose(RxUtil.<Result<List<AuthVehiclePointInfo>>>rxSchedulerHelper())
                .compose(RxUtil.<List<AuthVehiclePointInfo>>handleResult())
                .subscribeWith(new CommonSubscriber<List<AuthVehiclePointInfo>>(mContext) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(R.string.http_no_net_tip);
                        LogUtil.e("获取默认网点信息失败 -->");
                    }

                    @Override
                    public void onNext(List<AuthVehiclePointInfo> list) {
                        // An empty answer keeps any points the user has already chosen.
                        if (AppUtils.listIsEmpty(list)) {
                            return;
                        }
                        // Names are stored even when no booking layout exists, so initAuthView can
                        // show them later.
                        mTakeBno = list.get(0).getName();
                        mReturnBno = list.get(0).getName();
                        // Only the booking view ("1") has the point views; it shows the names when built.
                        if (tvTake != null) {
                            tvTake.setText(mTakeBno);
                            tvReturn.setText(mReturnBno);
                        }
                        // Numbers are set for both sides, so any earlier manual choice is
                        // overwritten by the default.
                        mTakeNo = list.get(0).getBno();
                        mReturnNo = list.get(0).getBno();
                    }
                }));
    }


    /**
     * 获取专享车订单信息
     */
    private void httpGetAuthOrderInfo() {
        // Asks for the user's pending order and shows at most one prompt bar for it; every bar
        // opens the same order detail page.
        mContext.addSubscribe(Api.getInstance2().initializeV2("2", "1")
                .compose(RxUtil.<Result<ApplicationInitInfo>>rxSchedulerHelper())
                .compose(RxUtil.<ApplicationInitInfo>handleResult())
                .subscribeWith(new CommonSubscriber<ApplicationInitInfo>(mContext) {

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure the bar is cleared, so no stale prompt from an earlier call
                        // remains.
                        mTopOrderView.removeAllViews();
                        LogUtil.e("获取专享订单信息失败 onError --> " + e.getMessage());
                    }

                    @Override
                    public void onNext(final ApplicationInitInfo data) {
                        // Cleared first so repeated refreshes replace the prompt instead of
                        // stacking it.
                        mTopOrderView.removeAllViews();
                        // Only isOrder "1" with both an order id and a status produces a bar.
                        if (!"1".equals(data.isOrder)) {
                            LogUtil.e("没有需要处理的专享订单-->");
                            return;
                        }
                        if (TextUtils.isEmpty(data.orderId) || TextUtils.isEmpty(data.orderStatus)) {
                            LogUtil.e("获取专享订单信息失败 信息异常-->");
                            return;
                        }

                        // Status "1" and "2" get a green bar with "点击查看"; "0" and "3" get a red
                        // bar with "去支付"; any other status only logs.
                        if ("1".equals(data.orderStatus)) {
                            //预约中（有待取⻋的专享订单）
                            mTopOrderView.addView(HomeTopOrderView.getView(getContext(), "您当前有待取\u2ecb的专享订单", "点击查看", R.drawable.evcos_top_promption_btn_green_bg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // data is final so each click handler can read the order id
                                    // after this callback returns.
                                    ARouter.getInstance().build("/auth/OrderAuthInfoActivity").withString("orderId", data.orderId).navigation();
                                }
                            }));
                        } else if ("2".equals(data.orderStatus)) {
                            //租车中
                            mTopOrderView.addView(HomeTopOrderView.getView(getContext(), "您当前有进行中的专享订单", "点击查看", R.drawable.evcos_top_promption_btn_green_bg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ARouter.getInstance().build("/auth/OrderAuthInfoActivity").withString("orderId", data.orderId).navigation();
                                }
                            }));
                        } else if ("0".equals(data.orderStatus) || "3".equals(data.orderStatus)) {
                            //保存中（未支付的专享订单）
                            mTopOrderView.addView(HomeTopOrderView.getView(getContext(), "您当前有未支付的专享订单", "去支付", R.drawable.evcos_top_promption_btn_red_bg, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ARouter.getInstance().build("/auth/OrderAuthInfoActivity").withString("orderId", data.orderId).navigation();
                                }
                            }));
                        } else {
                            LogUtil.e("专享订单当前状态顶部栏 无需处理-->");
                        }
                    }
                }));
    }

    /**
     * 获取专享车广告
     */
    private void httpGetAdInfoByAuth(final String type) {
        // type picks the target banner: "2" for the booking banner and "4" for the
        // organization-list banner.
        mContext.addSubscribe(Api.getInstance2().getAdInfoByType(type)
                .compose(RxUtil.<Result<List<AdInfo>>>rxSchedulerHelper())
                .compose(RxUtil.<List<AdInfo>>handleResult())
                .subscribeWith(new CommonSubscriber<List<AdInfo>>(mContext) {

                    @Override
                    public void onNext(List<AdInfo> adInfos) {
                        // Each response clears and refills the matching list before the banner is
                        // rebuilt from it.
                        if ("2".equals(type)) {
                            authAdDatas.clear();
                            authAdDatas.addAll(adInfos);
                            initAdData(authBanner, authAdDatas);
                        } else if ("4".equals(type) && (mUserInfo == null || "2".equals(mUserInfo.getThirdStatus()) || "0".equals(mUserInfo.getThirdStatus()))) {
                            noAuthAdDatas.clear();
                            noAuthAdDatas.addAll(adInfos);
                            initAdData(noAuthBanner, noAuthAdDatas);
                        }
                    }
                })

        );
    }

    /**
     * 解绑
     */
    private void httpRemoveBunding() {
        // The progress dialog is closed on a non-success status or by the following user info
        // request, never in this success branch.
        mContext.showDialog();
        // Unbinds by the current user's phone number.
        mContext.addSubscribe(Api.getInstance2().removeBunding(mContext.getCurrentUser().getPhone())
                .compose(RxUtil.<Result>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result>(mContext) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mContext.showToast(R.string.http_no_net_tip);
                    }

                    @Override
                    public void onNext(Result result) {
                        // "10000" is the success status; the message is shown and account details
                        // are reloaded to learn the new status.
                        if ("10000".equals(result.status)) {
                            mContext.showToast(result.msg);
                            // The reload posts UpdateUserInfoUIEvent, which rebuilds this page
                            // through updateUserInfoEvent.
                            httpGetUserInfo();
                        } else {
                            // On a non-success status the dialog closes here and the server's
                            // message is shown.
                            mContext.closeDialog();
                            mContext.showToast(result.msg);
                        }
                    }
                }));
    }

    //账户信息
    private void httpGetUserInfo() {
        // Uses a plain Subscriber with explicit schedulers instead of CommonSubscriber, so the
        // success check, toasts and dialog closing are all handled below.
        Subscription subscription = Api.getInstance().getUserAccount(mContext.getCurrentUser().getPhone())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<HttpUserInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Failure shows the network toast and closes the dialog left open by
                        // httpRemoveBunding.
                        throwable.printStackTrace();
                        mContext.showToast(R.string.http_no_net_tip);
                        mContext.closeDialog();
                    }

                    @Override
                    public void onNext(Result<HttpUserInfo> result) {
                        // The dialog is closed first on every response, successful or not.
                        mContext.closeDialog();
                        if ("10000".equals(result.status)) {
                            if (null != result.data) {
                                // Stores the new account data before posting, so handlers of the
                                // event read the updated user.
                                DataUtil.updateCurrentUser(result.data);
                                EventBus.getDefault().post(new UpdateUserInfoUIEvent());
                            } else {
                                mContext.showToast(result.msg);
                            }
                        } else {
                            mContext.showToast(result.msg);
                        }
                    }
                });
        mContext.addSubscription(subscription);
    }

    @Override
    public String getFragmentTabName() {
        // The configured trsTab name is used only when the tab config exists and the name is
        // non-blank.
        if (DataUtil.getConfigInfo().getTab() != null && !TextUtils.isEmpty(DataUtil.getConfigInfo().getTab().getTrsTab())) {
            return DataUtil.getConfigInfo().getTab().getTrsTab();
        }
        return defaultTabName;
    }
}
