/*
 * Binds selectable reason rows with the reason text, the check icon's selected state and an
 * optional divider controlled by one flag for the whole adapter.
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

public class CancelOrderReasonAdapter extends WMBaseAdapter<AccountReturnDeposit> {

    /**
     * One flag covers every row; it is false by default, so dividers stay hidden until
     * setIsShowLine(true) is called.
     */
    private boolean isShowLine = false;

    public CancelOrderReasonAdapter(List<AccountReturnDeposit> datas) {
        super(R.layout.item_cancle_order_reason, datas);

    }

    /**
     * Takes effect at the next bind; nothing here refreshes existing rows, so the caller has to
     * notify the adapter.
     */
    public void setIsShowLine(boolean isShowLine) {
        this.isShowLine = isShowLine;
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, AccountReturnDeposit model) {
        TextView tvReason = baseViewHolder.getView(R.id.tv_return_reason);
        ImageView ivSelect = baseViewHolder.getView(R.id.iv_return_select);
        View line = baseViewHolder.getView(R.id.line);

        if (model != null) {
            tvReason.setText(model.getReason());
            // The icon's selected state follows the item's isSelect, so the layout's state
            // drawables show the chosen reason.
            ivSelect.setSelected(model.isSelect());
        }
        if (isShowLine) {
            line.setVisibility(View.VISIBLE);
        } else {
            line.setVisibility(View.GONE);
        }
    }
}
