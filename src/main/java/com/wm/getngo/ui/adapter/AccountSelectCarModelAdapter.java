/*
 * Binds one car model name per row from AccountCarInfo and shows a check icon only on the selected
 * item.
 */
package com.wm.getngo.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AccountCarInfo;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

public class AccountSelectCarModelAdapter extends WMBaseAdapter<AccountCarInfo> {
    public AccountSelectCarModelAdapter(List<AccountCarInfo> datas) {
        super(R.layout.item_account_select_car_model, datas);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, AccountCarInfo model) {
        TextView mTvModel = baseViewHolder.getView(R.id.tv_model);
        ImageView mSelect = baseViewHolder.getView(R.id.iv_select);
        if(model != null) {
            mTvModel.setText(model.getName());
            // INVISIBLE rather than GONE keeps the icon's space, so model names stay aligned
            // whether or not a row is selected.
            mSelect.setVisibility(model.isSelect() ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
