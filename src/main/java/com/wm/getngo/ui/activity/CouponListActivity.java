/*
 * Shows one of three coupon lists, chosen by the injected page number: all coupons, unavailable
 * coupons, or coupons usable on an order. initView builds the adapter and a page-specific footer
 * or header, httpGetData picks the matching request, and each response either shows the empty
 * state or hands the list to setDatas, which pre-selects the coupon matching mId and appends the
 * list to mDatas. On the usable-coupon page, tapping a usable coupon or the "no coupon" header
 * posts a MaxDiscountModel on EventBus and closes the page; httpMinusCoupon likewise posts one
 * built from a server response.
 */
package com.wm.getngo.ui.activity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.view.dialog.WMCommonDialogUtil;
import com.view.dialog.WMCommonPopupWindow;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.pojo.CouponCardInfo;
import com.wm.getngo.pojo.CouponInfo;
import com.wm.getngo.pojo.MaxDiscountModel;
import com.wm.getngo.ui.adapter.CouponAdapter2;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.CommonAdView;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 优惠券列表页面
 *
 */

@Route(path = "/getngo/CouponListActivity")
public class CouponListActivity extends BaseNewActivity
        implements View.OnClickListener, WMBaseAdapter.OnItemClickListener, LoadingLayout.EmptyActionClickListener,
        BaseQuickAdapter.OnItemChildClickListener {
    private LoadingLayout loadingLayout;
    private WMRefreshView rvCoupon;
    /**
     * Wraps mDatas directly, so every change to that list must be followed by
     * notifyDataSetChanged.
     */
    private CouponAdapter2 mAdapter;

    // 以下字段由 CouponListActivity$$ARouter$$Autowired 从 Intent 注入
    int mFromPage;
    /**
     * Id of the coupon already chosen; setDatas pre-selects the matching row, and an empty value
     * makes the "no coupon" header start selected.
     */
    String mId;
    /**
     * Sent as the order price to the coupon requests; it must parse as a number when the "no
     * coupon" header is tapped, because Double.valueOf reads it there.
     */
    String mOrderPrice;
    /**
     * Becomes "0" for the available-coupon query and null for the minus call when empty.
     */
    String mNightPrice;
    String mOrderId;
    /**
     * Passed as the first argument of the available-coupon query.
     */
    String mType;

    /**
     * Only inflated on PAGE_USE; on the other pages it stays null.
     */
    private RelativeLayout rlNoUser;

    /**
     * Notification ad ids handed to CommonAdView, the first on the all-coupon page and the second
     * on the unavailable page.
     */
    private String mCouponListNotificationAdId = "6";
    private String mCouponListInvalidNotificationAdId = "7";


    /**
     * Page values also index mTitles. Index 0 has a title but no page constant, so a missing
     * "page" extra (default 0) shows the first title and matches no branch in initView or
     * httpGetData.
     */
    public static final int PAGE_ALL = 1;
    public static final int PAGE_UNAVAILABLE = 2;
    public static final int PAGE_USE = 3;

    /**
     * Backs the adapter; setDatas appends to it and the selection handlers index into it by
     * position.
     */
    private List<CouponCardInfo.CouponsBean> mDatas = new ArrayList<>();


    /**
     * 根据不同的page 设置不同的title
     */
    @Override
    protected void initTitle() {
        WMTitleBar mTitleBar = new WMTitleBar(this);
        mTitleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        // Any page value above 3 would throw ArrayIndexOutOfBoundsException here.
        mTitleBar.setTitle(getString(mTitles[mFromPage]));
        // The right-hand text opens the usage-rule popup in onClick; the unavailable page gets no
        // listener for it.
        if (mFromPage != PAGE_UNAVAILABLE) {
            mTitleBar.setRightTextOnClick(this);
        }
        mTitleBar.setOnClickLeftListener(this);
    }

    /**
     * A field initializer, so it is filled at construction even though it is declared below
     * initTitle.
     */
    private int[] mTitles = new int[]{R.string.wm_coupon, R.string.wm_all_coupon, R.string.wm_coupon_unavailable, R.string.wm_coupon_use};

    @Override
    protected void initVariable() {

    }


    /**
     * 初始化视图
     */
    @Override
    protected void initView() {
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
        rvCoupon = (WMRefreshView) findViewById(R.id.rv_coupon);
        loadingLayout = (LoadingLayout) findViewById(R.id.loading);
        // Retry shows the spinner again and repeats the page's request.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                httpGetData();
            }
        });
        mAdapter = new CouponAdapter2(mDatas);
        mAdapter.setPage(mFromPage);
        mAdapter.setOnItemChildClickListener(this);
        rvCoupon.setAdapter(mAdapter);
        rvCoupon.setOnRefreshListener(null);
        rvCoupon.setOnLoadListener(null);
        // The all-coupon page gets a footer link to the unavailable list; the use page gets a "no
        // coupon" header and row clicks.
        if (mFromPage == PAGE_ALL) {
            View footer = getLayoutInflater().inflate(R.layout.common_coupon_unavailable_footer, null);
            rvCoupon.addFooterView(footer);
            TextView tvUnavailable = (TextView) footer.findViewById(R.id.tv_unavailable);
            tvUnavailable.setOnClickListener(this);
        } else if (mFromPage == PAGE_USE) {
            View headerView = getLayoutInflater().inflate(R.layout.common_coupon_user_header, null);
            rvCoupon.addHeaderView(headerView);
            rlNoUser = (RelativeLayout) headerView.findViewById(R.id.rl_no_use);
            // Starts selected when no coupon id was passed in.
            rlNoUser.setSelected(TextUtils.isEmpty(mId));
            rlNoUser.setOnClickListener(this);
            // Row clicks are only wired here, so onItemClick can run only on the use page.
            rvCoupon.setOnItemClickListener(this);
        }
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }


    /**
     * 根据page选择不同的数据请求接口
     */
    @Override
    protected void httpGetData() {
        // Page 0, or any value outside 1–3, sends no request.
        if (mFromPage == PAGE_ALL) {
            httpGetCouponList();
            CommonAdView.getInstance().checkNotificationAd(this, mCouponListNotificationAdId);
        } else if (mFromPage == PAGE_UNAVAILABLE) {
            CommonAdView.getInstance().checkNotificationAd(this, mCouponListInvalidNotificationAdId);
            httpGetUnAvailableCouponList();
        } else if (mFromPage == PAGE_USE) {
            httpGetAvailableCouponList();
        }
    }

    /**
     * 获取卡券列表
     */
    private void httpGetCouponList() {
        addSubscribe(Api.getInstance2().myCardAndCoupons("-1", "coupon")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CouponCardInfo>(this) {
                    @Override
                    public void onNext(CouponCardInfo info) {
                        // An empty result shows an action that opens the unavailable list via
                        // onEmptyActionClickListener.
                        if (AppUtils.listIsEmpty(info.getCoupons())) {
                            loadingLayout.showEmpty();
                            loadingLayout.setEmptyImage(R.drawable.icon_coupon);
                            loadingLayout.setEmptyText(getString(R.string.wm_no_available_coupon));
                            loadingLayout.setEmptyActionText(getString(R.string.see_unavailable_coupon), CouponListActivity.this);
                        } else {
                            loadingLayout.showContent();
                            setDatas(info.getCoupons());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }
                }));
    }

    /**
     * 获取可用的卡券列表
     */
    private void httpGetAvailableCouponList() {
        // The empty-night-price fallback here is "0", unlike the null used in httpMinusCoupon.
        addSubscribe(Api.getInstance2().availableCardAndCoupons(mType, "coupon",
                mOrderPrice, TextUtils.isEmpty(mNightPrice) ? "0" : mNightPrice, "0", null,null,null)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CouponCardInfo>() {
                    @Override
                    public void onNext(CouponCardInfo info) {
                        // Only the default empty view is shown here, with no custom image, text or
                        // action.
                        if (AppUtils.listIsEmpty(info.getCoupons())) {
                            loadingLayout.showEmpty();
                        } else {
                            loadingLayout.showContent();
                            setDatas(info.getCoupons());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }
                }));
    }

    /**
     * 获取不可用的卡券列表
     */
    private void httpGetUnAvailableCouponList() {
        addSubscribe(Api.getInstance2().unAvailableCardAndCoupons("-1", "coupon")
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CouponCardInfo>(this) {
                    @Override
                    public void onNext(CouponCardInfo info) {
                        if (AppUtils.listIsEmpty(info.getCoupons())) {
                            loadingLayout.showEmpty();
                            loadingLayout.setEmptyImage(R.drawable.icon_empty_page_guoqi);
                            loadingLayout.setEmptyText(getString(R.string.wm_no_unavailable_coupon));
                        } else {
                            loadingLayout.showContent();
                            setDatas(info.getCoupons());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }
                }));
    }

    /**
     * 减券
     */
    private void httpMinusCoupon(String id) {
        // The dialog is closed only in onNext below.
        showDialog();
        addSubscribe(Api.getInstance2().couponMinus(mOrderPrice, id, TextUtils.isEmpty(mNightPrice) ? null : mNightPrice)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<CouponInfo>(this) {
                    @Override
                    public void onNext(CouponInfo data) {
                        closeDialog();
                        MaxDiscountModel model = new MaxDiscountModel();
                        model.setId(id);
                        model.setOrderNo(mOrderId);
                        // Server strings are parsed into numbers; a non-numeric amount or type
                        // throws NumberFormatException before anything is posted.
                        model.setAmount(Double.valueOf(data.getAmount()));
                        model.setDiscount(Double.valueOf(data.getCouponAmount()));
                        model.setCouponType(Integer.valueOf(data.getCouponType()));
                        model.setDescription(data.getDescription());
                        // The result reaches the earlier screen through EventBus, and the page
                        // then closes.
                        EventBus.getDefault().post(model);
                        finish();
                    }
                }));
    }

    /**
     * 设置数据
     */
    private void setDatas(List<CouponCardInfo.CouponsBean> list) {
        // Only the first coupon whose id equals mId is marked; with an empty mId nothing is
        // pre-selected.
        if (!TextUtils.isEmpty(mId)) {
            for (CouponCardInfo.CouponsBean bean : list) {
                if (mId.equals(bean.getId())) {
                    bean.setSelect(true);
                    break;
                }
            }
        }
        // Appends rather than replaces, so the list grows if this runs more than once.
        mDatas.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                WMAnalyticsUtils.onEvent("03022001");
                finish();
                break;
            case R.id.tv_title_right:
                WMAnalyticsUtils.onEvent("03022002");
                WMCommonPopupWindow window = WMCommonDialogUtil.showPopupWindow(this, initRuleView(true),
                        getString(R.string.wm_use_rule), getResources().getDimensionPixelSize(R.dimen.wm_x390));
                // The close listener dismisses the popup only while it is still showing.
                window.setCloseListener(view -> {
                    WMAnalyticsUtils.onEvent("03022003");
                    if (window.isShowing()) {
                        window.dismiss();
                    }
                });
                window.show();
                break;
            case R.id.tv_unavailable:
                // Opens another instance of this same activity, with the page set to the
                // unavailable list.
                ARouter.getInstance().build("/getngo/CouponListActivity")
                        .withInt("page", PAGE_UNAVAILABLE)
                        .navigation();
                break;
            case R.id.rl_no_use:
                // Clears every selection, marks the header, and posts a model with an empty id,
                // the full order price and the number of listed coupons.
                resetCouponSelect();
                rlNoUser.setSelected(true);
                mAdapter.notifyDataSetChanged();
                MaxDiscountModel model = new MaxDiscountModel();
                model.setId("");
                model.setAmount(Double.valueOf(mOrderPrice));
                model.setOrderNo(mOrderId);
                model.setCouponNum(mDatas.size());
                EventBus.getDefault().post(model);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Text is set only when the coupon rule is non-empty; in that case true shows the coupon rule
     * and false shows getEvcosRule, and otherwise the layout's own text stays.
     */
    private View initRuleView(boolean isCouponRule) {
        View view = LayoutInflater.from(this).inflate(R.layout.common_view_use_rule, null);
        if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getCouponRule())) {
            ((TextView) view.findViewById(R.id.tv_content))
                    .setText(isCouponRule ? DataUtil.getConfigInfo().getCouponRule()
                            : DataUtil.getConfigInfo().getEvcosRule());
        }
        return view;
    }


    @Override
    public void onItemClick(int viewId, View view, int position) {
        // Unusable coupons ignore the tap, so the page stays open.
        CouponCardInfo.CouponsBean bean = mDatas.get(position);
        if (mDatas.get(position).isUsable()) {
            resetCouponSelect();
            mDatas.get(position).setSelect(true);
            mAdapter.notifyDataSetChanged();
            MaxDiscountModel model = new MaxDiscountModel();
            model.setId(bean.getId());
            model.setOrderNo(mOrderId);
            model.setCouponNum(bean.getNum());
            model.setAmount(bean.getPayAmount());
            model.setDiscount(bean.getDiscountAmount());
            model.setCouponType(bean.getCouponType());
            // For coupon type 4 the amount becomes a rate label: 8.5 gives "(8.5折)" and 8.0 gives
            // "(8折)"; other types use the server description.
            model.setDescription(bean.getCouponType() == 4 ?
                    "(" + String.valueOf(bean.getAmount()).replace(".0", "") + "折)" : bean.getDescription());
            EventBus.getDefault().post(model);
            finish();
        }
    }

    /**
     * Both callers run only on the use page, where rlNoUser has been inflated.
     */
    private void resetCouponSelect() {
        rlNoUser.setSelected(false);
        for (CouponCardInfo.CouponsBean bean : mDatas) {
            bean.setSelect(false);
        }
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_coupon_list;
    }

    @Override
    public void onEmptyActionClickListener() {
        // Same navigation as the footer link: opens the unavailable-coupon page.
        ARouter.getInstance().build("/getngo/CouponListActivity")
                .withInt("page", PAGE_UNAVAILABLE)
                .navigation();
    }

    /**
     * 提示按钮点击
     *
     * @param adapter
     * @param view
     * @param position
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.iv_coupon_tip:
                // The tip icon shows the same popup as the title's rule text, but filled through
                // initRuleView(false).
                WMCommonPopupWindow window = WMCommonDialogUtil.showPopupWindow(this, initRuleView(false),
                        getString(R.string.wm_use_rule), getResources().getDimensionPixelSize(R.dimen.wm_x390));
                window.show();
                break;

        }
    }
}
