/*
 * A sheet that lists location search results so the user can pick a route start, end or waypoint,
 * and reports the pick or a cancel as an EventBus RouteSelectUIEvent. The constructor inflates the
 * layout, starts the slide-in and wires the RecyclerView, and setData then sets pointType, the
 * title and the list. pointType is the shared state that decides both the title and the event code
 * a pick or cancel carries, so setData must run before the user can interact. A pick and a cancel
 * both post their event first and then dismiss the window.
 */
package com.wm.evcos.ui.view.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.wm.evcos.pojo.LocationItem;
import com.wm.evcos.pojo.RoutePointInfo;
import com.wm.evcos.pojo.event.RouteSelectUIEvent;
import com.wm.evcos.ui.adapter.EvcosSelectPointPopupWindowAdapter;
import com.wm.evcos.ui.base.BasePopupWidowWithLoading;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.Loadingdialog;
import com.wm.getngo.ui.view.recycleview.LinearItemDecoration;
import com.wm.getngo.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 路线规划 选点列表 弹窗
 */
public class RouteSelectPointPopupWindow extends BasePopupWidowWithLoading implements View.OnClickListener {

    private Loadingdialog dialog;
    private LinearLayout llPoplayout;
    private TextView tvTitle;
    private TextView tvCancel;
    private RecyclerView rvList;
    private EvcosSelectPointPopupWindowAdapter mAdapter;

    // 1：起点 2：终点 3：途经点
    private int pointType = 1;

    public RouteSelectPointPopupWindow(Context activity) {
        super(activity);
        LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popWinView = LayoutInflater.from(activity).inflate(R.layout.evcos_view_route_select_popupwindows, null);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0x00000000)); //点击外部空白区域，退出当前popwindow
        this.setFocusable(true);//是否获取焦点，默认否
        this.setOutsideTouchable(true);
        this.setContentView(popWinView);
        init(popWinView);
    }

    /**
     * mContext is inherited from BasePopupWidowWithLoading and must already be set by the super
     * constructor when this runs.
     */
    private void init(View popView) {
        llPoplayout = (LinearLayout) popView.findViewById(R.id.ll_popup);
        // The slide-in is started only here, once per instance; nothing in this class restarts it
        // when the window is shown again.
        Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in);
        llPoplayout.startAnimation(anim);
        tvTitle = (TextView) popView.findViewById(R.id.tv_title);
        tvCancel = (TextView) popView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        rvList = (RecyclerView) popView.findViewById(R.id.rv_list);

        initRecyclerView();
    }

    private void initRecyclerView() {
        int divider = mContext.getResources().getDimensionPixelSize(R.dimen.app_line_height);
        LinearItemDecoration linearItemDecoration = new LinearItemDecoration.Builder(mContext).colorRes(R.color.app_line_color3).dividerSize(divider).build();
        rvList.addItemDecoration(linearItemDecoration);

        mAdapter = new EvcosSelectPointPopupWindowAdapter(mContext);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvList.setLayoutManager(layoutManager);
        rvList.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new EvcosSelectPointPopupWindowAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RoutePointInfo data) {
                // A null item is ignored and the window stays open.
                if (data == null) {
                    return;
                }

                RouteSelectUIEvent event = new RouteSelectUIEvent();
                // Any pointType other than 1 or 2 is treated as a waypoint; for example, 3 gives
                // SELECT_POINT.
                if (pointType == 1) {
                    event.mEventCode = RouteSelectUIEvent.SELECT_START;
                } else if (pointType == 2) {
                    event.mEventCode = RouteSelectUIEvent.SELECT_END;
                } else {
                    event.mEventCode = RouteSelectUIEvent.SELECT_POINT;
                }
                event.mBundle = new Bundle();
                // The chosen RoutePointInfo travels as a Parcelable under DATA_EXTEND_KEY, while
                // the cancel event uses the same key for an int.
                event.mBundle.putParcelable(RouteSelectUIEvent.DATA_EXTEND_KEY, data);
                EventBus.getDefault().post(event);

                dismissPopupWindow();
            }
        });
    }

    /**
     * places may be null or empty, which empties the list; the adapter's previous contents are
     * replaced in every case.
     */
    public void setData(int pointType, List<LocationItem> places) {
        this.pointType = pointType;
        initUi();

        handleSearchLocationResult(places);
    }

    private void initUi() {
        if (pointType == 1) {
            tvTitle.setText(R.string.evcos_route_select_start_point);
        } else if (pointType == 2) {
            tvTitle.setText(R.string.evcos_route_select_end_point);
        } else {
            tvTitle.setText("请选择途经点");
        }
    }

    @Override
    public void onClick(View v) {
        // 点击了取消按钮
        if (v.getId() == R.id.tv_cancel) {
            clickCancelBtn();
        }
    }

    /**
     * The cancel event carries pointType as an int, so the receiver can tell which point's
     * selection was abandoned.
     */
    public void clickCancelBtn() {
        RouteSelectUIEvent event = new RouteSelectUIEvent();
        event.mEventCode = RouteSelectUIEvent.SELECT_CANCEL;
        Bundle bundle = new Bundle();
        bundle.putInt(RouteSelectUIEvent.DATA_EXTEND_KEY, pointType);
        event.mBundle = bundle;
        EventBus.getDefault().post(event);

        dismissPopupWindow();
    }

    public void dismissPopupWindow() {
        dismiss();
        // Clearing the panel's animation after dismiss stops any slide-in that has not finished.
        llPoplayout.clearAnimation();
    }

    /**
     * Turns each LocationItem into a RoutePointInfo tagged TYPE_SEARCH_LOCATION, keeping their
     * order. Every item needs a non-null location, since its lat and lng are read directly.
     */
    private void handleSearchLocationResult(List<LocationItem> datas) {
        List<RoutePointInfo> mListString = new ArrayList<>();
        if (datas == null || AppUtils.listIsEmpty(datas)) {
            mAdapter.setData(mListString);
        } else {
            for (int i = 0; i < datas.size(); i++) {
                LocationItem item = datas.get(i);
                RoutePointInfo routePointData = new RoutePointInfo();
                routePointData.type = RoutePointInfo.TYPE_SEARCH_LOCATION;
                routePointData.name = item.name;
                routePointData.address = item.address;
                routePointData.latLng = new LatLng(item.location.lat, item.location.lng);
                mListString.add(routePointData);
            }

            mAdapter.setData(mListString);
        }
    }
}
