/*
 * Shows a list of time periods and their delay fees in a RecyclerView, one row per
 * ChargerStationDetail.TimeFee. setData replaces the list reference and redraws every row, and
 * getItemCount reports zero until a list arrives. Each bind writes the period text and a fee line
 * built from a localized template, with the fee part styled through SpanUtils.
 */
package com.wm.evcos.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wm.evcos.pojo.ChargerStationDetail;
import com.wm.evcos.util.EvcosUtils;
import com.wm.getngo.R;
import com.wm.getngo.util.SpanUtils;

import java.util.List;

public class EvcosDelayFeeAdapter extends RecyclerView.Adapter<EvcosDelayFeeAdapter.OperatorHolder> {
    /**
     * Held by reference, not copied. It is null until setData is called, and getItemCount treats
     * that as an empty list.
     */
    private List<ChargerStationDetail.TimeFee> mDatas;
    private Context mContext;

    public EvcosDelayFeeAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<ChargerStationDetail.TimeFee> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    @Override
    public OperatorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_delay_fee, parent, false);
        return new OperatorHolder(itemView);
    }

    @Override
    public void onBindViewHolder(OperatorHolder holder, int position) {
        // Reads the holder's current adapter position, not the passed one. NO_POSITION means the
        // row is waiting on a data change, so binding is skipped.
        final int currentIndex = holder.getAdapterPosition();
        if (currentIndex == RecyclerView.NO_POSITION) {
            return;
        }

        ChargerStationDetail.TimeFee timeFee = mDatas.get(currentIndex);
        holder.tvTime.setText(timeFee.time);
        // A fee that EvcosUtils.isValidDelayFee rejects is shown as "--", so the template still
        // gets a value to insert.
        String delayFee = EvcosUtils.isValidDelayFee(timeFee.delayFee) ? timeFee.delayFee : "--";
        String title = String.format(mContext.getString(R.string.evcos_delay_fee_unit), delayFee);
        int color = mContext.getResources().getColor(R.color.getngo_212121);
        // The fee string itself is passed as the part to style, using the px20 dimension and the
        // color read above.
        SpannableString spannableString =SpanUtils.convertStringToSpannableString(title,delayFee,mContext.getResources().getDimensionPixelSize(R.dimen.wm_text_px20),color,false);
        holder.tvFee.setText(spannableString);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    static class OperatorHolder extends RecyclerView.ViewHolder {
        private TextView tvTime;
        private TextView tvFee;
        public OperatorHolder(View itemView) {
            super(itemView);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvFee = itemView.findViewById(R.id.tv_fee);
        }
    }
}
