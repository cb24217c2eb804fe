/*
 * Binds search results to the evcos_item_search layout, copying each item's address and address
 * detail into two text views; a null item leaves the reused row's old text in place.
 */
package com.wm.evcos.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.evcos.pojo.EvcosSearchInfo;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

public class EvcosSearchAdapter extends WMBaseAdapter<EvcosSearchInfo> {

    public EvcosSearchAdapter(List<EvcosSearchInfo> list) {
        super(R.layout.evcos_item_search, list);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int i, EvcosSearchInfo model) {
        TextView address = baseViewHolder.getView(R.id.tv_address);
        TextView addressDetail = baseViewHolder.getView(R.id.tv_address_detail);
        if (model != null){
            address.setText(model.getAddress());
            addressDetail.setText(model.getAddressDetail());
        }
    }
}
