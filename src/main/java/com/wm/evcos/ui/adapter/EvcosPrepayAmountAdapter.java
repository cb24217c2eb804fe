/*
 * Shows the selectable prepay amounts as a RecyclerView of RechargeListBean rows, with single
 * selection. mSelectAmount holds the chosen index. A tap stores the index, calls the listener with
 * that row's data and redraws all rows, so only that row is marked through the view's selected
 * state. getSeletedAmoutData reads the choice back, and resetSelectedItem clears it.
 */
package com.wm.evcos.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wm.getngo.R;
import com.wm.getngo.pojo.AccountBalanceInfo;

import java.util.List;
import java.util.Locale;

public class EvcosPrepayAmountAdapter extends RecyclerView.Adapter<EvcosPrepayAmountAdapter.OperatorHolder> {
    private List<AccountBalanceInfo.RechargeListBean> infoList;
    private Context mContext;
    /**
     * -1 means no amount is chosen. setData does not reset it; only resetSelectedItem does.
     */
    private int mSelectAmount = -1;
    private OnItemClickListener listener;

    public EvcosPrepayAmountAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<AccountBalanceInfo.RechargeListBean> infoList) {
        this.infoList = infoList;
        notifyDataSetChanged();
    }

    public void resetSelectedItem() {
        this.mSelectAmount = -1;
        notifyDataSetChanged();
    }

    /**
     * Returns null when nothing is chosen, when no list is set, or when the index is beyond the
     * end of the current list.
     */
    public AccountBalanceInfo.RechargeListBean getSeletedAmoutData() {
        if (mSelectAmount == -1) {
            return null;
        }
        if (infoList == null) {
            return null;
        }
        if (mSelectAmount >= infoList.size()) {
            return null;
        }


        return infoList.get(mSelectAmount);
    }

    @Override
    public OperatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_prepay_select_amount, parent, false);

        return new OperatorHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OperatorHolder holder, int position) {
        // Skips binding while the row has no adapter position during a pending update.
        final int currentIndex = holder.getAdapterPosition();
        if (currentIndex == RecyclerView.NO_POSITION) {
            return;
        }
        final AccountBalanceInfo.RechargeListBean data = infoList.get(currentIndex);
        // 如果金额小于1，会丢失小数点
        if (data.getAmount() < 1) {
            holder.tvAmount.setText(String.format(Locale.getDefault(), "%s元", String.valueOf(data.getAmount())));
        } else {
            // Amounts of 1 or more are cast to int, which drops the fraction, so 50.0 shows as
            // "50元".
            holder.tvAmount.setText(String.format(Locale.getDefault(), "%s元", String.valueOf((int) data.getAmount())));
        }
        // Marks only the row whose index equals mSelectAmount and clears all others, which matters
        // because row views are recycled.
        holder.itemView.setSelected(currentIndex == mSelectAmount);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full redraw clears the mark from the previously selected row.
                mSelectAmount = currentIndex;
                if (listener != null) {
                    listener.onItemClick(data);
                }

                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return infoList == null ? 0 : infoList.size();
    }

    static class OperatorHolder extends RecyclerView.ViewHolder {
        private TextView tvAmount;

        public OperatorHolder(View itemView) {
            super(itemView);
            tvAmount = itemView.findViewById(R.id.tv_amount);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(AccountBalanceInfo.RechargeListBean amount);
    }
}
