/*
 * Wraps a RecyclerView with a linear layout manager inside a SwipeRefreshLayout and forwards list
 * features to a BaseQuickAdapter. The adapter is held twice: the RecyclerView uses it for display,
 * and mAdapter uses it for the forwarding calls. setAdapter must therefore come before any load,
 * click, header, footer or empty-view call, because those dereference mAdapter directly. A
 * touch-down on the list is reported to the optional OnTouchListener.
 */
package com.wm.getngo.ui.view.recycleview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * Pull-to-refresh list: a SwipeRefreshLayout around a vertical RecyclerView. Set the adapter
 * first; headers, footers, the empty view, load-more and item clicks go to it. A null refresh
 * listener switches pull-to-refresh off, a null load listener switches load-more off.
 */
public class WMRefreshView extends SwipeRefreshLayout {

    private final RecyclerView mRecyclerView;
    private BaseQuickAdapter mAdapter;
    private OnTouchListener mOnTouchListener;

    public WMRefreshView(Context context) {
        this(context, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    public WMRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(mRecyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Returning false lets the touch continue into the RecyclerView's own scrolling and
        // clicks. Only ACTION_DOWN is reported, so each gesture gives one call.
        mRecyclerView.setOnTouchListener((v, event) -> {
            if (mOnTouchListener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                mOnTouchListener.Touch();
            }
            return false;
        });
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setAdapter(BaseQuickAdapter adapter) {
        mAdapter = adapter;
        // Replacing the adapter later changes both the displayed list and the target of every
        // forwarding method.
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
        // SwipeRefreshLayout only starts the pull gesture while it is enabled. Passing null
        // therefore turns pulling off, and passing a listener turns it back on.
        setEnabled(listener != null);
    }

    public void setOnLoadListener(BaseQuickAdapter.RequestLoadMoreListener listener) {
        if (listener != null) {
            // The RecyclerView is passed so the adapter can detect when the list reaches its end
            // and call the listener for the next page.
            mAdapter.setOnLoadMoreListener(listener, mRecyclerView);
        } else {
            mAdapter.setEnableLoadMore(false);
        }
    }

    public void setOnItemClickListener(WMBaseAdapter.OnItemClickListener listener) {
        mAdapter.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(WMBaseAdapter.OnItemLongClickListener listener) {
        mAdapter.setOnItemLongClickListener(listener);
    }

    public void addHeaderView(View view) {
        mAdapter.addHeaderView(view);
    }

    public void addFooterView(View view) {
        mAdapter.addFooterView(view);
    }

    public void setEmptyView(View view) {
        mAdapter.setEmptyView(view);
    }

    /**
     * Ends the pull-to-refresh indicator and the pending load-more request.
     */
    public void refreshComplete() {
        setRefreshing(false);
        // Calling both lets a single completion call end whichever of the two requests, pull
        // refresh or load-more, was running.
        mAdapter.loadMoreComplete();
    }

    /**
     * No more pages to load.
     */
    public void loadEnd() {
        mAdapter.loadMoreEnd();
    }

    public void showRefresh() {
        setRefreshing(true);
    }

    public void setListViewTop() {
        // Jumps to the first row without animation.
        mRecyclerView.scrollToPosition(0);
    }

    public void isSetOverScrollMode(int overScrollMode) {
        mRecyclerView.setOverScrollMode(overScrollMode);
    }

    public void setmOnTouchListener(OnTouchListener listener) {
        mOnTouchListener = listener;
    }

    /**
     * Called when a touch on the list starts.
     */
    public interface OnTouchListener {
        void Touch();
    }
}
