/*
 * Builds a full-width popup that lists invoice years from 2018 up to the year passed in, with that
 * year marked selected. On a tap, the installed listener clears every selection, marks the tapped
 * year, reports its year string and refreshes the adapter. The view is built in the constructor,
 * so setOnItemClickListener can be called right after construction.
 */
package com.wm.getngo.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wm.getngo.R;
import com.wm.getngo.pojo.YearInfo;
import com.wm.getngo.ui.adapter.InvoiceDateAdapter;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 发票年份选择弹窗
 */
public class CommonInvoiceDatePopupWindow extends PopupWindow {
    private Context mContext;

    private List<YearInfo> mDatas = new ArrayList<>();

    private InvoiceDateAdapter mAdapter;

    /**
     * The constructor replaces this before initViews reads it.
     */
    private int mDefualtYear = 2019;

    public interface OnDateItemClickListener {
        void onDateItemClick(String date);
    }

    public CommonInvoiceDatePopupWindow(Context context, int mSelectYear) {
        this.mContext = context;
        mDefualtYear = mSelectYear;
        initViews();
    }


    public void setOnItemClickListener(final OnDateItemClickListener listener) {
        // Passing null leaves any earlier adapter listener in place.
        if (listener != null) {
            mAdapter.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(int viewId, View view, int position) {
                    resetData();
                    mDatas.get(position).setSelect(true);
                    listener.onDateItemClick(mDatas.get(position).getYear());
                    mAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Clearing every flag first leaves exactly one year selected after a tap.
     */
    private void resetData() {
        for (YearInfo info : mDatas) {
            info.setSelect(false);
        }
    }

    private void initViews() {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        View view = LayoutInflater.from(mContext).inflate(R.layout.common_invoice_popupwindow, null);
        RecyclerView mRvDate = view.findViewById(R.id.rv_date);

        // A selected year of 2020 adds 2018, 2019 and 2020 and selects only 2020; a year below
        // 2018 leaves the list empty.
        for (int i = 2018; i <= mDefualtYear; i++) {
            mDatas.add(new YearInfo(String.valueOf(i), i == mDefualtYear ? true : false));
        }

        mAdapter = new InvoiceDateAdapter(mDatas);

        mRvDate.setLayoutManager(new LinearLayoutManager(mContext));
        mRvDate.setAdapter(mAdapter);
        setContentView(view);

        setOutsideTouchable(true);
        // On older Android versions a PopupWindow only reacts to outside touches when it has a
        // background, so an empty ColorDrawable is set alongside setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
    }
}
