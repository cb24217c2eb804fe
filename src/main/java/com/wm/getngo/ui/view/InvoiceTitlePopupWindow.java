/*
 * Lists enterprise matches in a RecyclerView inside a non-focusable popup. The caller builds it
 * once and calls refreshDatas as results change; a tap dismisses the popup and hands the tapped
 * entry to the listener, and outside touches also close it.
 */
package com.wm.getngo.ui.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.view.dialog.util.ScreenUtil;
import com.wm.getngo.R;
import com.wm.getngo.pojo.InvoiceTitle;
import com.wm.getngo.ui.adapter.InvoiceTitleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down of enterprise names found for the typed invoice title; picking one reports it and
 * closes the list. The list is as wide as the screen less left on each side.
 */
public class InvoiceTitlePopupWindow extends PopupWindow {

    private final InvoiceTitleAdapter mAdapter;
    private OnInvoiceItemClickListener mListener;

    public InvoiceTitlePopupWindow(Activity activity, int left, List<InvoiceTitle.EnterprisesBean> datas) {
        // Width example: a 1080-pixel screen with left 40 gives 1000 pixels. This three-argument
        // constructor leaves the popup unfocusable, so the field being typed in keeps focus.
        super(LayoutInflater.from(activity).inflate(R.layout.wm_popup_invoice_title, null),
                ScreenUtil.getScreenWidth(activity) - 2 * left, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = getContentView().findViewById(R.id.rv_invoice_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter gets its own copy of the list, so later changes to the caller's list don't
        // reach the rows until refreshDatas is called.
        mAdapter = new InvoiceTitleAdapter(new ArrayList<>(datas));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener((viewId, view, position) -> {
            dismiss();
            if (mListener != null) {
                // The entry is read from the adapter by position, so it reflects the latest data
                // passed to refreshDatas.
                mListener.onInvoiceItemClick(mAdapter.getItem(position));
            }
        });
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable());
    }

    public void refreshDatas(List<InvoiceTitle.EnterprisesBean> datas) {
        mAdapter.setNewData(new ArrayList<>(datas));
    }

    public void setOnItemClickListener(OnInvoiceItemClickListener listener) {
        mListener = listener;
    }

    public interface OnInvoiceItemClickListener {
        void onInvoiceItemClick(InvoiceTitle.EnterprisesBean data);
    }
}
