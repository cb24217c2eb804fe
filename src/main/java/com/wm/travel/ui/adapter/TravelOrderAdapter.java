/*
 * Binds one travel order per row of the order list. fillData resolves four status colors and
 * parses the order's branch JSON through getBranchInfo. It then fills the time, status, pick-up
 * and return places and the overtime row, and ends in showPayLayoutUi for the payment bar.
 * setStatusText reads the color fields, so they must be set before it runs. Each view gets an
 * explicit value or visibility on every bind, because row views are reused and would otherwise
 * keep another order's state.
 */
package com.wm.travel.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.DateUtils;
import com.wm.travel.model.TravelOrder;

import java.util.List;

public class TravelOrderAdapter extends WMBaseAdapter<TravelOrder> {
    /**
     * These four hold resolved color ints, not resource ids; they are set on every bind in
     * fillData and read by setStatusText.
     */
    private int mGreenColor;
    private int mRedColor;
    private int mGrayColor;
    private int mYellowColor;

    public TravelOrderAdapter(List<TravelOrder> list) {
        super(R.layout.travel_order_item, list);
    }

    @Override
    protected void fillData(BaseViewHolder helper, final int position, TravelOrder item) {
        mGreenColor = ContextCompat.getColor(mContext, R.color.getngo_32d671);
        mRedColor = ContextCompat.getColor(mContext, R.color.getngo_ff384a);
        mGrayColor = ContextCompat.getColor(mContext, R.color.getngo_616161);
        mYellowColor = ContextCompat.getColor(mContext, R.color.getngo_f5a623);

        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvStatus = helper.getView(R.id.tv_status);
        TextView tvPickCity = helper.getView(R.id.tv_pick_city);
        TextView tvPickBranch = helper.getView(R.id.tv_pick_branch);
        TextView tvReturnCity = helper.getView(R.id.tv_return_city);
        TextView tvReturnBranch = helper.getView(R.id.tv_return_branch);
        ImageView ivOverstop = helper.getView(R.id.iv_overstop);
        TextView tvOverstepTime = helper.getView(R.id.tv_overstep_time);
        ImageView imOverstepIco = helper.getView(R.id.im_overstep_ico);
        LinearLayout llOverstep = helper.getView(R.id.ll_overstep);
        // Registers tv_go_pay as a child click, so its taps are reported through the adapter's
        // child-click callback together with this row's position.
        helper.addOnClickListener(R.id.tv_go_pay);

        // This is null when the order has no branch JSON. In that case the four branch fields
        // below are cleared.
        TravelOrder.BranchPithy branchPithy = getBranchInfo(item);

        tvTime.setText(DateUtils.formatOrderTitleTime(item.orderTime));

        setStatusText(tvStatus, item.status);

        if (branchPithy != null) {
            tvPickCity.setText(branchPithy.fromCityName);
            tvPickBranch.setText(branchPithy.fromName);
            // A missing destination city falls back to the pick-up city; for example, toCityName
            // "" with fromCityName "A" shows "A".
            tvReturnCity.setText(TextUtils.isEmpty(branchPithy.toCityName) ? branchPithy.fromCityName : branchPithy.toCityName);

            // The fixed hint text is used only when both the parsed toName and the order's
            // returnBranch are empty. Otherwise returnBranch wins over toName, so returnBranch "X"
            // with toName "Y" shows "X".
            if (TextUtils.isEmpty(branchPithy.toName) && TextUtils.isEmpty(item.returnBranch)) {
                tvReturnBranch.setText("可还至有空余车位的任意网点");
            } else {
                tvReturnBranch.setText(!TextUtils.isEmpty(item.returnBranch) ? item.returnBranch : branchPithy.toName);
            }
        } else {
            tvPickCity.setText("");
            tvPickBranch.setText("");
            tvReturnCity.setText("");
            tvReturnBranch.setText("");
        }

        // Order type 2 in status "14" always shows the overtime row and the stop icon with the
        // normal icon, even if overTimes is empty; both ternaries below resolve to VISIBLE in this
        // branch.
        if (item.orderType == 2 && "14".equals(item.status)) {
            imOverstepIco.setImageResource(R.drawable.travel_icon_overtime_normal);
            llOverstep.setVisibility(item.orderType == 2 && "14".equals(item.status) ? View.VISIBLE : View.GONE);
            ivOverstop.setVisibility(item.orderType == 2 && "14".equals(item.status) ? View.VISIBLE : View.GONE);
        } else {
            // In every other case the icon is normal only for status "10", the row appears only
            // when overTimes is non-empty, and the stop icon shows only for order type 2 in status
            // "13".
            imOverstepIco.setImageResource("10".equals(item.status) ? R.drawable.travel_icon_overtime_normal : R.drawable.travel_icon_overtime_inactive);
            llOverstep.setVisibility(TextUtils.isEmpty(item.overTimes) ? View.GONE : View.VISIBLE);
            ivOverstop.setVisibility(item.orderType == 2 && "13".equals(item.status) ? View.VISIBLE : View.GONE);
        }
        // This is set after both branches, so a reused row gets this order's value even while the
        // row is hidden.
        tvOverstepTime.setText(item.overTimes);

        showPayLayoutUi(helper, item);
    }


