/*
 * Renders consumption records as rows that together form one card: the first row gets a
 * top-rounded background, the last a bottom-rounded one, and middle rows a plain one. Each row
 * shows the deduction, either as money in 元 or as 度, plus the use time. Tapping a row routes
 * through ARouter to the order detail page for the record's related order.
 */
package com.wm.getngo.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.ConsumingRecordInfo;
import com.wm.getngo.util.DateUtils;

import java.util.Locale;

public class ConsumingRecordAdapter extends BaseQuickAdapter<ConsumingRecordInfo, BaseViewHolder> {

    public ConsumingRecordAdapter() {
        super(R.layout.item_consuming_record, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConsumingRecordInfo item) {
        TextView tv_amount =  helper.getView(R.id.tv_amount);
        TextView tv_date =  helper.getView(R.id.tv_date);
        ConstraintLayout cl_root =  helper.getView(R.id.cl_root);
        Context context = helper.itemView.getContext();
        int size = getData().size();
        int position = helper.getAdapterPosition();

        // Position 0 is checked first, so in a one-item list (size 1, position 0 == size - 1) the
        // only row gets the top-rounded background, not the bottom one.
        if (position == 0) {
            cl_root.setBackground(context.getDrawable(R.drawable.common_bg_circular_ffffff_top_r2));
        } else if (position == size - 1) {
            cl_root.setBackground(context.getDrawable(R.drawable.common_bg_circular_ffffff_bottom_r2));
        } else {
            cl_root.setBackground(context.getDrawable(R.drawable.common_bg_ffffff));
        }
        // A unit of 1 formats the money amount, for example 12.5 becomes "-12.50元"; any other unit
        // shows the degree value instead. Locale.CHINA keeps the decimal separator as a dot.
        if (item.getUnit() == 1) {
            tv_amount.setText(String.format(Locale.CHINA, "-%.2f元", item.getDeduceAmount()));
        }else {
            tv_amount.setText(String.format(Locale.CHINA, "-%.2f度", item.getDeduceDegree()));
        }
        tv_date.setText(DateUtils.formatTime(item.getUseTime()));
        // The related order id is passed under the key orderId that the detail route reads.
        helper.itemView.setOnClickListener(v ->ARouter.getInstance()
                .build("/evcos/EvcosOrderDetailActivity")
                .withString("orderId",item.getRelatedOrder())
                .navigation());
    }
}
