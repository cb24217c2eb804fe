/*
 * Shows the user's charging orders, one ChargingRecord per row, via WMBaseAdapter. The three
 * status colors are resolved once in the constructor and reused on every bind. fillData writes the
 * creation time, a status label and color, the station, the charged amount, and the operator name
 * and gray logo. It shows the pay row with the amount only for unpaid orders, and the pay button
 * opens payment for that row's order.
 */
package com.wm.evcos.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.evcos.pojo.ChargingRecord;
import com.wm.evcos.util.JumpUtil;
import com.wm.evcos.util.OperatorUtil;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.DateUtils;

import java.util.List;
import java.util.Locale;

public class EvcosOrderAdapter extends WMBaseAdapter<ChargingRecord> {

    private Context mContext;

    /**
     * Resolved once with ContextCompat, so binds need no resource lookups for status colors.
     */
    private int greenColor;
    private int redColor;
    private int grayColor;


    public EvcosOrderAdapter(List<ChargingRecord> data, Context context) {
        super(R.layout.evcos_order_item, data);
        mContext = context;

        greenColor = ContextCompat.getColor(mContext, R.color.evcos_text_green);
        redColor = ContextCompat.getColor(mContext, R.color.evcos_red2);
        grayColor = ContextCompat.getColor(mContext, R.color.evcos_text_grey);

    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int i, ChargingRecord item) {
        TextView tv_time = (TextView) baseViewHolder.getView(R.id.tv_time);
        TextView tv_status = (TextView) baseViewHolder.getView(R.id.tv_status);
        TextView tv_station_name = (TextView) baseViewHolder.getView(R.id.tv_station_name);
        TextView tv_charged_mount = (TextView) baseViewHolder.getView(R.id.tv_charged_mount);
        ImageView im_charge_type = (ImageView) baseViewHolder.getView(R.id.im_charge_type);
        TextView tv_charge_type = (TextView) baseViewHolder.getView(R.id.tv_charge_type);
        LinearLayout rl_go_pay = (LinearLayout) baseViewHolder.getView(R.id.rl_go_pay);
        TextView tv_money = (TextView) baseViewHolder.getView(R.id.tv_money);
        TextView tv_go_pay = (TextView) baseViewHolder.getView(R.id.tv_go_pay);
        // A null record leaves the looked-up views untouched and sets no click listener.
        if (item == null) {
            return;
        }
        // createTime is treated as milliseconds and shown down to the second.
        tv_time.setText(DateUtils.millisecondToDate(item.createTime, "yyyy-MM-dd HH:mm:ss"));
        // Status 8 is finished (gray, no pay row). Status 7 is unpaid (red, pay row with
        // totalAmount to two decimals, so 12.5 shows as "12.50"). Status 6 is awaiting the bill
        // (green). Every other value is shown as in progress in green.
        if (item.chargeOrderStatus == 8) {
            tv_status.setText("已完成");
            tv_status.setTextColor(grayColor);
            rl_go_pay.setVisibility(View.GONE);
        } else if (item.chargeOrderStatus == 7) {
            tv_status.setText("未支付");
            tv_status.setTextColor(redColor);
            rl_go_pay.setVisibility(View.VISIBLE);
            tv_money.setText(String.format(Locale.getDefault(), "%.2f", item.totalAmount));
        } else if (item.chargeOrderStatus == 6) {
            tv_status.setText("账单获取中");
            tv_status.setTextColor(greenColor);
            rl_go_pay.setVisibility(View.GONE);
        } else {
            tv_status.setText("进行中");
            tv_status.setTextColor(greenColor);
            rl_go_pay.setVisibility(View.GONE);
        }

        tv_station_name.setText(item.stationName);
        // totalPower fills the evcos_unit_charge_count template, formatted with the default
        // locale.
        tv_charged_mount.setText(String.format(Locale.getDefault(), mContext.getString(R.string.evcos_unit_charge_count), item.totalPower));
        tv_charge_type.setText(OperatorUtil.getOperatorName(item.operatorType));
        OperatorUtil.loadCardOperatorImageGray(im_charge_type, item.operatorType);
        // The listener is set on every bind, even when the pay row is hidden, and captures this
        // row's item. A tap passes its orderNo and true to JumpUtil.gotoPay.
        tv_go_pay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.gotoPay(item.orderNo, true);
            }
        });
    }
}
