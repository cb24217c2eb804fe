/*
 * Binds one account bill entry per row: the type label, a signed amount colored by direction, the
 * formatted trading time, and a top-up method label chosen from payWay.
 */
package com.wm.getngo.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AccountBillInfo;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.StringUtils;

import java.util.List;

public class AccountBillAdapter extends WMBaseAdapter<AccountBillInfo.MsgBean> {
    public AccountBillAdapter(List<AccountBillInfo.MsgBean> datas) {
        super(R.layout.item_account_bill, datas);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, AccountBillInfo.MsgBean model) {
        TextView tvType = baseViewHolder.getView(R.id.tv_type);
        TextView tvPrice = baseViewHolder.getView(R.id.tv_price);
        TextView tvTime = baseViewHolder.getView(R.id.tv_time);
        TextView tvPayMethod = baseViewHolder.getView(R.id.tv_pay_method);

        tvType.setText(model.getTypeAlias());

        // Only the symbol "--" counts as an outflow and shows "-" in red; any other value,
        // including null, shows "+" in green. For example, symbol "--" with amount 12.5 gives "- "
        // followed by the getMoneySpaceStr output.
        tvPrice.setText(("--".equals(model.getSymbol()) ? "-" : "+") +
                " " + StringUtils.getMoneySpaceStr(model.getAmount()));
        tvPrice.setTextColor(ContextCompat.getColor(mContext, "--".equals(model.getSymbol()) ?
                R.color.getngo_ff384a : R.color.getngo_32d671));
        tvTime.setText(DateUtils.formatTimes(String.valueOf(model.getTradingTime())));
        // The payWay codes "0", "1", "2" and "-1" each map to a fixed top-up label; any other code
        // falls through to the "--" label.
        if ("0".equals(model.getPayWay())) {
            tvPayMethod.setText("微信充值");
        } else if ("1".equals(model.getPayWay())) {
            tvPayMethod.setText("支付宝充值");
        } else if ("2".equals(model.getPayWay())) {
            tvPayMethod.setText("账户充值");
        }  else if ("-1".equals(model.getPayWay())) {
            tvPayMethod.setText("后台充值");
        } else {
            tvPayMethod.setText("--充值");
        }
        // The label is hidden when payWay is null or empty, so the fallback text appears only for
        // non-empty codes that match no branch.
        tvPayMethod.setVisibility(!TextUtils.isEmpty(model.getPayWay()) ? View.VISIBLE : View.GONE);
    }
}
