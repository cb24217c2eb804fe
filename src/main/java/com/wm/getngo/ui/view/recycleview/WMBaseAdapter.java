/*
 * Adapts BaseQuickAdapter so that subclasses bind one row at a time through fillData, while
 * callers get click callbacks carrying a list id or a view id. convert turns the holder's layout
 * position into a data index. The two listener interfaces supply default bridges from the
 * library's callback signatures to the simpler ones. The click bridge reads mRecyclerViewId from
 * the adapter that fired the event.
 */
package com.wm.getngo.ui.view.recycleview;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * The app's list adapter: one row layout, rows bound by fillData with the row's index in the data
 * (headers not counted), item clicks reported with the clicked view's id.
 */
public abstract class WMBaseAdapter<T> extends BaseQuickAdapter<T, BaseViewHolder> {

    /** Id of the list this adapter serves; item clicks report it instead of the row's id when set. */
    private int mRecyclerViewId;

    public WMBaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    public WMBaseAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, T item) {
        // Layout positions count header views, so subtracting getHeaderLayoutCount gives the data
        // index; with two headers, the row at layout position 5 is item 3.
        fillData(helper, helper.getLayoutPosition() - getHeaderLayoutCount(), item);
    }

    protected abstract void fillData(BaseViewHolder helper, int position, T item);

    public void setRecyclerView(int recyclerViewId) {
        mRecyclerViewId = recyclerViewId;
    }

    /**
     * The parameter is narrowed to the WM interface, whose only abstract method takes the id, view
     * and index. A lambda passed here therefore implements that method, and the default bridge
     * forwards the library's calls to it.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        super.setOnItemClickListener(listener);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener);
    }

    /**
     * Item click: the id of the list set by setRecyclerView (else of the clicked row view), the view
     * and the row's data index.
     */
    public interface OnItemClickListener extends BaseQuickAdapter.OnItemClickListener {
        void onItemClick(int viewId, View view, int position);

        @Override
        default void onItemClick(BaseQuickAdapter adapter, View view, int position) {
            // 0 means no list id was set, so the clicked view's own id is reported instead; an
            // adapter of another type also gives 0.
            int listId = adapter instanceof WMBaseAdapter ? ((WMBaseAdapter<?>) adapter).mRecyclerViewId : 0;
            onItemClick(listId != 0 ? listId : view.getId(), view, position);
        }
    }

    /**
     * Item long click; the long click is always consumed.
     */
    public interface OnItemLongClickListener extends BaseQuickAdapter.OnItemLongClickListener {
        void onItemLongClick(int viewId, View view, int position);

        @Override
        default boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            // Unlike item clicks, long clicks report the row view's id and ignore the id set by
            // setRecyclerView.
            onItemLongClick(view.getId(), view, position);
            return true;
        }
    }
}
