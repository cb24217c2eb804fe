/*
 * Lists the invoice categories and opens the invoice list for the one tapped. The rows are built
 * locally from the module ids in MainActivity.mInvoiceModules, each labelled by
 * AppUtils.getTabName. A tap maps the row's id to a "type" int and routes to
 * /getngo/InvoiceListActivity. When the config marks that category as hidden, a dialog shows the
 * config's message instead and no navigation happens.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.view.dialog.CommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.pojo.TabModuleInfo;
import com.wm.getngo.ui.adapter.InvoiceTypeAdapter;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.CommonAdView;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/getngo/InvoiceSelectTypeActivity")
public class InvoiceSelectTypeActivity extends BaseNewActivity implements WMBaseAdapter.OnItemClickListener {
    private WMRefreshView rvInvoice;
    private InvoiceTypeAdapter mAdapter;
    private String mNotificationAdId = "9";
    private List<TabModuleInfo> mDatas = new ArrayList<>();

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_invoice_type));
        titleBar.setOnClickLeftListener(view -> this.finish());
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_select_invoice_type;
    }

    @Override
    protected void initView() {
        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);
        rvInvoice = findViewById(R.id.rv_invoice_type);
        mAdapter = new InvoiceTypeAdapter(mDatas);
        rvInvoice.setAdapter(mAdapter);
        // Refresh and load-more get null listeners because the rows come from a local list, not a
        // paged request.
        rvInvoice.setOnRefreshListener(null);
        rvInvoice.setOnLoadListener(null);
        rvInvoice.setOnItemClickListener(this);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        // No network call is made here. Rows are appended to mDatas without clearing it first.
        for (String str : MainActivity.mInvoiceModules) {
            TabModuleInfo info = new TabModuleInfo(str, AppUtils.getTabName(str));
            mDatas.add(info);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(int viewId, View view, int position) {
        Bundle bundle = new Bundle();
        // Ids map to types as follows: rentauth gives 2, evcos gives 3, rentcar gives 4 and
        // special gives 5. Any other id leaves the bundle empty, and the list screen is still
        // opened.
        switch (mDatas.get(position).getId()) {
            case "rentauth":
                bundle.putInt("type", 2);
                break;
            case "evcos":
                // A show value of "0", matched ignoring case, blocks the evcos category and
                // returns before navigating. A null getEvInvoice never blocks.
                if (DataUtil.getConfigInfo().getEvInvoice() != null && "0".equalsIgnoreCase(DataUtil.getConfigInfo().getEvInvoice().getShow())) {
                    CommonDialogUtil.showNoTitleNoCancelDialog(this, DataUtil.getConfigInfo().getEvInvoice().getMsg(), null);
                    return;
                }
                bundle.putInt("type", 3);
                break;
            case "rentcar":
                bundle.putInt("type", 4);
                // Type 4 is put before the check, but a blocked tap returns, so that bundle is
                // never used.
                if (DataUtil.getConfigInfo().getRentInvoice() != null && "0".equalsIgnoreCase(DataUtil.getConfigInfo().getRentInvoice().getShow())) {
                    CommonDialogUtil.showNoTitleNoCancelDialog(this, DataUtil.getConfigInfo().getRentInvoice().getMsg(), null);
                    return;
                }
                break;
            case "special":
                bundle.putInt("type", 5);
                break;
        }
        ARouter.getInstance().build("/getngo/InvoiceListActivity").with(bundle).navigation();
    }
}
