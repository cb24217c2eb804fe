/*
 * Builds a two-tab list of stations around one map point, with a nearby panel and a saved panel
 * sharing one container. Both panels get the position and search flag from the intent before they
 * are added. httpGetData loads only the nearby panel, using the current sort type, and the saved
 * panel loads once, when it is first shown. A popup built on first use changes mStationType, which
 * updates the type label and reloads the nearby list; the popup is reopened with the current type
 * marked.
 */
package com.wm.evcos.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.mapapi.model.LatLng;
import com.wm.evcos.model.StationListType;
import com.wm.evcos.ui.view.MySaveStationView;
import com.wm.evcos.ui.view.NearbyStationView;
import com.wm.evcos.ui.view.popupwindow.StationListTypePopupWindow;
import com.wm.getngo.R;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;

/**
 * The station list (MainTopSearchView's list button: extras "evcosPostion", the point the list is
 * around, and "evcosPostionSearchFlag", true when that point is a search marker). Two tabs: the
 * stations near the point (NearbyStationView, sorted by the type chosen in
 * StationListTypePopupWindow, distance first at the start) and the user's saved stations
 * (MySaveStationView, loaded when the tab is first shown).
 */
@Route(path = "/evcos/EvcosStationListActivity")
public class EvcosStationListActivity extends BaseNewActivity implements View.OnClickListener {

    private LatLng mPosition;
    private boolean mIsSearch;
    /**
     * The current sort type of the nearby list. It starts at distance first, and both the label
     * text and every nearby request read it.
     */
    private String mStationType = StationListType.DISTANCE_FIRST;

    private TextView tvTabNearby, tvTabSaved, tvStationType;
    /**
     * The tab row; the sort popup is placed from its window position and height.
     */
    private View llTabs;
    private NearbyStationView mNearbyView;
    private MySaveStationView mSaveView;
    private StationListTypePopupWindow mTypePopupWindow;
    /**
     * True once the saved list has been requested; after that, tab switches only toggle
     * visibility.
     */
    private boolean mSaveLoaded;

    @Override
    protected int setContentViewId() {
        return R.layout.evcos_activity_station_list;
    }

    @Override
    protected void initVariable() {
        mPosition = getIntent().getParcelableExtra("evcosPostion");
        mIsSearch = getIntent().getBooleanExtra("evcosPostionSearchFlag", false);
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.evcos_station_list_title));
        titleBar.setOnClickLeftListener(v -> finish());
    }

    @Override
    protected void initView() {
        llTabs = findViewById(R.id.ll_station_list_tabs);
        tvTabNearby = findViewById(R.id.tv_tab_nearby);
        tvTabSaved = findViewById(R.id.tv_tab_saved);
        tvStationType = findViewById(R.id.tv_station_list_type);
        tvTabNearby.setOnClickListener(this);
        tvTabSaved.setOnClickListener(this);
        tvStationType.setOnClickListener(this);
        // The label shows the starting sort type before any data arrives, using the same lookup
        // the popup callback uses later.
        tvStationType.setText(StationListType.getStaticonLstTypeStrByType(this, mStationType));

        ViewGroup container = findViewById(R.id.fl_station_list);
        mNearbyView = NearbyStationView.newInstance(this);
        // Both panels get the point and the search flag before they are added and before any load
        // starts.
        mNearbyView.setmPosition(mPosition);
        mNearbyView.setmIsSearch(mIsSearch);
        container.addView(mNearbyView);
        mSaveView = MySaveStationView.newInstance(this);
        mSaveView.setmPosition(mPosition);
        mSaveView.setmIsSearch(mIsSearch);
        // The saved panel starts hidden, so the nearby tab is the one shown first.
        mSaveView.setVisibility(View.GONE);
        container.addView(mSaveView);
    }

    @Override
    protected void httpGetData() {
        // The first nearby load uses mStationType, which is still the distance-first default at
        // this point.
        mNearbyView.httpGetStationes(mStationType);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_tab_nearby || id == R.id.tv_tab_saved) {
            // Both tab ids go through showTab, with true for nearby and false for saved; the sort
            // label has its own branch.
            showTab(id == R.id.tv_tab_nearby);
        } else if (id == R.id.tv_station_list_type) {
            showTypePopupWindow();
        }
    }

    private void showTab(boolean nearby) {
        mNearbyView.setVisibility(nearby ? View.VISIBLE : View.GONE);
        mSaveView.setVisibility(nearby ? View.GONE : View.VISIBLE);
        // On the saved tab the sort label is INVISIBLE rather than GONE, so it keeps its space in
        // the layout but cannot be tapped.
        tvStationType.setVisibility(nearby ? View.VISIBLE : View.INVISIBLE);
        tvTabNearby.setTextColor(getResources().getColor(nearby ? R.color.getngo_0a0526 : R.color.getngo_616161));
        tvTabSaved.setTextColor(getResources().getColor(nearby ? R.color.getngo_616161 : R.color.getngo_0a0526));
        if (!nearby && !mSaveLoaded) {
            mSaveLoaded = true;
            mSaveView.httpGetMySaveStationes();
        }
    }

    /** The sort menu opens just below the tabs; a chosen type reloads the nearby list. */
    private void showTypePopupWindow() {
        // The popup is built on first use only, so its y offset is fixed then, at the bottom edge
        // of the tab row in window coordinates. For example, a row at y 200 with height 120 puts
        // the popup at 320.
        if (mTypePopupWindow == null) {
            int[] location = new int[2];
            llTabs.getLocationInWindow(location);
            // The offset is read when the popup is first opened, after layout, so getHeight
            // returns the laid-out height of the tab row.
            mTypePopupWindow = new StationListTypePopupWindow(this, location[1] + llTabs.getHeight());
            mTypePopupWindow.setmItemSelect(view -> {
                // Each popup item carries its sort type as a String tag. That tag becomes the new
                // current type, the label text and the argument of the reload.
                mStationType = (String) view.getTag();
                tvStationType.setText(StationListType.getStaticonLstTypeStrByType(this, mStationType));
                mNearbyView.httpGetStationes(mStationType);
            });
        }
        // The current type is marked every time the popup opens, because the same instance is
        // reused across openings.
        mTypePopupWindow.setmSelectItemTag(mStationType);
        mTypePopupWindow.show(llTabs);
    }
}
