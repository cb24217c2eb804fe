/*
 * Lists service points with name, address, opening hours, an optional distance and an extra-cost
 * label. It marks the one whose bno matches the value passed to setSelectPointBno. The selection
 * lives only in mSelectPointBno, and fillData compares each row against it, so a new selection
 * shows on rows bound after the setter is called.
 */
package com.wm.travel.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AuthVehiclePointInfo;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

/**
 * 选择服务网点Adapter
 */

public class TravelSelectAddressAdapter extends WMBaseAdapter<AuthVehiclePointInfo> {

    private String mSelectPointBno;

    public TravelSelectAddressAdapter(List<AuthVehiclePointInfo> list) {
        super(R.layout.travel_item_select_address, list);
    }


    /**
     * Only stores the bno; visible rows keep their old marker until they are bound again.
     */
    public void setSelectPointBno(String bno) {
        mSelectPointBno = bno;
    }

    @Override
    protected void fillData(BaseViewHolder helper, final int position, AuthVehiclePointInfo item) {
        TextView tvAddress = helper.getView(R.id.tv_address);
        TextView tvAddressDetail = helper.getView(R.id.tv_address_detail);
        TextView tvTime = helper.getView(R.id.tv_time);
        TextView tvDifferentPlace = helper.getView(R.id.tv_different_place);
        TextView tvDistance = helper.getView(R.id.tv_distance);
        ImageView ivSelect = helper.getView(R.id.iv_select);
        View viewSelect = helper.getView(R.id.view_select);

        if (item != null) {
            tvAddress.setText(item.getName());
            tvAddressDetail.setText(item.getAddress());

            // The distance label is filled for every point but shown only when getCurrentCity is
            // true.
            tvDistance.setText("距您" + item.getDisStr());
            tvDistance.setVisibility(item.getCurrentCity() ? View.VISIBLE : View.GONE);

            tvTime.setText(item.getOpenTimeStart() + "-" + item.getOpenTimeEnd());

            // A zero cost hides the label; any non-zero value is formatted into
            // travel_different_place_price.
            if (item.getCost() != 0) {
                tvDifferentPlace.setText(String.format(mContext.getString(R.string.travel_different_place_price), item.getCost()));
                tvDifferentPlace.setVisibility(View.VISIBLE);
            } else {
                tvDifferentPlace.setVisibility(View.GONE);
            }

            // Both markers use the same test. While mSelectPointBno is null no row matches,
            // because equals(null) is false.
            viewSelect.setVisibility(item.getBno().equals(mSelectPointBno) ? View.VISIBLE : View.GONE);
            ivSelect.setVisibility(item.getBno().equals(mSelectPointBno) ? View.VISIBLE : View.GONE);
        }
    }
}
