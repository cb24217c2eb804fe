/*
 * Binds each evaluation option's name into a single TextView and mirrors the option's select flag
 * into the view's selected state.
 */
package com.wm.getngo.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.EvaluateInfo;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

public class EvaluateAdapter extends WMBaseAdapter<EvaluateInfo> {
    public EvaluateAdapter(List<EvaluateInfo> data) {
        super(R.layout.dialog_item_evaluate, data);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, EvaluateInfo model) {
        TextView tv_evaluate = (TextView) baseViewHolder.getView(R.id.tv_evaluate);
        // A null model skips binding, leaving the recycled view's earlier text and state in place.
        if (model != null) {
            tv_evaluate.setText(model.getName());
            tv_evaluate.setSelected(model.isSelect());
        }
    }
}
