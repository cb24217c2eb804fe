/*
 * Hosts two Day7_30View panels stacked in one container and switches between them with two tab
 * labels. The station id and type read in initVariable are passed to every load, so they must be
 * set before httpGetData or any tab tap. httpGetData loads only the 7-day panel. The 30-day panel
 * loads once, on the first tap of its tab.
 */
package com.wm.evcos.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.wm.evcos.ui.view.Day7_30View;
import com.wm.getngo.R;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;

/**
 * A station's recent charging (the station detail: extras "stationId", "evcosType"): the records
 * of the last 7 days, and of the last 30 days on the second tab (Day7_30View, loaded when its tab
 * is first shown).
 */
@Route(path = "/evcos/EvcosRecentChargingInformationActivity")
public class EvcosRecentChargingInformationActivity extends BaseNewActivity implements View.OnClickListener {

    private String mStationId;
    private String mEvcosType;

    private TextView tv7Days, tv30Days;
    private Day7_30View mDay7View, mDay30View;
    /**
     * Set on the first switch to the 30-day tab, so later switches back and forth only change
     * visibility and never request the 30-day data again.
     */
    private boolean mDay30Loaded;

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_recent_charging_info;
    }

    @Override
    protected void initVariable() {
        mStationId = getIntent().getStringExtra("stationId");
        mEvcosType = getIntent().getStringExtra("evcosType");
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.evcos_recent_charging_title));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        tv7Days = findViewById(R.id.tv_tab_7_days);
        tv30Days = findViewById(R.id.tv_tab_30_days);
        tv7Days.setOnClickListener(this);
        tv30Days.setOnClickListener(this);

        ViewGroup container = findViewById(R.id.fl_recent_charging);
        mDay7View = Day7_30View.newInstance(this);
        container.addView(mDay7View);
        mDay30View = Day7_30View.newInstance(this);
        // Both panels share the container and only one is visible at a time, starting with the
        // 7-day one.
        mDay30View.setVisibility(View.GONE);
        container.addView(mDay30View);
    }

    @Override
    protected void httpGetData() {
        // Only the 7-day range is requested here; the 30-day panel stays empty until onClick asks
        // for it.
        mDay7View.initViewDatas(mEvcosType, mStationId, 7);
    }

    @Override
    public void onClick(View v) {
        // Only the two tab labels have this listener, so any id other than the 7-day tab means the
        // 30-day tab. The chosen tab's label gets the first colour and the other label the second.
        boolean day7 = v.getId() == R.id.tv_tab_7_days;
        mDay7View.setVisibility(day7 ? View.VISIBLE : View.GONE);
        mDay30View.setVisibility(day7 ? View.GONE : View.VISIBLE);
        tv7Days.setTextColor(getResources().getColor(day7 ? R.color.getngo_0a0526 : R.color.getngo_616161));
        tv30Days.setTextColor(getResources().getColor(day7 ? R.color.getngo_616161 : R.color.getngo_0a0526));
        // The flag is set before the request, so a second tap on the 30-day tab cannot start a
        // second load.
        if (!day7 && !mDay30Loaded) {
            mDay30Loaded = true;
            mDay30View.initViewDatas(mEvcosType, mStationId, 30);
        }
    }
}
