/*
 * Shows one invoice type per row by writing each TabModuleInfo's name into the row's single bound
 * text view. Null items are skipped.
 */
package com.wm.getngo.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.TabModuleInfo;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

public class InvoiceTypeAdapter extends WMBaseAdapter<TabModuleInfo> {
    public InvoiceTypeAdapter(List<TabModuleInfo> data) {
        super(R.layout.item_invoice_type, data);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, TabModuleInfo item) {
        TextView nameView = baseViewHolder.getView(R.id.tv_name);
        if (item != null) {
            nameView.setText(item.getName());
        }
    }
}
