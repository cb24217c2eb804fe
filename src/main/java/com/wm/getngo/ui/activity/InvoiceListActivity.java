/*
 * Loads pages of orders still to invoice from one of four list endpoints chosen by type, keeps
 * every loaded row in mDatas, and lets the user toggle rows. Selection lives in each row object's
 * own select flag, so selected, select, order and total inspect the row's runtime class rather
 * than type. Each tap recomputes the running total shown at the bottom, and next() gathers the
 * chosen rows' fields and hands them on by route. Refresh resets page to 1 and clears the list
 * once data arrives, while load-more increments page first and appends.
 */
package com.wm.getngo.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.CommonListInfo;
import com.wm.getngo.pojo.InvoiceEvcosInfo;
import com.wm.getngo.pojo.InvoiceInfo;
import com.wm.getngo.pojo.InvoiceTravelInfo;
import com.wm.getngo.ui.adapter.InvoiceAdapter;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.RxUtil;
import com.wm.netcar.entity.NetcarOrderInfo;

import ezy.ui.layout.LoadingLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.Flowable;

/**
 * The orders still to invoice of one business (bundle int type: 2 enterprise rental, 3 charging, 4
 * rental, 5 ride-hailing). Rows are chosen by tapping; "next" opens InvoiceInfoActivity with the
 * chosen orders (type, price, id, number, charge; for charging also chargingValue, serviceValue).
 */
@Route(path = "/getngo/InvoiceListActivity")
public class InvoiceListActivity extends BaseNewActivity {

    /**
     * Sent only with the charging list request; the other three requests pass just the page
     * number.
     */
    private static final int PAGE_SIZE = 10;
    /**
     * Business type from the intent; anything other than 2, 4 or 5, including the default 3, uses
     * the charging endpoint.
     */
    private int type;
    /**
     * One-based page of the next request: listeners change it before calling httpGetData, and
     * onError steps back a failed load-more.
     */
    private int page = 1;
    private WMRefreshView rvInvoice;
    private LoadingLayout loadingLayout;
    private TextView tvTotalPrice;
    private InvoiceAdapter<Object> mAdapter;
    /**
     * Shared with the adapter, so it is changed in place and followed by a notify call, never
     * replaced.
     */
    private final List<Object> mDatas = new ArrayList<>();

