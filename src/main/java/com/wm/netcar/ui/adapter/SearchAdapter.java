/*
 * Binds address search results with name and detail address. One adapter-wide flag switches every
 * row between the history icon and the placeholder view.
 */
package com.wm.netcar.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.netcar.entity.NetCarAddressPointInfo;

import java.util.List;

public class SearchAdapter extends WMBaseAdapter<NetCarAddressPointInfo> {

    private boolean isShowLine = false;

    private boolean ismHistoryRecode = false;

    public SearchAdapter(List<NetCarAddressPointInfo> data) {
        super(R.layout.item_search_address, data);
    }
    /**
     * Takes effect on each row's next bind. Rows already on screen keep their current icons until
     * they are rebound, for example after notifyDataSetChanged.
     */
    public void setIsmHistoryRecode(boolean isHistory) {
        this.ismHistoryRecode=isHistory;
    }

    @Override
    protected void fillData(BaseViewHolder helper, int position, NetCarAddressPointInfo item) {
        TextView tvName = helper.getView(R.id.tv_search_address);
        TextView tvPlaceholder = helper.getView(R.id.tv_placeholder);
        TextView tvAddress = helper.getView(R.id.tv_address_detail);
        ImageView ivHistoryRecode = helper.getView(R.id.iv_history_recode);
        // A null entry leaves the recycled row's views as they were.
        if (item != null) {
            tvName.setText(item.getName());
            tvAddress.setText(item.getAddress());
            if (ismHistoryRecode) {
                ivHistoryRecode.setVisibility(View.VISIBLE);
                tvPlaceholder.setVisibility(View.GONE);
            } else {
                ivHistoryRecode.setVisibility(View.GONE);
                tvPlaceholder.setVisibility(View.VISIBLE);
            }
        }

    }
}
