/*
 * Binds order rows. The creation timestamp is formatted as a date and as a time line, and the
 * start and destination names are shown. The numeric status chooses the label, its colour and
 * whether the unpaid bar with the outstanding amount appears; for status 8 the cancel type decides
 * as well.
 */
package com.wm.netcar.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.netcar.entity.NetcarOrderInfo;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CarOrderAdapter extends WMBaseAdapter<NetcarOrderInfo> {
    public CarOrderAdapter() {
        super(R.layout.item_car_order);
    }

    @Override
    protected void fillData(BaseViewHolder helper, int position, NetcarOrderInfo item) {
        // The row's own context is used to resolve the colour resources.
        Context context = helper.itemView.getContext();
        // 日期
        TextView tvDate = helper.getView(R.id.tv_date);
        // 时间
        TextView tvTime = helper.getView(R.id.tv_time);
        // 状态
        TextView tvStatus = helper.getView(R.id.tv_status);
        // 起点名字
        TextView tvStartLocation = helper.getView(R.id.tv_start_location);
        // 目的地名字
        TextView tvEndLocation = helper.getView(R.id.tv_end_location);
        // 未支付提示
        ConstraintLayout clPay = helper.getView(R.id.cl_pay);
        // 未支付金额
        TextView tvPayAmount = helper.getView(R.id.tv_pay_amount);
        // 去支付
        TextView tvPay = helper.getView(R.id.tv_pay);

        // getCreateTime is parsed as epoch milliseconds, which SimpleDateFormat.format accepts as
        // a Number. A non-numeric string throws NumberFormatException.
        tvDate.setText(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Long.valueOf(item.getCreateTime())));
        // The pattern puts the literal prefix 专车 before the month, the day and the 24-hour time.
        tvTime.setText(new SimpleDateFormat("专车 MM月dd日 HH:mm", Locale.CHINA).format(Long.valueOf(item.getCreateTime())));
        tvStartLocation.setText(item.getPlanFromName());
        tvEndLocation.setText(item.getPlanToName());
        // parseInt throws NumberFormatException on a non-numeric status.
        int status = Integer.parseInt(item.getStatus());
        // Rows are recycled, so the pay bar is hidden first and shown again only for statuses that
        // owe money.
        clPay.setVisibility(View.GONE);
        switch (status) {
            // Statuses 0 to 4 share the green in-progress label.
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
                tvStatus.setTextColor(context.getResources().getColor(R.color.getngo_32d671));
                tvStatus.setText("进行中");
                break;
            case 5:
                tvStatus.setTextColor(context.getResources().getColor(R.color.getngo_ff384a));
                tvStatus.setText("未支付");
                clPay.setVisibility(View.VISIBLE);
                tvPayAmount.setText(item.getWaitAmount() + "元");
                break;
            case 6:
                tvStatus.setTextColor(context.getResources().getColor(R.color.getngo_616161));
                tvStatus.setText("已完成");

                break;
            case 7:
                tvStatus.setTextColor(context.getResources().getColor(R.color.getngo_616161));
                tvStatus.setText("已关闭");
                break;
            case 8:
                // With status 8, a cancel type of "4", "5" or "6" reads as closed. Any other
                // value, such as "1", shows as unpaid with the pay bar, like status 5.
                // getCancelType must be non-null here.
                if (item.getCancelType().equals("4") || item.getCancelType().equals("5") || item.getCancelType().equals("6")) {
                    tvStatus.setTextColor(context.getResources().getColor(R.color.getngo_616161));
                    tvStatus.setText("已关闭");
                } else {
                    tvStatus.setTextColor(context.getResources().getColor(R.color.getngo_ff384a));
                    tvStatus.setText("未支付");
                    clPay.setVisibility(View.VISIBLE);
                    tvPayAmount.setText(item.getWaitAmount() + "元");
                }
                break;
        }

    }

}
