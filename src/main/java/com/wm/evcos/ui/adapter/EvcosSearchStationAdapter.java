/*
 * Lists charging stations found by search, using an append, clear, bind and two-listener
 * structure. Each row shows the operator icon and name looked up from evcosType through
 * OperatorUtil, the free fast and slow charger counts, the station name, the address and a fee
 * built by showFee. Items enter only through appendDataes and leave only through clearDataes, and
 * each call is followed by a full refresh. Row clicks and route-icon clicks go to separate
 * listeners that are read at click time.
 */
package com.wm.evcos.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wm.evcos.pojo.SearchStationData;
import com.wm.evcos.util.OperatorUtil;
import com.wm.getngo.R;
import com.wm.getngo.util.SpanUtils;

import java.util.ArrayList;
import java.util.List;

public class EvcosSearchStationAdapter extends RecyclerView.Adapter<EvcosSearchStationAdapter.OperatorHolder> {
    private Context mContext;
    /**
     * Created in the constructor and only modified in place afterwards; appended pages accumulate
     * until clearDataes is called.
     */
    private List<SearchStationData> mList;
    private OnItemClickListener mItemClickListener;
    private OnRouteSearchClickListener mOnRouteSearchClickListener;

    public EvcosSearchStationAdapter(Context context){
        mList = new ArrayList<>();
        mItemClickListener = null;
        mOnRouteSearchClickListener = null;
        mContext = context;
    }

    public int getDataSize(){
        if (mList != null){
            return mList.size();
        }
        return 0;
    }

    public void appendDataes(List<SearchStationData> lst){
        mList.addAll(lst);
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
                .inflate(R.layout.evcos_item_search_station, parent, false);
        return new OperatorHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull OperatorHolder holder, int position) {
        // Binding stops on NO_POSITION so the list lookup never gets -1.
        final int pos = holder.getAdapterPosition();
        if(pos == RecyclerView.NO_POSITION){
            return;
        }
        final SearchStationData data = mList.get(pos);
        // The operator icon and name are both looked up from evcosType.
        OperatorUtil.loadCardOperatorImage(holder.ivStationType, data.evcosType);
        holder.tvStationTypeName.setText(OperatorUtil.getOperatorName(data.evcosType));
        // Counts are converted with String.valueOf because setText with an int would be read as a
        // string resource id.
        holder.tvQuickNum.setText(String.valueOf(data.quickFreeCount));
        holder.tvSlowNum.setText(String.valueOf(data.slowFreeCount));
        holder.tvStationName.setText(data.stationName);
        holder.tvAddress.setText(data.address);
        showFee(holder, data);
        // Handlers capture this row's data, so a click reports the item last bound here; with no
        // listener set, a click does nothing.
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

    private void showFee(OperatorHolder holder, SearchStationData item){
        // The unit text, colour and size are read from resources on each bind.
        String unit = mContext.getResources().getString(R.string.evcos_charge_price_unit3);
        int unitColor = mContext.getResources().getColor(R.color.getngo_616161);
        float unitSize = mContext.getResources().getDimension(R.dimen.wm_text_px15);

        String fee = "--";
        // Only a positive totalAmount is shown as a number, with two decimals, so 12.5 becomes
        // "12.50". Zero or a negative amount keeps the placeholder.
        if (item.totalAmount > 0){
            fee = String.format("%.2f", item.totalAmount);
        }
        // The full text is the fee, a space and the unit string. SpanUtils receives the fee as the
        // part to pick out, along with the unit size and colour taken from resources.
        SpannableString string = SpanUtils.convertStringToSpannableString(fee + " " + unit, fee, unitSize, unitColor, false);
        holder.tvFee.setText(string);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class OperatorHolder extends RecyclerView.ViewHolder {

        private ImageView ivStationType;
        private TextView tvStationTypeName;
        private TextView tvStationName;
        private TextView tvAddress;
        private TextView tvFee;
        private TextView tvQuickNum;
        private TextView tvSlowNum;
        private ImageView imRouteSearch;

        public OperatorHolder(@NonNull View itemView) {
            super(itemView);
            ivStationType = itemView.findViewById(R.id.im_station_type);
            tvStationTypeName = itemView.findViewById(R.id.tv_station_type_name);
            tvStationName = itemView.findViewById(R.id.tv_station_name);
            tvAddress = itemView.findViewById(R.id.tv_station_address);
            tvFee = itemView.findViewById(R.id.tv_price);
            tvQuickNum = itemView.findViewById(R.id.tv_quick_charge_free_num);
            tvSlowNum = itemView.findViewById(R.id.tv_slow_free_num);
            imRouteSearch = itemView.findViewById(R.id.iv_route_search);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(SearchStationData station);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        mItemClickListener = listener;
    }

    public interface OnRouteSearchClickListener {
        void onRouteSearchClickListener(SearchStationData station);
    }

    public void setOnRouteSearchClickListener(OnRouteSearchClickListener listener){
        mOnRouteSearchClickListener = listener;
    }

}
