/*
 * Shows recharge amount options with the 元 suffix and marks the chosen one through the view's
 * selected state.
 */
package com.wm.getngo.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AccountBalanceInfo;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;

import java.util.List;
import java.util.Locale;

public class ReChargeAdapter extends WMBaseAdapter<AccountBalanceInfo.RechargeListBean> {

    public ReChargeAdapter(List<AccountBalanceInfo.RechargeListBean> data) {
        super(R.layout.item_recharge, data);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, AccountBalanceInfo.RechargeListBean item) {
        TextView amountView = baseViewHolder.getView(R.id.tv_amount);
        // Amounts below 1 keep their decimals, so 0.5 shows as 0.5元. Others are truncated to an
        // integer, so both 50.0 and 50.8 show as 50元. The item must be non-null here.
        if (item.getAmount() < 1) {
            amountView.setText(String.format(Locale.getDefault(),"%s元",String.valueOf(item.getAmount())));
        } else {
            amountView.setText(String.format(Locale.getDefault(),"%s元",String.valueOf((int)item.getAmount())));
        }
        amountView.setSelected(item.isSelect());
    }
}
