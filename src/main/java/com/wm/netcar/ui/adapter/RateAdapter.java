/*
 * Binds fee rows. The fee description and fee info are always set, and the message line appears
 * only when a message is present.
 */
package com.wm.netcar.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.netcar.entity.RateEntity;

public class RateAdapter extends WMBaseAdapter<RateEntity.RateListBean> {
    public RateAdapter() {
        super(R.layout.item_netcar_rate);
    }

    @Override
    protected void fillData(BaseViewHolder helper, int position, RateEntity.RateListBean item) {
        TextView rateMsg = helper.getView(R.id.tv_rate_msg);
        TextView rateName = helper.getView(R.id.tv_rate_name);
        TextView rateInfo = helper.getView(R.id.tv_rate_info);
        // TextUtils.isEmpty treats null and "" alike. VISIBLE is set explicitly because a recycled
        // row may have hidden the view.
        if (TextUtils.isEmpty(item.getMsg())) {
            rateMsg.setVisibility(View.GONE);
        } else {
            rateMsg.setVisibility(View.VISIBLE);
            rateMsg.setText(item.getMsg());
        }
        rateInfo.setText(item.getFeeInfo());
        rateName.setText(item.getFeeDesc());
    }
}
