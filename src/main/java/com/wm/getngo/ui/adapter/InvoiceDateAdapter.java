/*
 * Binds a list of years, with each row showing the year text and a mark on the selected entry.
 */
package com.wm.getngo.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.YearInfo;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

public class InvoiceDateAdapter extends WMBaseAdapter<YearInfo> {

    public InvoiceDateAdapter(List<YearInfo> data) {
        super(R.layout.common_item_invoice_date, data);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, YearInfo item) {
        TextView dateTextView = baseViewHolder.getView(R.id.tv_invoice_date);
        ImageView selectImageView = baseViewHolder.getView(R.id.iv_invoice_select);
        if (item != null) {
            dateTextView.setText(item.getYear());
            // INVISIBLE rather than GONE keeps the mark's space, so rows stay aligned whether or
            // not they are selected.
            selectImageView.setVisibility(item.isSelect() ? View.VISIBLE : View.INVISIBLE);
        }
    }

}
