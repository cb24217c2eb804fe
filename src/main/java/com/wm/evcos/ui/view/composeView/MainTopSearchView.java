/*
 * Top bar with three buttons, filter, search and station list, that also reports where their icons
 * sit on screen. Filter and search taps are broadcast as ChangeMainUIEvent codes on the default
 * EventBus, while the station-list tap opens the station list activity directly. onFinishInflate
 * binds the views, registers the click handler, and installs layout listeners that post each
 * icon's window position as an EvcosGuideLocationEvent. setmSearchMarkerManager is optional and
 * only changes which position the station list receives.
 */
package com.wm.evcos.ui.view.composeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.model.LatLng;
import com.wm.evcos.mapmarker.SearchMarkerManager;
import com.wm.evcos.pojo.ViewLocationInfo;
import com.wm.evcos.pojo.event.ChangeMainUIEvent;
import com.wm.evcos.pojo.event.EvcosGuideLocationEvent;
import com.wm.getngo.R;
import com.wm.getngo.util.DataUtil;

import org.greenrobot.eventbus.EventBus;

public class MainTopSearchView extends LinearLayout implements View.OnClickListener {
    private LinearLayout llFilter;
    private LinearLayout llStationList;
    private LinearLayout llSearchStation;
    private ImageView ivSearch;
    private ImageView ivStationList;
    private ImageView ivFilter;
    /**
     * Optional; when null or holding no marker, the station list falls back to the stored device
     * location.
     */
    private SearchMarkerManager mSearchMarkerManager;

    public MainTopSearchView(Context context) {
        this(context, null);
    }

    public MainTopSearchView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MainTopSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Children attach to this view, so onFinishInflate can find them.
        inflater.inflate(R.layout.evcos_view_main_top_search, this);
    }

    @Override
    protected void onFinishInflate() {
        // Binding and listener setup happen only here; the three position listeners must be
        // installed after the image views are found.
        super.onFinishInflate();
        llFilter = findViewById(R.id.ll_filter);
        llStationList = findViewById(R.id.ll_station_list);
        llSearchStation = findViewById(R.id.ll_search_station);
        ivSearch = findViewById(R.id.iv_search);
        ivStationList = findViewById(R.id.iv_station_list);
        ivFilter = findViewById(R.id.iv_filter);
        llFilter.setOnClickListener(this);
        llStationList.setOnClickListener(this);
        llSearchStation.setOnClickListener(this);
        initSearchPosition();
        initStationListPosition();
        initFilterPosition();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_filter) {
            clickFilter();
        } else if (id == R.id.ll_search_station) {
            clickSearchStation();
        } else if (id == R.id.ll_station_list) {
            clickStationList();
        }
    }

    private void clickFilter() {
        sendUpdateUIEvent(ChangeMainUIEvent.FILTER_BTN_CLICK);
    }

    public void setmSearchMarkerManager(SearchMarkerManager mSearchMarkerManager) {
        this.mSearchMarkerManager = mSearchMarkerManager;
    }

    private void clickStationList() {
        LatLng latLng;
        boolean serachFlag = false;
        // A placed search marker takes precedence over the device location: with a marker the
        // activity gets the marker position and flag true, without one it gets the DataUtil
        // location and flag false.
        if (mSearchMarkerManager != null && mSearchMarkerManager.getSearchMarker() != null){
            latLng = mSearchMarkerManager.getSearchMarker().getPosition();
            serachFlag = true;
        }else{
            latLng = new LatLng(DataUtil.getLocInfo().lat, DataUtil.getLocInfo().lng);
        }
        // Both extras are always set, so the receiving activity can tell a searched point from the
        // user's own location by the boolean.
        ARouter.getInstance().build("/evcos/EvcosStationListActivity")
                .withParcelable("evcosPostion", latLng)
                .withBoolean("evcosPostionSearchFlag", serachFlag)
                .navigation();
    }

    private void clickSearchStation() {
        sendUpdateUIEvent(ChangeMainUIEvent.SEARCH_BTN_CLICK);
    }

    private void clickRouterSearch() {
        ARouter.getInstance().build("/evcos/RoutePointSelectActivity").navigation();
    }

    /**
     * Subscribers tell the buttons apart only by mUpdateCode.
     */
    private void sendUpdateUIEvent(String updateCode){
        ChangeMainUIEvent event = new ChangeMainUIEvent();
        event.mUpdateCode = updateCode;
        EventBus.getDefault().post(event);
    }

    private void initSearchPosition(){
        // Fires on every layout change of the icon, so the position is re-sent whenever it moves
        // or resizes; post defers the read until the current layout pass has finished and
        // coordinates have settled.
        ivSearch.addOnLayoutChangeListener((view, i, i1, i2, i3, i4, i5, i6, i7) -> {
            ivSearch.post(() -> {
                int[] sl = new int[2];
                ivSearch.getLocationInWindow(sl);
                // Sends both window coordinates and parent-relative bounds; the first argument 3
                // identifies this icon, while the station-list and filter listeners use 4 and 5.
                EventBus.getDefault().post(new EvcosGuideLocationEvent(3, new ViewLocationInfo(sl[0],
                        sl[1], ivSearch.getLeft(), ivSearch.getTop(), ivSearch.getRight(),
                        ivSearch.getBottom(), ivSearch.getWidth(), ivSearch.getHeight())));
            });
        });
    }

    private void initStationListPosition(){
        // Same pattern as initSearchPosition, tagged 4 for the station-list icon.
        ivStationList.addOnLayoutChangeListener((view, i, i1, i2, i3, i4, i5, i6, i7) -> {
            ivStationList.post(() -> {
                int[] sl = new int[2];
                ivStationList.getLocationInWindow(sl);
                EventBus.getDefault().post(new EvcosGuideLocationEvent(4, new ViewLocationInfo(sl[0],
                        sl[1], ivStationList.getLeft(), ivStationList.getTop(), ivStationList.getRight(),
                        ivStationList.getBottom(), ivStationList.getWidth(), ivStationList.getHeight())));
            });
        });
    }

    private void initFilterPosition(){
        // Same pattern again, tagged 5 for the filter icon.
        ivFilter.addOnLayoutChangeListener((view, i, i1, i2, i3, i4, i5, i6, i7) -> {
            ivFilter.post(() -> {
                int[] sl = new int[2];
                ivFilter.getLocationInWindow(sl);
                EventBus.getDefault().post(new EvcosGuideLocationEvent(5, new ViewLocationInfo(sl[0],
                        sl[1], ivFilter.getLeft(), ivFilter.getTop(), ivFilter.getRight(),
                        ivFilter.getBottom(), ivFilter.getWidth(), ivFilter.getHeight())));
            });
        });
    }
}