    @Override
    protected void initVariable() {
        type = getIntent().getIntExtra("type", 3);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_invoice_list;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_invoice_list));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        rvInvoice = findViewById(R.id.rv_invoice);
        loadingLayout = findViewById(R.id.loading);
        tvTotalPrice = findViewById(R.id.tv_total_price);
        mAdapter = new InvoiceAdapter<>(mDatas);
        rvInvoice.setAdapter(mAdapter);
        // Flips the tapped row's flag, redraws only that row, and sums every chosen row again,
        // e.g. chosen rows of 12.5 and 3 show 15.50.
        rvInvoice.setOnItemClickListener((viewId, view, position) -> {
            Object item = mDatas.get(position);
            select(item, !selected(item));
            mAdapter.notifyItemChanged(position);
            tvTotalPrice.setText(String.format(getString(R.string.wm_yuan_float), total(false, false).toPlainString()));
        });
        rvInvoice.setOnRefreshListener(() -> {
            page = 1;
            httpGetData();
        });
        rvInvoice.setOnLoadListener(() -> {
            page++;
            httpGetData();
        });
        loadingLayout.setRetryListener(v -> {
            loadingLayout.showLoading();
            httpGetData();
        });
        findViewById(R.id.tv_next).setOnClickListener(v -> next());
        // Total shown before any row is chosen.
        tvTotalPrice.setText(String.format(getString(R.string.wm_yuan_float), "0"));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void httpGetData() {
        String userId = getCurrentUser().getId();
        // Held raw because the four endpoints return different result types; the unchecked cast
        // below treats each as a list result of plain Objects.
        Flowable call;
        if (type == 2) {
            call = Api.getInstance2().queryInvoiceList(0, 0, "2", userId, page);
        } else if (type == 4) {
            call = Api.getInstance2().queryTravelInvoiceList(0, 0, page, userId);
        } else if (type == 5) {
            call = Api.getInstance2().queryNetcarInvoiceList(0, 0, page, userId);
        } else {
            call = Api.getInstance2().queryEvcosInvoiceList(0, null, page, PAGE_SIZE);
        }
        addSubscribe(((Flowable<Result<CommonListInfo<Object>>>) call)
                .compose(RxUtil.<Result<CommonListInfo<Object>>>rxSchedulerHelper())
                .compose(RxUtil.<CommonListInfo<Object>>handleResult())
                .subscribeWith(new CommonSubscriber<CommonListInfo<Object>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        rvInvoice.refreshComplete();
                        // A failed load-more steps the page back and keeps the list shown.
                        if (page > 1) {
                            page--;
                            mAdapter.loadMoreFail();
                            return;
                        }
                        // A first-page failure replaces the list with the error view, whose retry
                        // reloads the same page.
                        loadingLayout.showError();
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                    }

                    @Override
                    public void onNext(CommonListInfo<Object> info) {
                        rvInvoice.refreshComplete();
                        // Old rows, and their selections, are dropped only when a first-page reply
                        // arrives; a failed refresh leaves them.
                        if (page == 1) {
                            mDatas.clear();
                        }
                        if (info.getOrderList() != null) {
                            mDatas.addAll(info.getOrderList());
                        }
                        mAdapter.notifyDataSetChanged();
                        // Stops load-more once as many rows as the server's total are held, e.g. a
                        // total of 23 ends after pages of 10, 10 and 3.
                        if (mDatas.size() >= info.getTotal()) {
                            rvInvoice.loadEnd();
                        }
                        if (mDatas.isEmpty()) {
                            loadingLayout.showEmpty();
                            loadingLayout.setEmptyText(getString(R.string.wm_invoice_none));
                        } else {
                            loadingLayout.showContent();
                        }
                    }
                }));
    }

    /**
     * Reads the flag from whichever of the four row classes the item is; anything that matches
     * none of the first three is cast to NetcarOrderInfo.
     */
    private static boolean selected(Object item) {
        if (item instanceof InvoiceEvcosInfo) {
            return ((InvoiceEvcosInfo) item).isSelect();
        } else if (item instanceof InvoiceInfo) {
            return ((InvoiceInfo) item).isSelect();
        } else if (item instanceof InvoiceTravelInfo) {
            return ((InvoiceTravelInfo) item).isSelect();
        }
        return ((NetcarOrderInfo) item).isSelect();
    }

    private static void select(Object item, boolean select) {
        if (item instanceof InvoiceEvcosInfo) {
            ((InvoiceEvcosInfo) item).setSelect(select);
        } else if (item instanceof InvoiceInfo) {
            ((InvoiceInfo) item).setSelect(select);
        } else if (item instanceof InvoiceTravelInfo) {
            ((InvoiceTravelInfo) item).setSelect(select);
        } else {
            ((NetcarOrderInfo) item).setSelect(select);
        }
    }

    /** The order's id, number and amount. */
    private static String[] order(Object item) {
        // Index 0 is the id, 1 the number and 2 the amount; charging rows turn getOrderValue into
        // text with String.valueOf, the others already hold string amounts.
        if (item instanceof InvoiceEvcosInfo) {
            InvoiceEvcosInfo o = (InvoiceEvcosInfo) item;
            return new String[]{o.getOrderId(), o.getOrderNo(), String.valueOf(o.getOrderValue())};
        } else if (item instanceof InvoiceInfo) {
            InvoiceInfo o = (InvoiceInfo) item;
            return new String[]{o.getId(), o.getCode(), o.getInvoiceAmount()};
        } else if (item instanceof InvoiceTravelInfo) {
            InvoiceTravelInfo o = (InvoiceTravelInfo) item;
            return new String[]{o.getId(), o.getCode(), o.getInvoiceAmount()};
        }
        NetcarOrderInfo o = (NetcarOrderInfo) item;
        return new String[]{o.getId(), o.getCode(), o.getInvoiceAmount()};
    }

    /** Sum over the chosen orders: their amounts, or (charging) their charging or service parts. */
    private BigDecimal total(boolean charging, boolean service) {
        // Summed in BigDecimal so that amounts given as decimal text add exactly before rounding.
        BigDecimal sum = BigDecimal.ZERO;
        for (Object item : mDatas) {
            if (!selected(item)) {
                continue;
            }
            // Picks the figure to add: the charge part, the service part, or order()'s amount; the
            // first two casts assume charging rows, and next() asks for them only when type is 3.
            String value = charging ? String.valueOf(((InvoiceEvcosInfo) item).getChargeValue())
                    : service ? String.valueOf(((InvoiceEvcosInfo) item).getServiceValue()) : order(item)[2];
            // Empty or null text counts as zero; text that is not a number makes the BigDecimal
            // constructor throw.
            sum = sum.add(new BigDecimal(TextUtils.isEmpty(value) ? "0" : value));
        }
        // Rounds half up to two places, e.g. 1 + 0.125 = 1.125 becomes 1.13.
        return sum.setScale(2, BigDecimal.ROUND_HALF_UP);
    }

    private void next() {
        // Three parallel lists filled in row order, so the i-th id, number and amount belong to
        // the same order.
        List<String> ids = new ArrayList<>();
        List<String> numbers = new ArrayList<>();
        List<String> values = new ArrayList<>();
        for (Object item : mDatas) {
            if (selected(item)) {
                String[] o = order(item);
                ids.add(o[0]);
                numbers.add(o[1]);
                values.add(o[2]);
            }
        }
        // Nothing chosen: a toast and no navigation.
        if (ids.isEmpty()) {
            showToast(R.string.wm_invoice_select_order);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        // The overall total goes as a float, while the charging parts below go as exact decimal
        // strings.
        bundle.putFloat("price", total(false, false).floatValue());
        // Comma-joined in row order, e.g. ids a1 and b2 become "a1,b2".
        bundle.putString("id", TextUtils.join(",", ids));
        bundle.putString("number", TextUtils.join(",", numbers));
        bundle.putString("charge", TextUtils.join(",", values));
        // Only the charging type passes its charge and service totals separately.
        if (type == 3) {
            bundle.putString("chargingValue", total(true, false).toPlainString());
            bundle.putString("serviceValue", total(false, true).toPlainString());
        }
        ARouter.getInstance().build("/getngo/InvoiceInfoActivity").with(bundle).navigation();
    }
}
