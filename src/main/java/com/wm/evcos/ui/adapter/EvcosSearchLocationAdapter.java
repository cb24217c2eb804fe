/*
 * Shows a list of location search results that grows by appending: appendDataes adds items to the
 * end, clearDataes empties the list, and each change triggers a full refresh. Each row shows a
 * name and an address and has two click targets, the row itself and a route-search icon. Each
 * target reports through its own settable listener. Listeners are read at click time, so they can
 * be set after rows are bound.
 */
package com.wm.evcos.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wm.evcos.pojo.LocationItem;
import com.wm.getngo.R;

import java.util.ArrayList;
import java.util.List;

public class EvcosSearchLocationAdapter extends RecyclerView.Adapter<EvcosSearchLocationAdapter.OperatorHolder> {
    private Context mContext;
    /**
     * Created empty in the constructor and only changed in place afterwards, so it is not null in
     * the shown code.
     */
    private List<LocationItem> mList;
    private OnItemClickListener mItemClickListener;
    private OnRouteSearchClickListener mOnRouteSearchClickListener;

    public EvcosSearchLocationAdapter(Context context){
        mList = new ArrayList<>();
        mItemClickListener = null;
        mOnRouteSearchClickListener = null;
        mContext = context;
    }

    /**
     * Returns the same count as getItemCount, for callers outside RecyclerView.
     */
    public int getDataSize(){
        if (mList != null){
            return mList.size();
        }
        return 0;
    }

    public void appendDataes(List<LocationItem> lst){
        mList.addAll(lst);
        // notifyDataSetChanged rebinds every row, even though only new items were added.
        notifyDataSetChanged();
    }

    public void clearDataes(){
        if (mList != null){
            mList.clear();
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public OperatorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.evcos_item_search_location, parent, false);
        return new OperatorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OperatorHolder holder, int position) {
        // The holder's adapter position is used instead of the passed position. Binding stops when
        // it is NO_POSITION, so mList.get never receives -1.
        final int pos = holder.getAdapterPosition();
        if(pos == RecyclerView.NO_POSITION){
            return;
        }
        final LocationItem data = mList.get(pos);
        holder.tvName.setText(data.name);
        holder.tvAddress.setText(data.address);
        // Each click handler captures the bound item, so a click reports the item this row showed
        // when it was last bound.
        holder.imRouteSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRouteSearchClickListener != null){
                    mOnRouteSearchClickListener.onRouteSearchClickListener(data);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
        private ImageView imRouteSearch;

        public OperatorHolder(@NonNull View itemView) {
            super(itemView);
            // The name is shown in the view with id tv_address, and the address in
            // tv_address_detail.
            tvName = itemView.findViewById(R.id.tv_address);
            tvAddress = itemView.findViewById(R.id.tv_address_detail);
            imRouteSearch = itemView.findViewById(R.id.iv_route_search);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(LocationItem item);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mItemClickListener = listener;
    }

    public interface OnRouteSearchClickListener {
        void onRouteSearchClickListener(LocationItem item);
    }

    public void setOnRouteSearchClickListener(OnRouteSearchClickListener listener){
        mOnRouteSearchClickListener = listener;
    }

}
