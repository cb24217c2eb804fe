/*
 * Binds a list of route points into rows for picking a start or end point, with a special row for
 * the user's current location. setData swaps in the list and redraws everything. Each bind fills
 * the icon, name and address from the point's type and selected flag. A row click is forwarded to
 * the registered listener only for points that are not already selected.
 */
package com.wm.evcos.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wm.evcos.pojo.RoutePointInfo;
import com.wm.getngo.R;

import java.util.List;

public class EvcosStartEndPointSelAdapter extends RecyclerView.Adapter<EvcosStartEndPointSelAdapter.OperatorHolder> {


    private Context mContext;

    /**
     * Held by reference from setData, not copied; it is null until the first setData, and
     * getItemCount treats that as an empty list.
     */
    private List<RoutePointInfo> mList;

    private OnItemClickListener mItemClickListener = null;

    public EvcosStartEndPointSelAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<RoutePointInfo> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public OperatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.item_start_end_point_select, parent, false);
        return new OperatorHolder(view);
    }

    @Override
    public void onBindViewHolder(OperatorHolder holder, int position) {
        // Uses the holder's live adapter position instead of the position argument; -1 means the
        // holder is no longer tied to a row, so nothing is bound.
        final int indexAdapter = holder.getAdapterPosition();
        if (indexAdapter == -1) {
            return;
        }
        final RoutePointInfo data = mList.get(indexAdapter);

        // For the current-location row, a selected point gets the plain icon and grey text, and an
        // unselected one gets the highlight icon and dark text; the address line is hidden and the
        // name comes from a fixed string.
        if (data.type == RoutePointInfo.TYPE_CURRENT_LOCATION) {
            holder.tvAddress.setVisibility(View.GONE);
            holder.imIcon.setImageResource(data.isSeclected ? R.drawable.evcos_icon_location_list : R.drawable.evcos_icon_location_list_highlight);
            holder.tvName.setTextColor(data.isSeclected ? mContext.getResources().getColor(R.color.getngo_616161) : mContext.getResources().getColor(R.color.getngo_212121));
            holder.tvName.setText(mContext.getResources().getText(R.string.evcos_route_use_my_location));

        } else {
            // Address visibility is set in both branches because a recycled row may have been
            // hidden by an earlier current-location bind.
            holder.tvAddress.setVisibility(View.VISIBLE);
            holder.tvAddress.setText(data.address);
            holder.imIcon.setImageResource(R.drawable.evcos_icon_address_location_list);
            holder.tvName.setTextColor(mContext.getResources().getColor(R.color.getngo_212121));
            holder.tvName.setText(data.name);
        }

        // A new listener is set on every bind so that it captures this row's point; clicking an
        // already selected point does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (data.isSeclected) {
                    return;
                }

                if (mItemClickListener != null) {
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

        private ImageView imIcon;
        private TextView tvName;
        private TextView tvAddress;

        public OperatorHolder(View itemView) {
            super(itemView);
            imIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAddress = itemView.findViewById(R.id.tv_address);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(RoutePointInfo info);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }
}
