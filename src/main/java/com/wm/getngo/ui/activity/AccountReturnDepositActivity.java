/*
 * Lets the current user request a deposit refund. Refund reasons come from app config and are
 * shown as single-choice items. Tapping tv_return sends the refund request with the chosen reason
 * and the user's phone. returnReason holds the selected reason's text and is empty when none is
 * selected; onItemClick keeps it in step with the selection flags. Status "10000" posts an
 * empty-string EventBus event and closes the screen. Status "10100" shows a dialog with the server
 * message and an option to call customer service.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.view.View;
import android.widget.TextView;

import com.view.dialog.CommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.AccountReturnDeposit;
import com.wm.getngo.pojo.CheckUserInfo;
import com.wm.getngo.ui.adapter.ReturnDepositAdapter;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/getngo/AccountReturnDepositActivity")
public class AccountReturnDepositActivity extends BaseNewActivity implements View.OnClickListener, WMBaseAdapter.OnItemClickListener {

    private WMRefreshView rvReturnDepositReason;
    private TextView tvReturn;
    private TextView tvNoReturn;
    /**
     * One entry per configured refund reason, each carrying its own selected flag.
     */
    private List<AccountReturnDeposit> mDatas = new ArrayList<>();
    private ReturnDepositAdapter mAdapter;
    /**
     * Sent with the refund request as it stands; httpRefundDeposit does not check that a reason
     * was picked.
     */
    private String returnReason = "";

    @Override
    protected void initVariable() {

    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_return_deposit;
    }

    @Override
    protected void initTitle() {
        WMTitleBar title = new WMTitleBar(this);
        title.init(R.drawable.common_selector_icon_back_pressed, null);
        title.setTitle(getString(R.string.wm_return_deposit));
        title.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        rvReturnDepositReason = findViewById(R.id.rv_return_deposit_reason);
        tvReturn = findViewById(R.id.tv_return);
        tvNoReturn = findViewById(R.id.tv_no_return);
        tvReturn.setOnClickListener(this);
        tvNoReturn.setOnClickListener(this);

        mAdapter = new ReturnDepositAdapter(mDatas);
        rvReturnDepositReason.setAdapter(mAdapter);
        rvReturnDepositReason.setOnItemClickListener(this);
        rvReturnDepositReason.setOnRefreshListener(null);
        rvReturnDepositReason.setOnLoadListener(null);
        rvReturnDepositReason.isSetOverScrollMode(View.OVER_SCROLL_NEVER);

        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        // Reasons come from the cached config rather than a network call. They are appended to
        // mDatas without clearing it first, and each one starts unselected.
        List<String> list = DataUtil.getConfigInfo().getRefundReason();
        for (int i = 0; i < list.size(); i++) {
            mDatas.add(new AccountReturnDeposit(list.get(i), false));
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_return:
                WMAnalyticsUtils.onEvent("3029005");
                httpRefundDeposit();
                break;
            case R.id.tv_no_return:
                WMAnalyticsUtils.onEvent("3029006");
                finish();
                break;
        }
    }

    private void httpRefundDeposit() {
        // Shows the progress dialog before the request; onNext closes it, and onError leaves it to
        // the base subscriber's error handling.
        showDialog();
        addSubscribe(Api.getInstance2().refundDeposit(getCurrentUser().getPhone(), returnReason)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<CheckUserInfo>>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // After the base error handling, shows the exception message as a toast.
                        showToast(throwable.getMessage());
                    }

                    @Override
                    public void onNext(Result<CheckUserInfo> checkUserInfoResult) {
                        closeDialog();
                        // Any status other than "10000" or "10100" only closes the dialog and
                        // leaves the screen open.
                        if ("10000".equals(checkUserInfoResult.getStatus())) {
                            // Posts a plain empty String, so only EventBus subscribers that take a
                            // String event receive it.
                            EventBus.getDefault().post("");
                            finish();
                        } else if ("10100".equals(checkUserInfoResult.getStatus())) {
                            // The confirm button opens the contact-phone dialog; the cancel button
                            // has no listener.
                            CommonDialogUtil.showDialog(AccountReturnDepositActivity.this, getString(R.string.wm_tip), checkUserInfoResult.getMsg(), getString(R.string.wm_call_customer_service), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showContactPhoneDialog("");
                                }
                            }, getString(R.string.wm_cancel), null);
                        }
                    }
                }));
    }

    @Override
    public void onItemClick(int viewType, View view, int position) {
        for (int i = 0; i < mDatas.size(); i++) {
            if (i == position) {
                mDatas.get(i).setSelect(!mDatas.get(i).isSelect());
                returnReason = mDatas.get(i).isSelect() ? mDatas.get(i).getReason() : "";
            } else {
                mDatas.get(i).setSelect(false);
            }
        }

        // Logs the tapped reason's text even when the tap deselected it.
        Map<String, String> map = new HashMap<>();
        map.put("refund deposit", mDatas.get(position).getReason());
        WMAnalyticsUtils.onEvent("3029004", map);

        mAdapter.notifyDataSetChanged();
    }
}
