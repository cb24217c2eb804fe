/*
 * Binds city rows by showing each city's name.
 */
package com.wm.netcar.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.travel.model.TravelCityBean;

import java.util.List;

public class SelectCityAdapter extends WMBaseAdapter<TravelCityBean> {

    public SelectCityAdapter(List<TravelCityBean> data) {
        super(R.layout.travel_item_select_city, data);
    }

    @Override
    protected void fillData(BaseViewHolder helper, int position, TravelCityBean item) {
        TextView cityName = helper.getView(R.id.tv_city_name);
        // A null city leaves the recycled row's text unchanged.
        if (item != null) {
            cityName.setText(item.getName());
        }

    }
}
