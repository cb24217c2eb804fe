/*
 * Shows a confirmation page for cancelling a test-drive order and fetches nothing from the
 * network. The warning text depends on the cancelNum extra. Confirming only posts an
 * OrderCancelEvent on the default EventBus and closes the page, so the cancel request itself
 * belongs to whichever subscriber receives that event.
 */
package com.wm.drive.activity;

import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wm.getngo.R;
import com.wm.getngo.pojo.event.OrderCancelEvent;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;

import org.greenrobot.eventbus.EventBus;

/**
 * 试驾订单取消确认：cancelNum "1" 表示本次可免费取消；确认后由订单详情页取消订单。
 */
@Route(path = "/drive/DriveOrderCancelActivity")
public class DriveOrderCancelActivity extends BaseNewActivity {

    private String mCancelNum;

    @Override
    protected void initVariable() {
        // The extra may be absent and leave this null.
        mCancelNum = getIntent().getStringExtra("cancelNum");
    }

    @Override
    protected int setContentViewId() {
        return R.layout.drive_activity_order_cancel;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_order_cancel));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    /**
     * "1".equals also accepts a null mCancelNum: a missing or null extra, like any value other
     * than "1", shows the text about a cancellation fee.
     */
    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.tv_cancel_desc)).setText("1".equals(mCancelNum)
                ? "您还有免费取消机会，本次取消不收取费用，确定取消订单吗？"
                : "您的免费取消次数已用完，本次取消将收取违约金，确定取消订单吗？");
        findViewById(R.id.tv_confirm).setOnClickListener(v -> {
            EventBus.getDefault().post(new OrderCancelEvent());
            finish();
        });
        // Closes without posting, so the order stays as it is.
        findViewById(R.id.tv_cancel).setOnClickListener(v -> finish());
    }

    /**
     * Empty because the page needs no data.
     */
    @Override
    protected void httpGetData() {
    }
}
