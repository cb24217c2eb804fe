/*
 * Shows a list of business partner organizations loaded from the server, and opens the
 * organization detail route for the one the user taps. BaseNewActivity supplies the lifecycle
 * hooks overridden here: the layout id, the title bar, view setup and httpGetData. The adapter,
 * the item click handler and the network callback all share the single mDatas list. The callback
 * refills that list in place, so the adapter sees the new rows without being rebuilt. A
 * LoadingLayout switches between loading, error and content states, and its retry button runs the
 * request again.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.pojo.ThreeParterListInfo;
import com.wm.getngo.ui.adapter.OrganizationListAdapter;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ScreenUtils;
import com.wm.getngo.util.WMAnalyticsUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Route(path = "/auth/OrganizationListActivity")
public class OrganizationListActivity extends BaseNewActivity {
    private LoadingLayout loadingLayout;
    private OrganizationListAdapter mAdapter;
    /**
     * Created once here and never reassigned; only clear and addAll change it, so the adapter
     * built in initView and the subscriber always hold the same instance.
     */
    private List<ThreeParterListInfo> mDatas = new ArrayList<>();

    @Override
    protected int setContentViewId() {
        return R.layout.activity_auth_flat_list;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        // The left icon is the back action and the right icon is the service phone action; the two
        // listeners below are wired to them in that order.
        titleBar.init(R.drawable.common_selector_icon_back_pressed, R.drawable.common_selector_icon_service_phone_pressed);
        titleBar.setTitle(getString(R.string.wm_select_origanization));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.setOnClickRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactPhoneDialog("");
            }
        });
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        loadingLayout = findViewById(R.id.loading);
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts the layout back into its loading state before requesting again; onError or
                // onNext then moves it to the error or content state.
                loadingLayout.showLoading();
                httpGetData();
            }
        });

        TextView tvOrganizationHint = findViewById(R.id.tv_organization_hint);
        tvOrganizationHint.setText(DataUtil.getConfigInfo().getOrganization());
        WMRefreshView wmRefreshView = findViewById(R.id.rv_organization);
        // Each item is 32.8% of the screen width left after subtracting the wm_x80 dimension,
        // truncated to int; for example, a 1080 px screen and an 80 px dimension give (1080 - 80)
        // * 0.328 = 328 px.
        int width = (int) ((ScreenUtils.getScreenWidth(mContext) - getResources().getDimensionPixelSize(R.dimen.wm_x80)) * 0.328f);
        mAdapter = new OrganizationListAdapter(width, mDatas);
        wmRefreshView.setAdapter(mAdapter);
        // No refresh or load-more handler is registered, so the list is filled only through
        // httpGetData, including the retry path.
        wmRefreshView.setOnRefreshListener(null);
        wmRefreshView.setOnLoadListener(null);
        wmRefreshView.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int type, View view, int index) {
                // Logs analytics event "100028" with the tapped partner's code before navigating.
                HashMap<String, String> map = new HashMap<>();
                map.put("code", mDatas.get(index).getCode());
                WMAnalyticsUtils.onEvent(OrganizationListActivity.this, "100028", map);
                // The detail screen gets the partner's code and image URL, both read from mDatas
                // at the tapped index.
                ARouter.getInstance().build("/auth/OrganizationInfoActivity")
                        .withString("code", mDatas.get(index).getCode())
                        .withString("url", mDatas.get(index).getImgUrl())
                        .navigation();
                // Finishing after navigation takes this list off the back stack, so leaving the
                // detail screen does not return here.
                finish();
            }
        });
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        httpGetOrganizationList();
    }

    private void httpGetOrganizationList() {
        // The request passes through the RxUtil scheduler and result-handling transformers, and
        // the subscription is handed to addSubscribe in the base activity.
        addSubscribe(Api.getInstance2().getBusinessParters()
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<List<ThreeParterListInfo>>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The exception message becomes the error text, and the error view
                        // replaces the content; super.onError runs first.
                        loadingLayout.setErrorText(e.getMessage());
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(List<ThreeParterListInfo> result) {
                        // Clearing and then adding keeps the list instance the adapter holds; an
                        // empty result leaves an empty list and still switches to content.
                        mDatas.clear();
                        mDatas.addAll(result);
                        mAdapter.notifyDataSetChanged();
                        loadingLayout.showContent();
                    }
                }));
    }
}
