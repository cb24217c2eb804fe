/*
 * Presents the fixed abbreviations list as a full-width bottom sheet grid of six columns,
 * highlighting one entry and reporting taps. The inner adapter reads the dialog's
 * mSelectedPosition when binding, so setSelectProvinceText only has to update that index and
 * refresh the adapter. Taps are passed to the AbbreviationCallback given at construction. The
 * dialog neither dismisses nor changes the selection by itself.
 */
package com.wm.getngo.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;

import java.util.Arrays;
import java.util.List;

public class WMAbbreviationDialog extends Dialog {

    /**
     * 31 entries, which fill the six-column grid as five full rows plus one row holding a single
     * item.
     */
    public static final String abbreviations[] = {"京", "沪", "浙", "苏", "粤", "鲁", "晋", "冀", "豫", "川", "渝", "辽", "吉", "黑", "皖", "鄂", "湘", "赣", "闽", "陕", "甘", "宁", "蒙", "津", "贵", "云", "桂", "琼", "青", "新", "藏"};

    /**
     * A fixed-size list backed by the array, so entries cannot be added or removed.
     */
    List<String> mDatas = Arrays.asList(abbreviations);
    /**
     * Starts at 0, so the first entry shows as selected until setSelectProvinceText is called.
     */
    private int mSelectedPosition;


    private Activity mActivity;
    private RecyclerView mRvContent;
    private AbbreviationAdapter mAdapter;
    private AbbreviationCallback mCallback;

    public WMAbbreviationDialog(Activity activity, AbbreviationCallback callback) {
        super(activity, R.style.SheetDialogStyle);
        mActivity = activity;
        mCallback = callback;
        initView();
    }

    private void initView() {
        View constructView = LayoutInflater.from(getContext()).inflate(R.layout.view_abbreviation_layout, null);
        mRvContent = constructView.findViewById(R.id.rv_abbreviation);
        setContentView(constructView);
        // Anchored to the bottom and widened to the full window width, with the height wrapping
        // the grid.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(true);
        mAdapter = new AbbreviationAdapter(mDatas,mCallback);
        mRvContent.setLayoutManager(new GridLayoutManager(mActivity,6));
        mRvContent.setAdapter(mAdapter);
    }

    public void setSelectProvinceText(String cityText) {
        // A text not in the list yields -1, which leaves no item highlighted.
        mSelectedPosition = mDatas.indexOf(cityText);
        mAdapter.notifyDataSetChanged();
    }

    public interface AbbreviationCallback {
        void onAbbreviationCallback(String text);
    }

    public class AbbreviationAdapter extends WMBaseAdapter<String> {

        AbbreviationCallback mCallback;

        public AbbreviationAdapter(List<String> data, AbbreviationCallback callback) {
            super(R.layout.item_abbreviation_layout, data);
            mCallback = callback;
        }

        @Override
        protected void fillData(BaseViewHolder holder, int position, String model) {
            TextView textView = holder.getView(R.id.tv_abbreviation);
            textView.setText(model);
            // Recomputed on every bind, so a refresh clears the previous highlight.
            textView.setSelected(position == mSelectedPosition);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the tapped text on; with a null callback the tap is ignored.
                    if (mCallback != null)
                        mCallback.onAbbreviationCallback(model);
                }
            });
        }

    }
}
