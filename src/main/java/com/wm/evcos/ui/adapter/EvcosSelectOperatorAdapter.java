/*
 * Lists charging station operators by name for selection. setData replaces the whole list and
 * refreshes, and a row click reports the operator to the listener and then refreshes every row.
 */
package com.wm.evcos.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wm.evcos.pojo.ChargingStationInfo;
import com.wm.getngo.R;

import java.util.List;

public class EvcosSelectOperatorAdapter extends RecyclerView.Adapter<EvcosSelectOperatorAdapter.OperatorHolder> {

    private OnItemClickListener listener;
    /**
     * Null until setData is called; until then getItemCount returns 0, so no row is bound before
     * data arrives.
     */
    private List<ChargingStationInfo.Operator> infoList;

    public void setData(List<ChargingStationInfo.Operator> infos){
        this.infoList = infos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OperatorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select_operator, parent, false);
        return new OperatorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OperatorHolder holder, int position) {

        // Looks up the item by the holder's adapter position at bind time; the captured info is
        // what a later click reports.
        ChargingStationInfo.Operator info = infoList.get(holder.getAdapterPosition());
        holder.tvMerchantName.setText(info.evcosName);

        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(info);
            }
            // Every row is rebound after each click, whether or not a listener is set.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return infoList == null ? 0 : infoList.size();
    }

    static class OperatorHolder extends RecyclerView.ViewHolder {

        private TextView tvMerchantName;

        public OperatorHolder(@NonNull View itemView) {
            super(itemView);
            tvMerchantName = itemView.findViewById(R.id.tv_merchant_name);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(ChargingStationInfo.Operator info);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }
}
