/*
 * Lists enterprise names from InvoiceTitle.EnterprisesBean items, one text view per row.
 */
package com.wm.getngo.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.InvoiceTitle;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

public class InvoiceTitleAdapter extends WMBaseAdapter<InvoiceTitle.EnterprisesBean> {
    public InvoiceTitleAdapter(List<InvoiceTitle.EnterprisesBean> data) {
        super(R.layout.item_invoice_title_layout, data);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, InvoiceTitle.EnterprisesBean item) {
        TextView invoiceTitleView = baseViewHolder.getView(R.id.tv_invoice_title);
        // Only non-null items set text. A null item leaves whatever text the row already holds.
        if (item != null) {
            invoiceTitleView.setText(item.getName());
        }
    }
}
