/*
 * Binds optional service entries into rows showing an image, name, description, price and a
 * selection mark. Rows with a null model keep only the divider setting.
 */
package com.wm.travel.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.GlideImageLoader;
import com.wm.travel.model.OptionServiceModel;

import java.util.List;

public class TravelOptionServiceAdapter extends WMBaseAdapter<OptionServiceModel> {

    public TravelOptionServiceAdapter(List<OptionServiceModel> data) {
        super(R.layout.travel_item_option_service, data);
    }

    @Override
    protected void fillData(BaseViewHolder holder, int position, OptionServiceModel model) {

        ImageView iv = holder.getView(R.id.iv_img);
        TextView tvName = holder.getView(R.id.tv_name);
        TextView tvIntroduction = holder.getView(R.id.tv_description);
        TextView tvPrice = holder.getView(R.id.tv_price);
        ImageView ivSelect = holder.getView(R.id.iv_select);
        View viewLine = holder.getView(R.id.view_line);

        // The first row hides its top divider; INVISIBLE keeps its space so row heights stay
        // equal.
        viewLine.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);

        if (null != model) {
            tvName.setText(model.getName());
            tvIntroduction.setText(model.getIntroduction());
            // The price is formatted through the wm_yuan_float string resource.
            tvPrice.setText(String.format(mContext.getString(R.string.wm_yuan_float), model.getPrice()));
            // Selection is shown through the icon's selected state, so its drawable decides how
            // checked and unchecked look.
            ivSelect.setSelected(model.isSelect());

            GlideImageLoader.loadSmallImage(mContext, iv, model.getImgUrl());
        }
    }
}
