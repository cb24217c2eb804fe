/*
 * Lists route points in a popup for choosing one; setData replaces the list and refreshes all
 * rows. A point of type TYPE_CURRENT_LOCATION is drawn as the fixed evcos_route_use_my_location
 * text with no address. Other points show their own name and address. A click reaches the listener
 * only for a point whose isSeclected flag is false.
 */
package com.wm.evcos.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wm.evcos.pojo.RoutePointInfo;
import com.wm.getngo.R;

import java.util.List;

public class EvcosSelectPointPopupWindowAdapter extends RecyclerView.Adapter<EvcosSelectPointPopupWindowAdapter.OperatorHolder> {
    private Context mContext;
    /**
     * Null until setData is called; getItemCount returns 0 meanwhile, so binding does not read a
     * null list.
     */
    private List<RoutePointInfo> mList;
    private OnItemClickListener mItemClickListener;

    public EvcosSelectPointPopupWindowAdapter(Context context){
        mItemClickListener = null;
        mContext = context;
    }

    public void setData(List<RoutePointInfo> list){
        this.mList = list;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public EvcosSelectPointPopupWindowAdapter.OperatorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_select_point_popup_window, parent, false);
        return new EvcosSelectPointPopupWindowAdapter.OperatorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull EvcosSelectPointPopupWindowAdapter.OperatorHolder holder, int position) {
        final int pos = holder.getAdapterPosition();
        if(pos == RecyclerView.NO_POSITION){
            return;
        }
        final RoutePointInfo data = mList.get(pos);
        // Both branches set the address visibility and the name colour, because a reused row may
        // have shown the other type before.
        if (data.type == RoutePointInfo.TYPE_CURRENT_LOCATION){
            holder.tvAddress.setVisibility(View.GONE);
            // The current-location name uses getngo_616161 when selected and getngo_212121
            // otherwise. Other points use getngo_212121 whatever their flag.
            holder.tvName.setTextColor(data.isSeclected ? mContext.getResources().getColor(R.color.getngo_616161) : mContext.getResources().getColor(R.color.getngo_212121));
            holder.tvName.setText(mContext.getResources().getText(R.string.evcos_route_use_my_location));
        } else {
            holder.tvAddress.setVisibility(View.VISIBLE);
            holder.tvAddress.setText(data.address);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.getngo_212121));
            holder.tvName.setText(data.name);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the point that is already selected is ignored, so choosing it again
                // reports nothing.
                if(data.isSeclected){
                    return;
                }
                if (mItemClickListener != null){
                    mItemClickListener.onItemClick(data);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class OperatorHolder extends RecyclerView.ViewHolder {

        private TextView tvName;
        private TextView tvAddress;

        public OperatorHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAddress = itemView.findViewById(R.id.tv_address);

        }
    }

    public interface OnItemClickListener{
        void onItemClick(RoutePointInfo item);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mItemClickListener = listener;
    }
}
