/*
 * Shows the saved search history as a wrap-around row of tappable labels, plus a clear-all icon
 * and an entry to route search. showSearchHistoryUI reads the list from SearchHistoryUtil and
 * rebuilds the labels. Each label is tagged with its HistoryItem, so its click handler can report
 * the full name to the registered listener. updateSearchHistory only writes to storage, so the
 * labels change on the next showSearchHistoryUI call. Clearing goes through a confirmation dialog
 * before storage and labels are wiped.
 */
package com.wm.evcos.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.view.dialog.CommonDialogUtil;
import com.wm.evcos.ui.viewcomponent.FlowLayout;
import com.wm.evcos.util.SearchHistoryUtil;
import com.wm.getngo.R;

import java.util.List;

/**
 * 搜索历史记录
 */
public class SearchHistoryView extends LinearLayout implements View.OnClickListener {
    /**
     * Created in init, so it exists before any public method runs; it is the storage the labels
     * are built from.
     */
    private SearchHistoryUtil mSearchHistoryUtil;
    private ImageView ivDelete;
    private FlowLayout flHistory;
    private RelativeLayout rlRouterSearch;
    private RelativeLayout rlHistoryTitle;
    private OnHistoryItemClicKListener mOnHistoryItemClicKListener;

    /**
     * Labels longer than this many characters are cut: a 15-character name shows its first 12
     * characters plus "...", while a 12-character name shows unchanged.
     */
    private int maxNameLength = 12;

    public SearchHistoryView(Context context) {
        this(context, null);
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as root, so the layout's children become direct children of this
        // view.
        inflater.inflate(R.layout.evcos_view_search_history, this);
        mSearchHistoryUtil = new SearchHistoryUtil(getContext());
    }

    /**
     * Child views are looked up only here, so showSearchHistoryUI and the click handlers need
     * inflation to have finished before they run.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rlHistoryTitle = findViewById(R.id.rl_history_title);
        ivDelete = findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(this);
        flHistory = findViewById(R.id.layout_flowlayout_history);
        rlRouterSearch = findViewById(R.id.rl_router_search);
        rlRouterSearch.setOnClickListener(this);
    }

    public void showSearchHistoryUI() {
        // Clearing first keeps repeated calls from stacking duplicate labels.
        flHistory.removeAllViews();
        List<SearchHistoryUtil.HistoryItem> searchHistory = mSearchHistoryUtil.getSearchHistory();
        // With a null or empty history the title row is hidden and no labels are added.
        if (searchHistory == null || searchHistory.size() == 0) {
            rlHistoryTitle.setVisibility(GONE);
            return;
        }
        rlHistoryTitle.setVisibility(VISIBLE);
        int position = 0;
        for (; position < searchHistory.size(); position++) {
            SearchHistoryUtil.HistoryItem mHistoryItem = searchHistory.get(position);
            TextView textView = new TextView(getContext());
            // The tag carries the HistoryItem so the click handler can read the untruncated name
            // later.
            textView.setTag(mHistoryItem);
            addSearchHistoryItem(mHistoryItem.mName, textView);
        }
    }

    /**
     * Writes to storage only; call showSearchHistoryUI afterwards to see the change on screen.
     */
    public void updateSearchHistory(String historyItem) {
        mSearchHistoryUtil.addOrUpadateHistory(historyItem);
    }

    public void setOnHistoryItemClicKListener(OnHistoryItemClicKListener onHistoryItemClicKListener) {
        mOnHistoryItemClicKListener = onHistoryItemClicKListener;
    }

    /**
     * Styles the given TextView as a label with dimension-based padding and margins, sets its
     * possibly truncated text, wires its click, and appends it to the flow layout.
     */
    private void addSearchHistoryItem(final String name, TextView textView) {
        textView.setTextColor(getContext().getResources().getColor(R.color.getngo_616161));
        textView.setBackgroundResource(R.drawable.evcos_selector_search_history_item_bg);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int px14 = getContext().getResources().getDimensionPixelSize(R.dimen.wm_x14);
        int px12 = getContext().getResources().getDimensionPixelSize(R.dimen.wm_x12);
        int px32 = getContext().getResources().getDimensionPixelSize(R.dimen.wm_x32);
        textView.setPadding(px32, px12, px32, px14);
        FlowLayout.LayoutParams flParams = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        flParams.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.wm_x24);
        flParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.wm_x12);
        flParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.wm_x12);
        textView.setText(name.length() > maxNameLength ? name.substring(0, maxNameLength) + "..." : name);
        textView.setLayoutParams(flParams);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item back from the tag, so the listener gets the full stored name, not
                // the shortened display text.
                SearchHistoryUtil.HistoryItem historyItem = (SearchHistoryUtil.HistoryItem) v.getTag();
                // Without a registered listener, taps on labels do nothing.
                if (mOnHistoryItemClicKListener != null) {
                    mOnHistoryItemClicKListener.onHistoryItemClicKListener(historyItem.mName);
                }
            }
        });
        flHistory.addView(textView);
    }

    @Override
    public void onClick(View v) {
        // Only the delete icon and the route-search row register this view as their click
        // listener.
        switch (v.getId()) {
            case R.id.iv_delete:
                deleteAllSearchHistory();
                break;
            case R.id.rl_router_search:
                clickRouterSearch();
                break;
        }
    }

    /**
     * 点击线路搜索陪同站点搜索
     */
    private void clickRouterSearch() {
        ARouter.getInstance().build("/evcos/RoutePointSelectActivity").navigation();
    }

    private void deleteAllSearchHistory() {
        // Nothing is deleted until the user confirms; the cancel handler is empty, so cancelling
        // leaves the history as it is.
        CommonDialogUtil.showCustomDialog(getContext(), getResources().getString(R.string.evcos_promption),
                getResources().getString(R.string.evcos_search_history_delete_tip), getResources().getString(R.string.evcos_confirm), getResources().getString(R.string.evcos_cancel), new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mSearchHistoryUtil.deleteAllHistoryItem();
                        // Storage, labels and title are cleared together, so the view matches the
                        // emptied history without another showSearchHistoryUI call.
                        flHistory.removeAllViews();
                        rlHistoryTitle.setVisibility(GONE);
                    }
                }, new OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });
    }

    /**
     * Implemented by the host to act on the name of a tapped history item.
     */
    public interface OnHistoryItemClicKListener {
        void onHistoryItemClicKListener(String historyName);
    }
}
