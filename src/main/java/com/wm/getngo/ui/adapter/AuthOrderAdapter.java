/*
 * Binds order rows with the order time, the pick-up and return branches, a colored status label,
 * an overtime block and a pay section. Each fillData call resolves four colors into fields before
 * setStatusText reads them. showPayLayoutUi shows the amount due only for statuses "0" and "3".
 * The go-pay button is registered as a child click, so a listener set on the list handles payment.
 */
package com.wm.getngo.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.OrderListInfo;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.DateUtils;

import java.util.List;

public class AuthOrderAdapter extends WMBaseAdapter<OrderListInfo.OrderListBean> {
    /**
     * These are filled at the start of every fillData; setStatusText uses them, so they must be
     * set before it is called.
     */
    private int mGreenColor;
    private int mRedColor;
    private int mGrayColor;
    private int mYellowColor;

    public AuthOrderAdapter(List<OrderListInfo.OrderListBean> datas) {
        super(R.layout.item_auth_order, datas);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, OrderListInfo.OrderListBean model) {
        mGreenColor = ContextCompat.getColor(mContext, R.color.getngo_32d671);
        mRedColor = ContextCompat.getColor(mContext, R.color.getngo_ff384a);
        mGrayColor = ContextCompat.getColor(mContext, R.color.getngo_616161);
        mYellowColor = ContextCompat.getColor(mContext, R.color.getngo_f5a623);
        TextView tvTime = baseViewHolder.getView(R.id.tv_time);
        TextView tvStatus = baseViewHolder.getView(R.id.tv_status);
        TextView tvPickBranch = baseViewHolder.getView(R.id.tv_pick_branch);
        TextView tvReturnBranch = baseViewHolder.getView(R.id.tv_return_branch);
        TextView tvOverStepTime = baseViewHolder.getView(R.id.tv_overstep_time);
        ImageView imOverStepIco = baseViewHolder.getView(R.id.im_overstep_ico);
        LinearLayout llOverStep = baseViewHolder.getView(R.id.ll_overstep);

        // Routes taps on tv_go_pay to the adapter's child-click listener instead of the row click.
        baseViewHolder.addOnClickListener(R.id.tv_go_pay);
        tvTime.setText(DateUtils.formatOrderTitleTime(model.getOrderTime()));
        tvPickBranch.setText(model.getPickBranch());
        tvReturnBranch.setText(model.getReturnBranch());
        setStatusText(tvStatus, model.getStatus());
        // getDatePoor compares the planned and actual return times; its text fills the overtime
        // line, which is hidden when the text is empty or "--".
        String time = DateUtils.getDatePoor(model.getPlanReturnTime(), model.getReturnTime());
        tvOverStepTime.setText(time);
        // Only status "3" (unpaid overtime fee) gets the normal overtime icon; every other status
        // gets the inactive icon.
        imOverStepIco.setImageResource("3".equals(model.getStatus()) ? R.drawable.travel_icon_overtime_normal : R.drawable.travel_icon_overtime_inactive);
        llOverStep.setVisibility(!TextUtils.isEmpty(time) && !time.equals("--") ? View.VISIBLE : View.GONE);
        showPayLayoutUi(baseViewHolder, model);
    }

    private void showPayLayoutUi(BaseViewHolder baseViewHolder, OrderListInfo.OrderListBean model) {
        LinearLayout llGoPay = baseViewHolder.getView(R.id.ll_go_pay);
        // The pay block shows for statuses "0" (unpaid) and "3" (unpaid overtime fee), compared
        // ignoring case; all other statuses hide it.
        if(!"0".equalsIgnoreCase(model.getStatus()) && !"3".equalsIgnoreCase(model.getStatus())) {
            llGoPay.setVisibility(View.GONE);
        } else {
            TextView tvMoney = baseViewHolder.getView(R.id.tv_money);
            // The wm_yuan_string format string is filled with waitAmount to give the amount-due
            // text.
            tvMoney.setText(String.format(mContext.getString(R.string.wm_yuan_string), model.getWaitAmount()));
            llGoPay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Colors follow the meaning of each status: red for unpaid, green for waiting or ongoing,
     * app_red for an overtime fee, gray for completed, cancelled or refunded, and yellow for
     * refunding.
     */
    private void setStatusText(TextView tvStatus, String status) {
        switch (status) {
            case "0":
                // 待支付
                tvStatus.setText(R.string.travel_status_unpaid);
                tvStatus.setTextColor(mRedColor);
                break;
            case "1":
                // 待取车
                tvStatus.setText(R.string.travel_status_wait_pick_car);
                tvStatus.setTextColor(mGreenColor);
                break;
            case "2":
                // 进行中
                tvStatus.setText(R.string.travel_status_ongoing);
                tvStatus.setTextColor(mGreenColor);
                break;
            case "3":
                // 未支付超时费
                tvStatus.setText("未支付超时费");
                tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.app_red));
                break;
            // "4" and "8" share the completed label, as do "5"/"10"/"11" for cancelled and "6"/"9"
            // for refunding.
            case "4":
            case "8":
                // 已完成
                tvStatus.setText(R.string.travel_status_completed);
                tvStatus.setTextColor(mGrayColor);
                break;
            case "5":
            case "10":
            case "11":
                // 已取消
                tvStatus.setText(R.string.travel_status_cancelled);
                tvStatus.setTextColor(mGrayColor);
                break;
            case "6":
            case "9":
                // 退款进行中
                tvStatus.setText(R.string.travel_status_refunding);
                tvStatus.setTextColor(mYellowColor);
                break;
            case "7":
                // 已退款
                tvStatus.setText(R.string.travel_status_refunded);
                tvStatus.setTextColor(mGrayColor);
                break;
            default:
                // Unknown codes clear the text, and the color stays as it was before.
                tvStatus.setText("");
                break;
        }
    }
}