    //显示待支付布局
    private void showPayLayoutUi(BaseViewHolder helper, TravelOrder item) {
        // The bar shows for statuses "0", "10" and "12" only; "13" and "14" also get unpaid labels
        // in setStatusText but keep the bar hidden here.
        LinearLayout llGoPay = helper.getView(R.id.ll_go_pay);
        if ("0".equalsIgnoreCase(item.status) || "10".equalsIgnoreCase(item.status) || "12".equalsIgnoreCase(item.status)) {
            TextView tvMoney = helper.getView(R.id.tv_money);
            tvMoney.setText(String.format(mContext.getString(R.string.wm_yuan_string), item.waitAmount));
            llGoPay.setVisibility(View.VISIBLE);
        } else {
            llGoPay.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null when branchPithy is null or empty, since TextUtils.isEmpty covers both.
     * Otherwise Gson maps the JSON onto BranchPithy, and fields absent from the JSON stay null.
     */
    private TravelOrder.BranchPithy getBranchInfo(TravelOrder item) {
        TravelOrder.BranchPithy branchPithy = null;
        Gson gson = new Gson();
        if (!TextUtils.isEmpty(item.branchPithy)) {
            branchPithy = gson.fromJson(item.branchPithy, TravelOrder.BranchPithy.class);
        }
        return branchPithy;
    }

    private void setStatusText(TextView tvStatus, String status) {
        // Maps the string code to a label and a color, and several codes share a label; "2" and
        // "9" both show ongoing in green, and an unlisted code clears the text.
        switch (status) {
            case "0":  //未支付
                tvStatus.setText(R.string.travel_status_unpaid);
                tvStatus.setTextColor(mRedColor);
                break;
            case "1":  //待取车
                tvStatus.setText(R.string.travel_status_wait_pick_car);
                tvStatus.setTextColor(mGreenColor);
                break;
            case "2":  //进行中
            case "9":
                tvStatus.setText(R.string.travel_status_ongoing);
                tvStatus.setTextColor(mGreenColor);
                break;
            case "3":  //已结束
            case "8":
                tvStatus.setText(R.string.travel_status_completed);
                tvStatus.setTextColor(mGrayColor);
                break;
            case "4":  //已取消
            case "11":
                tvStatus.setText(R.string.travel_status_cancelled);
                tvStatus.setTextColor(mGrayColor);
                break;
            case "5":
            case "6":
                tvStatus.setText(R.string.travel_status_refunding);
                tvStatus.setTextColor(mYellowColor);
                break;
            case "7":
                tvStatus.setText(R.string.travel_status_refunded);
                tvStatus.setTextColor(mGrayColor);
                break;
            case "10": //待支付 超时费用
                tvStatus.setText(R.string.travel_status_unpaid_overtime_charges);
                tvStatus.setTextColor(mRedColor);
                break;
            case "12": //待支付 差异费用
                tvStatus.setText(R.string.travel_status_unpaid_price_difference);
                tvStatus.setTextColor(mRedColor);
                break;
            case "13": //待支付 逾期费用
                tvStatus.setText(R.string.travel_status_unpaid_overstop_charges);
                tvStatus.setTextColor(mRedColor);
                break;
            case "14": //待支付 等待支付
                tvStatus.setText(R.string.travel_status_unpaid_wait_pay);
                tvStatus.setTextColor(mRedColor);
                break;
            default:
                tvStatus.setText("");
                break;
        }
    }
}
