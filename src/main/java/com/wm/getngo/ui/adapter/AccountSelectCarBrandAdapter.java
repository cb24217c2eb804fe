/*
 * Binds one car brand per row from AccountCarInfo, showing the brand name and icon and marking the
 * chosen brand through the container's selected state.
 */
package com.wm.getngo.ui.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AccountCarInfo;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.GlideImageLoader;

import java.util.List;

public class AccountSelectCarBrandAdapter extends WMBaseAdapter<AccountCarInfo> {
    public AccountSelectCarBrandAdapter(List<AccountCarInfo> datas) {
        super(R.layout.item_account_select_car_brand, datas);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, AccountCarInfo model) {
        ImageView ivImg = baseViewHolder.getView(R.id.iv_img);
        TextView tvBrand = baseViewHolder.getView(R.id.tv_brand);
        LinearLayout llInfo = baseViewHolder.getView(R.id.ll_info);
        // A null item leaves the row's views exactly as the previous bind left them.
        if(model != null) {
            // The selected flag goes onto the container rather than the text, so any
            // selected-state drawables in the layout apply to the whole info block.
            llInfo.setSelected(model.isSelect());
            tvBrand.setText(model.getName());
            GlideImageLoader.loadImage(mContext, ivImg, model.getIcon());
        }
    }
}
