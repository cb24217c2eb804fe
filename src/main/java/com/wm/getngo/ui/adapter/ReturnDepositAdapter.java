/*
 * Lists deposit refund reasons, each with a selection mark and an optional divider controlled by
 * one adapter-wide flag.
 */
package com.wm.getngo.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AccountReturnDeposit;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

public class ReturnDepositAdapter extends WMBaseAdapter<AccountReturnDeposit> {

    /**
     * Read on every bind, so changing it affects only rows bound afterwards. Rows already on
     * screen need a refresh to pick up the change.
     */
    private boolean isShowLine = false;

    public ReturnDepositAdapter(List<AccountReturnDeposit> data) {
        super(R.layout.return_deposit_reason_item, data);
    }

    public void setIsShowLine(boolean showLine) {
        isShowLine = showLine;
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, AccountReturnDeposit item) {
        TextView mReturnReasonView = baseViewHolder.getView(R.id.tv_return_reason);
        ImageView mReturnSelectedView = baseViewHolder.getView(R.id.iv_return_select);
        View mSplitView = baseViewHolder.getView(R.id.line);

        if (item != null) {
            mReturnReasonView.setText(item.getReason());
            mReturnSelectedView.setSelected(item.isSelect());
        }

        // The divider is set outside the null check, so even a null item gets the visibility from
        // the current flag.
        if (isShowLine) {
            mSplitView.setVisibility(View.VISIBLE);
        } else {
            mSplitView.setVisibility(View.GONE);
        }
    }
}
