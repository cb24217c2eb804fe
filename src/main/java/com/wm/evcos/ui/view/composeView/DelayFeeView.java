/*
 * List view for a station's time-based fee entries, built from a layout whose root element is this
 * class. Callers obtain it through newInstance, onFinishInflate wires a vertical RecyclerView with
 * divider lines and an adapter, and setData hands the fee list to that adapter.
 */
package com.wm.evcos.ui.view.composeView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wm.evcos.pojo.ChargerStationDetail;
import com.wm.evcos.ui.adapter.EvcosDelayFeeAdapter;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.recycleview.LinearItemDecoration;

import java.util.List;

public class DelayFeeView extends LinearLayout {
    private RecyclerView rvDelayFee;
    private EvcosDelayFeeAdapter mAdapter;

    public DelayFeeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public static DelayFeeView newInstance(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates with no parent, so the root's layout_ attributes are not applied; the cast
        // requires the layout's root element to be DelayFeeView.
        return (DelayFeeView) inflater.inflate(R.layout.evcos_dialog_delay_fee, null);
    }

    public static DelayFeeView newInstance(ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // The parent only supplies context and layout params; attachToRoot is false, so the caller
        // must add the returned view itself.
        return (DelayFeeView) inflater.inflate(R.layout.evcos_dialog_delay_fee, viewGroup, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the layout's children exist, so the RecyclerView lookup and setup happen here
        // rather than in the constructor.
        rvDelayFee = findViewById(R.id.rv_delay_fee);
        initRecyclerView();

    }

    private void initRecyclerView(){
        LinearItemDecoration itemDecoration = new LinearItemDecoration.Builder(getContext())
                .colorRes(R.color.app_line_color3)
                .dividerSize(getResources().getDimensionPixelSize(R.dimen.app_line_height))
                .build();
        rvDelayFee.addItemDecoration(itemDecoration);
        mAdapter = new EvcosDelayFeeAdapter(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvDelayFee.setLayoutManager(layoutManager);
        rvDelayFee.setAdapter(mAdapter);
    }

    /**
     * Delegates straight to the adapter created in initRecyclerView, so it needs inflation to have
     * finished first.
     */
    public void setData(List<ChargerStationDetail.TimeFee> timeFeeList){
        mAdapter.setData(timeFeeList);
    }

}
