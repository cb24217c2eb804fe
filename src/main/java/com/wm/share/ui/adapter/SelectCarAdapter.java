/*
 * Binds a list of ShareVehicleInfo so each car gets one page: image, text and the cover toggle all
 * come from the car at that position. Arrow and cover taps go to the ExemptCompensateClick given
 * by the owner, which tells them apart by the view; the reserve tap goes out as an EventBus
 * MessageEvent instead. Positions are read when tapped, not when bound.
 */
package com.wm.share.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.wm.getngo.R;
import com.wm.getngo.pojo.ShareVehicleInfo;
import com.wm.getngo.util.GlideImageLoader;
import com.wm.share.model.pojo.MessageEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One page per free car of a point: plate, model, range, distance, price, the non-deductible cover
 * to choose, arrows to the cars beside it and the reserve button (posts "12" with the position).
 */
public class SelectCarAdapter extends RecyclerView.Adapter<SelectCarAdapter.ViewHolder> {

    /** The arrows and the cover choice of a page. */
    public interface ExemptCompensateClick {
        /**
         * v is the left arrow, the right arrow or the cover view; position is the adapter position
         * at tap time and may be RecyclerView.NO_POSITION (-1).
         */
        void onClick(View v, int position);
    }

    private final Context mContext;
    /**
     * Held as given, not copied: the owner changes it and must notify the adapter itself.
     */
    private final List<ShareVehicleInfo> mDatas;
    private final ExemptCompensateClick mClick;

    public SelectCarAdapter(Context context, List<ShareVehicleInfo> datas, ExemptCompensateClick click) {
        mContext = context;
        mDatas = datas;
        mClick = click;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself; parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.share_item_select_car, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ShareVehicleInfo info = mDatas.get(position);
        if (!TextUtils.isEmpty(info.smallImg)) {
            GlideImageLoader.loadSmallImage(mContext, holder.ivCar, info.smallImg);
        }
        holder.tvCarNum.setText(info.vno);
        holder.tvCarName.setText(info.model);
        // Range, per-minute price and cover fee go through format string resources; the distance
        // is built inline in metres.
        holder.tvCarEndurance.setText(String.format(mContext.getString(R.string.share_unit_kilometre), info.lastMileage));
        holder.tvDistance.setText("距您" + info.distance + "米");
        holder.tvRentCost.setText(String.format(mContext.getString(R.string.share_unit_minute_price), info.minutePrice));
        holder.tvExemptCompensate.setText(String.format(mContext.getString(R.string.share_exempt_compensate), info.nonDeductibleFee));
        // The selected state is set on every bind from the car's isExemptCompensateClick flag, so
        // a recycled page never shows another car's cover choice.
        holder.tvExemptCompensate.setSelected(info.isExemptCompensateClick);
        // Arrows appear only where a neighbour exists. With three cars, page 0 hides the left
        // arrow, page 2 hides the right one and page 1 shows both. INVISIBLE keeps their space, so
        // the layout doesn't shift.
        holder.llLeftMore.setVisibility(position > 0 ? View.VISIBLE : View.INVISIBLE);
        holder.llRightMore.setVisibility(position < mDatas.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        // One listener serves the arrows and the cover view and is set again on each bind;
        // getAdapterPosition gives the current position even if items moved after binding.
        View.OnClickListener click = v -> mClick.onClick(v, holder.getAdapterPosition());
        holder.llLeftMore.setOnClickListener(click);
        holder.llRightMore.setOnClickListener(click);
        holder.tvExemptCompensate.setOnClickListener(click);
        holder.tvReserve.setOnClickListener(v ->
                EventBus.getDefault().post(new MessageEvent("12", "选车。。。预约", holder.getAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivCar;
        final TextView tvCarNum, tvCarName, tvCarEndurance, tvDistance, tvRentCost, tvExemptCompensate, tvReserve;
        final View llLeftMore, llRightMore;

        ViewHolder(View view) {
            super(view);
            ivCar = view.findViewById(R.id.iv_car);
            tvCarNum = view.findViewById(R.id.tv_car_num);
            tvCarName = view.findViewById(R.id.tv_car_name);
            tvCarEndurance = view.findViewById(R.id.tv_car_endurance);
            tvDistance = view.findViewById(R.id.tv_distance);
            tvRentCost = view.findViewById(R.id.tv_rent_cost);
            tvExemptCompensate = view.findViewById(R.id.tv_exempt_compensate);
            tvReserve = view.findViewById(R.id.tv_reserve_car);
            llLeftMore = view.findViewById(R.id.ll_left_more);
            llRightMore = view.findViewById(R.id.ll_right_more);
        }
    }
}
