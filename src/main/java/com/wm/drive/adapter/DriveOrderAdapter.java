/*
 * Binds each drive order to a list row. It formats the order time, fills in the branch names,
 * reads city names from a JSON field, and picks the status text and colour from the status code.
 * Rows with status "3" or "8" show an overtime block when overTimes is non-empty. Rows with status
 * "0" or "8" show a pay block with waitAmount. The colour fields are refreshed at the start of
 * each bind and read later by setStatusText, so that order must stay.
 */
package com.wm.drive.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.wm.drive.entity.DriveListOrder;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.LogUtil;

import java.util.List;

public class DriveOrderAdapter extends WMBaseAdapter<DriveListOrder> {

    /**
     * These colour ints are assigned at the start of every fillData, not in the constructor, and
     * setStatusText reads them from here.
     */
    private int mGreenColor;
    private int mRedColor;
    private int mGrayColor;

    public DriveOrderAdapter(List<DriveListOrder> data) {
        super(R.layout.drive_order_item, data);
    }

    @Override
    protected void fillData(BaseViewHolder helper, int position, DriveListOrder model) {

        // These must be assigned before setStatusText runs below, because it reads the fields; on
        // the first bind they would otherwise still be 0.
        mGreenColor = ContextCompat.getColor(mContext, R.color.getngo_32d671);
        mRedColor = ContextCompat.getColor(mContext, R.color.getngo_ff384a);
        mGrayColor = ContextCompat.getColor(mContext, R.color.getngo_616161);

        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvStatus = helper.getView(R.id.tv_status);
        TextView tvPickCity = helper.getView(R.id.tv_pick_city);
        TextView tvPickBranch = helper.getView(R.id.tv_pick_branch);
        TextView tvReturnCity = helper.getView(R.id.tv_return_city);
        TextView tvReturnBranch = helper.getView(R.id.tv_return_branch);
        TextView tvOverstepTime = helper.getView(R.id.tv_overstep_time);
        ImageView imOverstepIco = helper.getView(R.id.im_overstep_ico);
        LinearLayout llOverstep = helper.getView(R.id.ll_overstep);
        // Registers the pay button so that taps reach the adapter's child-click callback with this
        // row's position.
        helper.addOnClickListener(R.id.tv_go_pay);

        // This is null when branchPithy is empty or is not valid JSON for BranchPithy.
        DriveListOrder.BranchPithy branchInfo = getBranchInfo(model);
        tvTime.setText(DateUtils.formatOrderTitleTime(model.orderTime));
        tvPickBranch.setText(model.pickBranch);
        tvReturnBranch.setText(model.returnBranch);
        setStatusText(tvStatus, model.status);
        // When branchPithy is empty or fails to parse, the city views are cleared.
        if (branchInfo != null) {
            tvPickCity.setText(branchInfo.fromCityName);
            tvReturnCity.setText(branchInfo.toCityName);
        } else {
            tvPickCity.setText("");
            tvReturnCity.setText("");
        }

        tvOverstepTime.setText(model.overTimes);
        // Only status "8" gets the normal overtime icon; status "3" rows that show the block get
        // the inactive one.
        imOverstepIco.setImageResource("8".equals(model.status) ? R.drawable.travel_icon_overtime_normal
                : R.drawable.travel_icon_overtime_inactive);

        // The overtime block shows only for status "3" or "8" with a non-empty overTimes; every
        // other case sets it to GONE, which also resets recycled rows.
        if ("8".equals(model.status) || "3".equals(model.status)) {
            llOverstep.setVisibility(TextUtils.isEmpty(model.overTimes) ? View.GONE : View.VISIBLE);
        } else {
            llOverstep.setVisibility(View.GONE);
        }

        showPayLayoutUi(helper, model);
    }


    /**
     * Shows the pay block for status "0" or "8" and fills in the amount by formatting waitAmount
     * into the wm_yuan_string resource; other statuses hide it.
     */
    private void showPayLayoutUi(BaseViewHolder helper, DriveListOrder model) {
        LinearLayout llGoPay = helper.getView(R.id.ll_go_pay);
        if ("0".equalsIgnoreCase(model.status) || "8".equalsIgnoreCase(model.status)) {
            ((TextView)helper.getView(R.id.tv_money)).setText(String.format(mContext.getString(R.string.wm_yuan_string),model.waitAmount));
            llGoPay.setVisibility(View.VISIBLE);
        } else {
            llGoPay.setVisibility(View.GONE);
        }
    }

    /**
     * Parses branchPithy into a BranchPithy that holds the pick-up and return city names. A new
     * Gson is built on each call, and the raw string is logged first. Any parse exception is
     * swallowed, so malformed JSON gives null, the same as an empty string.
     */
    private DriveListOrder.BranchPithy getBranchInfo(DriveListOrder model) {

        Gson gson = new Gson();
        LogUtil.m(model.branchPithy);

        try {
            if (!TextUtils.isEmpty(model.branchPithy)) {
                return gson.fromJson(model.branchPithy, DriveListOrder.BranchPithy.class);
            }
        } catch (Exception e) {
            // ignore
        }

        return null;
    }

    /**
     * Red is used for "0" and "8", green for "1", "2" and "7", and gray for "3" to "6", and
     * several codes share one text. An unknown code clears the text but leaves the view's earlier
     * colour.
     */
    private void setStatusText(TextView tvStatus, String status) {
        switch (status) {
            case "0": // 待支付
                tvStatus.setText(R.string.travel_status_unpaid);
                tvStatus.setTextColor(mRedColor);
                break;
            case "1":  // 待提车
                tvStatus.setText(R.string.travel_status_wait_pick_car);
                tvStatus.setTextColor(mGreenColor);
                break;
            case "2":
            case "7": // 行驶中
                tvStatus.setText(R.string.travel_status_ongoing);
                tvStatus.setTextColor(mGreenColor);
                break;
            case "3":
            case "6": // 已完成
                tvStatus.setText(R.string.travel_status_completed);
                tvStatus.setTextColor(mGrayColor);
                break;
            case "4":
            case "5": // 取消预订
                tvStatus.setText(R.string.travel_status_cancelled);
                tvStatus.setTextColor(mGrayColor);
                break;
            case "8": // 未支付超时费用
                tvStatus.setText(R.string.travel_status_unpaid_overtime_charges);
                tvStatus.setTextColor(mRedColor);
                break;
            default:
                tvStatus.setText("");
                break;
        }
    }
}
