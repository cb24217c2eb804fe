/*
 * Shows place search results in a list that grows in batches. setData empties the adapter, appends
 * the first LOCATION_INIT_NUM places and calls showUi. showUi hides the whole section when there
 * are no places, and otherwise shows a "more" row labelled with how many places are still hidden.
 * Tapping that row appends every remaining place. The adapter is built in onFinishInflate, so
 * setData works only after inflation. Tapping a place posts an ImmediateSearchEvent with its
 * coordinates on the default EventBus and finishes the activity passed to setmBaseActivity, which
 * must be set before results with hidden places are shown or a place is tapped.
 */
package com.wm.travel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.wm.evcos.pojo.LocationItem;
import com.wm.evcos.pojo.SearchResultData;
import com.wm.getngo.R;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.recycleview.LinearItemDecoration;
import com.wm.travel.model.ImmediateSearchEvent;
import com.wm.travel.ui.adapter.ImmediateSearchLocationAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 立即用车搜索历史结果
 */

public class ImmediateSearchResultView extends LinearLayout implements View.OnClickListener {
    private LinearLayout llLocation;
    private RecyclerView recyclerViewLocation;
    /**
     * The adapter holds only the places shown so far, so its size is also the index where the next
     * batch starts in places.
     */
    private ImmediateSearchLocationAdapter mLocationAdapter;
    private LinearLayout llLocationMore;
    private TextView tvLocationMore;
    /**
     * Full result set; the adapter shows a prefix of places.
     */
    private SearchResultData mSearchResultData;
    /**
     * Used both for the more label's format string and to close the screen after a place is
     * picked.
     */
    private BaseNewActivity mBaseActivity;

    /**
     * Size of the first batch; setData passes it to addMoreLocationDataes.
     */
    private int LOCATION_INIT_NUM = 3;  //位置等数据初始显示条数
    public ImmediateSearchResultView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ImmediateSearchResultView(Context context) {
        this(context, null);
    }

    public ImmediateSearchResultView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.immediate_view_search_history_result, this);

    }

    public void setData(SearchResultData searchResultData) {
        // Clearing first resets the shown count to zero, so the first batch always starts at index
        // 0 of the new data.
        mLocationAdapter.clearDataes();
        mSearchResultData = searchResultData;

        addMoreLocationDataes(LOCATION_INIT_NUM);

        showUi();
    }

    private void showUi() {
        // Null data, null places and an empty list all hide the whole location section.
        if (mSearchResultData == null || mSearchResultData.places == null ||
                mSearchResultData.places.size() == 0) {
            llLocation.setVisibility(GONE);
        } else {
            llLocation.setVisibility(VISIBLE);

            int currentSize = mLocationAdapter.getDataSize();
            int totalSize = mSearchResultData.places.size();
            // Example: 10 places with 3 shown formats the label with 7; once all 10 are shown the
            // more row is hidden.
            if(totalSize > currentSize) {
                tvLocationMore.setText(String.format(mBaseActivity.getString(R.string.evcos_search_result_more),totalSize-currentSize));
                llLocationMore.setVisibility(VISIBLE);
            } else {
                llLocationMore.setVisibility(GONE);
            }
        }
    }

    /**
     * maxNum of -1 means add every remaining place; otherwise the batch is the smaller of the
     * remaining count and maxNum.
     */
    private void addMoreLocationDataes(int maxNum) {
        if (mSearchResultData != null && mSearchResultData.places != null &&
                mSearchResultData.places.size() != 0) {
            int currentSize = mLocationAdapter.getDataSize();
            int totalSize = mSearchResultData.places.size();
            if(totalSize > currentSize) {
                int addNum;
                if(maxNum == -1) {
                    addNum = totalSize-currentSize;
                } else {
                    // Example: 5 places with 3 shown and maxNum 3 gives addNum 2, so subList(3, 5)
                    // is appended.
                    addNum = (totalSize-currentSize)<maxNum?(totalSize-currentSize):maxNum;
                }
                // The end index currentSize + addNum never exceeds totalSize, so subList stays in
                // range.
                List<LocationItem> addData = mSearchResultData.places.subList(currentSize,currentSize+addNum);
                mLocationAdapter.appendDataes(addData);
            }
        }
    }

    public void setmBaseActivity(BaseNewActivity baseActivity) {
        mBaseActivity = baseActivity;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        llLocation = (LinearLayout) findViewById(R.id.ll_location);
        recyclerViewLocation = (RecyclerView) findViewById(R.id.rv_location);
        // The adapter is created here, before any setData call can clear or append to it.
        initLocationRecyclerView();

        tvLocationMore = (TextView) findViewById(R.id.tv_location_more);
        llLocationMore = (LinearLayout) findViewById(R.id.ll_location_more);
        // The more row is routed to onClick below.
        llLocationMore.setOnClickListener(this);
    }

    private void initLocationRecyclerView() {
        LinearItemDecoration decoration = new LinearItemDecoration.Builder(getContext())
                .colorRes(R.color.app_line_color5)
                .dividerSize(getContext().getResources().getDimensionPixelSize(R.dimen.wm_x2))
                .build();
        recyclerViewLocation.addItemDecoration(decoration);

        mLocationAdapter = new ImmediateSearchLocationAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerViewLocation.setLayoutManager(layoutManager);
        recyclerViewLocation.setAdapter(mLocationAdapter);

        mLocationAdapter.setOnItemClickListener(new ImmediateSearchLocationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(LocationItem data) {
                if(data != null) {
                    // A Baidu LatLng is built from the item's location fields for the event.
                    LatLng latLng = new LatLng(data.location.lat,data.location.lng);
                    // The event is posted before the activity is finished.
                    EventBus.getDefault().post(new ImmediateSearchEvent(latLng));
                    mBaseActivity.finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_location_more:
                // Passing -1 reveals all remaining places, after which showUi hides the more row
                // because the shown count equals the total.
                addMoreLocationDataes(-1);
                showUi();
                break;


            default:
                break;
        }
    }
}
