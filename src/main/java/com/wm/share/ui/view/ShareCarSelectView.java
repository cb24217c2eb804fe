/*
 * Shows a horizontal, page-snapping list of vehicles and handles taps that the adapter reports
 * back through the ExemptCompensateClick callback. showView refills the one list the adapter holds
 * and redraws it. The side buttons scroll one card either way, and the third button toggles a
 * per-vehicle flag and redraws.
 */
package com.wm.share.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.wm.getngo.R;
import com.wm.getngo.pojo.ShareVehicleInfo;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.wm.share.ui.adapter.SelectCarAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选车界面
 */
public class ShareCarSelectView extends LinearLayout implements View.OnClickListener, SelectCarAdapter.ExemptCompensateClick {
    private RecyclerView mRvCarList;

    private SelectCarAdapter mAdapter;
    /**
     * The adapter receives this same list instance, so showView clears and refills it in place
     * instead of assigning a new list.
     */
    private List<ShareVehicleInfo> mDatas = new ArrayList<>();

    private Context mContext;

    public ShareCarSelectView(Context context) {
        this(context, null);
    }

    public ShareCarSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareCarSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater mInflater =  (LayoutInflater)context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.share_select_list, this);

        initView();
    }




    /**
     * 初始化组件
     */
    protected void initView() {
        mRvCarList = (RecyclerView) findViewById(R.id.rv_car_list);

        mAdapter = new SelectCarAdapter(mContext, mDatas, this);

        LinearLayoutManager manager = new LinearLayoutManager(mContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvCarList.setLayoutManager(manager);

        SnapHelper snapHelper = new LinearSnapHelper();
        //按页滑动
        snapHelper = new PagerSnapHelper();
        // Only the PagerSnapHelper is attached, so each fling stops on a single card.
        snapHelper.attachToRecyclerView(mRvCarList);
        mRvCarList.setAdapter(mAdapter);
    }

    /**
     * 刷新车辆列表
     */
    public void showView(List<ShareVehicleInfo> mlist) {
        mDatas.clear();
        mDatas.addAll(mlist);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onClick(View v, int postion) {
        switch (v.getId()) {
            case R.id.ll_left_more:
                WMAnalyticsUtils.onEvent("06001006");
                // Scrolling to the tapped position minus or plus one moves a single card left or
                // right; both directions log the same analytics event.
                mRvCarList.smoothScrollToPosition(postion - 1);
                break;
            case R.id.ll_right_more:
                WMAnalyticsUtils.onEvent("06001006");
                mRvCarList.smoothScrollToPosition(postion + 1);
                break;
            case R.id.tv_exempt_compensate:
                WMAnalyticsUtils.onEvent("06001007");
                //展示及收起
                mDatas.get(postion).isExemptCompensateClick = !mDatas.get(postion).isExemptCompensateClick;
                mAdapter.notifyDataSetChanged();
                break;
        }
    }
}
