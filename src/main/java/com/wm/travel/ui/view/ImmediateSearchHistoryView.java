/*
 * Shows the saved search names as tappable chips. The layout is inflated and the history util is
 * created in the constructor. The child views are looked up in onFinishInflate, which Android
 * calls when this view is inflated from XML, and every public method relies on those fields.
 * showSearchHistoryUI rebuilds the chips from storage, and tapping a chip hands the item's full
 * stored name to the registered listener. updateSearchHistory only writes to storage, so
 * showSearchHistoryUI has to run again before the change appears. The delete icon asks for
 * confirmation, then clears storage, removes the chips and hides the title row.
 */
package com.wm.travel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.view.dialog.CommonDialogUtil;
import com.wm.evcos.ui.viewcomponent.FlowLayout;
import com.wm.getngo.R;
import com.wm.travel.util.ImmediateSearchHistoryUtil;

import java.util.List;

/**
 * 立即用车搜索历史控件
 */

public class ImmediateSearchHistoryView extends LinearLayout implements View.OnClickListener {

    /**
     * Holds one TextView chip per history item; it is emptied at the start of each rebuild and
     * after a confirmed delete-all.
     */
    private FlowLayout flHistory;
    private ImmediateSearchHistoryUtil mSearchHistoryUtil;//搜索历史工具类
    private RelativeLayout rlHistoryTitle;
    private ImageView ivDelete;
    /**
     * Cut-off for chip text: a 15-character name shows its first 12 characters plus "...", while
     * the item in the tag keeps the full name.
     */
    private int MAX_NAME_LENGTH = 12;   //历史纪录最大显示字数

    /**
     * May stay null; chip taps are then ignored.
     */
    private OnHistoryItemClicKListener mOnHistoryItemClicKListener;

    /**
     * The other two constructors chain into this one, so init runs exactly once whichever
     * constructor is used.
     */
    public ImmediateSearchHistoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ImmediateSearchHistoryView(Context context) {
        this(context, null);
    }

    public ImmediateSearchHistoryView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root makes the layout's views children of this LinearLayout,
        // which is what lets onFinishInflate find them with findViewById.
        inflater.inflate(R.layout.immediate_view_search_history, this);

        mSearchHistoryUtil = new ImmediateSearchHistoryUtil(getContext());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The title row is shown only while there is at least one history item.
        rlHistoryTitle = (RelativeLayout) findViewById(R.id.rl_history_title);
        ivDelete = (ImageView) findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(this);
        flHistory = (FlowLayout) findViewById(R.id.layout_flowlayout_history);

    }

    public void showSearchHistoryUI() {
        // Clearing first keeps repeated calls from stacking duplicate chips.
        flHistory.removeAllViews();

        List<ImmediateSearchHistoryUtil.HistoryItem> historyList =
                mSearchHistoryUtil.getSearchHistory();
        // A null list and an empty list are treated the same: no chips and no title.
        if (historyList == null || historyList.size() == 0) {
            rlHistoryTitle.setVisibility(GONE);
        } else {
            rlHistoryTitle.setVisibility(VISIBLE);
            for (int i = 0; i < historyList.size(); i++) {
                ImmediateSearchHistoryUtil.HistoryItem item = historyList.get(i);
                TextView tv = new TextView(getContext());
                // The whole item goes into the tag so the click handler can recover the
                // untruncated name.
                tv.setTag(item);
                addSearchHistoryItem(item.mName, tv);
            }
        }
    }

    /**
     * 更新历史列表
     *
     * @param name 需要添加的name
     */
    public void updateSearchHistory(String name) {
        // Only storage changes here; the visible chips stay as they are until showSearchHistoryUI
        // is called.
        mSearchHistoryUtil.addOrUpadateHistory(name);
    }

    public void setOnHistoryItemClicKListener(OnHistoryItemClicKListener listener) {
        mOnHistoryItemClicKListener = listener;
    }


    private void addSearchHistoryItem(String name, TextView historyItem) {
        historyItem.setTextColor(getContext().getResources().getColor(R.color.getngo_616161));
        historyItem.setBackgroundResource(R.drawable.evcos_selector_search_history_item_bg);
        historyItem.setGravity(Gravity.CENTER);
        historyItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int itemVerticalPadding = getContext().getResources().getDimensionPixelSize(R.dimen.wm_x14);
        int itemTopPadding = getContext().getResources().getDimensionPixelSize(R.dimen.wm_x12);
        int itemHorizontalPadding = getContext().getResources().getDimensionPixelSize(R.dimen.wm_x32);
        // setPadding takes left, top, right, bottom, so both sides share one dimen and top and
        // bottom come from different ones.
        historyItem.setPadding(itemHorizontalPadding, itemTopPadding, itemHorizontalPadding, itemVerticalPadding);
        // FlowLayout's own LayoutParams type is used so the margins below are honoured by the flow
        // container.
        FlowLayout.LayoutParams markerParams = new FlowLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        markerParams.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.wm_x24);
        markerParams.topMargin = getContext().getResources().getDimensionPixelSize(R.dimen.wm_x12);
        markerParams.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.wm_x12);
        //1、超过12个字截取12个字
        if (name.length() > MAX_NAME_LENGTH) {
            name = name.substring(0, MAX_NAME_LENGTH) + "...";
        }
        historyItem.setText(name);
        historyItem.setLayoutParams(markerParams);
        historyItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is read instead of using name because name may already hold the
                // truncated text.
                ImmediateSearchHistoryUtil.HistoryItem cityName = (ImmediateSearchHistoryUtil.HistoryItem) v.getTag();
                if (mOnHistoryItemClicKListener != null) {
                    mOnHistoryItemClicKListener.onHistoryItemClicKListener(cityName.mName);
                }
            }
        });
        this.flHistory.addView(historyItem);
    }

    @Override
    public void onClick(View view) {
        // Only the delete icon is registered with this listener; any other id is ignored.
        switch (view.getId()) {
            case R.id.iv_delete:
                deleteAllSearchHistory();
                break;
            default:
                break;
        }
    }

    //删除全部历史纪录
    private void deleteAllSearchHistory() {
        // The confirm callback clears storage, removes the chips and hides the title in one step;
        // the cancel callback does nothing.
        CommonDialogUtil.showCustomDialog(getContext(), getResources().getString(R.string.evcos_promption),
                getResources().getString(R.string.evcos_search_history_delete_tip),
                getResources().getString(R.string.evcos_confirm),
                getResources().getString(R.string.evcos_cancel),
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //删除所有历史
                        mSearchHistoryUtil.deleteAllHistoryItem();
                        flHistory.removeAllViews();
                        rlHistoryTitle.setVisibility(GONE);
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
    }

    /**
     * Receives the full stored name of the tapped item, not the truncated chip text.
     */
    public interface OnHistoryItemClicKListener {
        void onHistoryItemClicKListener(String cityName);
    }

}
