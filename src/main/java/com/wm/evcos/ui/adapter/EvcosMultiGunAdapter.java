/*
 * Lists the charge ports of a pile and lets the user pick one. setData swaps in the list, and
 * onBindViewHolder draws each port's image, name, ID and a selected or unselected mark. A tap on a
 * row stores its index in mSelectPort, tells the registered listener and redraws all rows, so only
 * the new choice shows as selected. getSeletedData then returns the chosen port.
 */
package com.wm.evcos.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wm.evcos.pojo.ChargePort;
import com.wm.getngo.R;
import com.wm.getngo.util.GlideImageLoader;

import java.util.List;

public class EvcosMultiGunAdapter extends RecyclerView.Adapter<EvcosMultiGunAdapter.OperatorHolder> {
    private List<ChargePort> mPortList;
    private Context mContext;
    /**
     * Index of the chosen port in mPortList, or -1 when none is chosen. setData does not reset it.
     */
    private int mSelectPort = -1;
    private OnItemClickListener mItemClickListener = null;

    public EvcosMultiGunAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<ChargePort> datas) {
        mPortList = datas;
        notifyDataSetChanged();
    }

    public ChargePort getSeletedData(){
        // Returns null when nothing is chosen, when no list is set, or when the stored index lies
        // past the end of the current list. For example, index 3 after a list of three ports is
        // set returns null.
        if(mSelectPort == -1 || mPortList == null || mSelectPort >= mPortList.size()){
            return null;
        }
        return mPortList.get(mSelectPort);
    }

    @Override
    public OperatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_charge_gun, parent, false);
        return new OperatorHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OperatorHolder holder, int position) {
        // Uses the holder's adapter position. NO_POSITION means the row is awaiting a layout
        // update, so it is left unbound.
        final int currentIndex = holder.getAdapterPosition();
        if (currentIndex == RecyclerView.NO_POSITION) {
            return;
        }

        ChargePort chargePort = mPortList.get(currentIndex);
        // Final copies let the click listener below capture this row's port and index.
        final ChargePort data = chargePort;
        GlideImageLoader.loadBigImage(mContext,holder.imIcon,chargePort.portImage,R.drawable.evcos_icon_gun_black);
        holder.tvGunDescription.setText(chargePort.portName);
        holder.tvGunNumber.setText(chargePort.portId);
        holder.imSelect.setImageResource(mSelectPort == currentIndex ? R.drawable.common_icon_pay_p : R.drawable.common_icon_pay_n);
        holder.rlGun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index captured at bind time becomes the selection. The full redraw is needed
                // because the previously selected row must also change its mark.
                mSelectPort = currentIndex;
                if (mItemClickListener != null){
                    mItemClickListener.onItemClick(data);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPortList == null ? 0 : mPortList.size();
    }

    public void setOnItemClickListener(OnItemClickListener l){
        mItemClickListener = l;
    }

    static class OperatorHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rlGun;
        private ImageView imIcon;
        private TextView tvGunDescription;
        private TextView tvGunNumber;
        private ImageView imSelect;

        public OperatorHolder(View itemView) {
            super(itemView);
            rlGun = itemView.findViewById(R.id.rl_gun);
            imIcon = itemView.findViewById(R.id.iv_icon_gun);
            tvGunDescription = itemView.findViewById(R.id.tv_gun_description);
            tvGunNumber = itemView.findViewById(R.id.tv_gun_number);
            imSelect = itemView.findViewById(R.id.im_gun);
        }
    }

    public interface OnItemClickListener{
        void onItemClick(ChargePort chargePort);
    }
}
