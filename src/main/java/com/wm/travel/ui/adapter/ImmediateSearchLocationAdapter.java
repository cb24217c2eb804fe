/*
 * Plain RecyclerView adapter for location search results. It owns its list: callers append results
 * with appendDataes or empty it with clearDataes, and each call refreshes the whole view. Each row
 * shows a name and an address. A tap reports the row's LocationItem to the listener registered
 * through setOnItemClickListener, if one is set.
 */
package com.wm.travel.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wm.evcos.pojo.LocationItem;
import com.wm.getngo.R;

import java.util.ArrayList;
import java.util.List;

public class ImmediateSearchLocationAdapter extends RecyclerView.Adapter<ImmediateSearchLocationAdapter.OperatorHolder> {
    private Context mContext;
    /**
     * Starts empty and is never reassigned in this class, so the null checks below always see a
     * list.
     */
    private List<LocationItem> mList = new ArrayList<LocationItem>();
    private OnItemClickListener mItemClickListener = null;

    public ImmediateSearchLocationAdapter(Context context) {
        this.mContext = context;
    }

    public int getDataSize() {
        return mList == null ? 0 : mList.size();
    }

    /**
     * Adds to the existing results instead of replacing them; a caller starting a new search calls
     * clearDataes first.
     */
    public void appendDataes(List<LocationItem> lst) {
        mList.addAll(lst);
        notifyDataSetChanged();
    }

    public void clearDataes() {
        if (null != mList) {
            mList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public OperatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.immediate_item_search_location, parent, false);
        return new ImmediateSearchLocationAdapter.OperatorHolder(view);
    }

    @Override
    public void onBindViewHolder(ImmediateSearchLocationAdapter.OperatorHolder holder, int position) {
        // Rows without a valid adapter position are left unbound.
        final int pos = holder.getAdapterPosition();
        if (pos == RecyclerView.NO_POSITION) {
            return;
        }
        final LocationItem data = mList.get(pos);
        holder.tvName.setText(data.name);
        holder.tvAddress.setText(data.address);
        // The listener field is read when the row is tapped, so a listener set after binding still
        // receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mItemClickListener) {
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

        public OperatorHolder(View itemView) {
            super(itemView);
            // The name text goes into tv_address and the address text into tv_address_detail.
            tvName = itemView.findViewById(R.id.tv_address);
            tvAddress = itemView.findViewById(R.id.tv_address_detail);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(LocationItem item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mItemClickListener = listener;
    }

}
