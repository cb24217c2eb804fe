/*
 * Binds one connector of a charging station per row, using a WMBaseAdapter with a fixed item
 * layout. For each ConnectorListBean, fillData writes the equipment type and power, the connector
 * number and a quick or slow label. It then picks the pile icon, label color and leading label
 * icon from the connector status. Status 0 and 255 share the fault look, 1 is idle and colored by
 * charge rate, and 2 to 4 share the in-use look; any other status leaves those views as they were.
 */
package com.wm.evcos.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.evcos.pojo.ChargerStationDetail;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.AlignTextView;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

public class EvcosDepositAdapter extends WMBaseAdapter<ChargerStationDetail.ConnectorListBean> {

    /**
     * Used only to reach resources for strings, colors and drawables.
     */
    private Context mContext;

    public EvcosDepositAdapter(Context context, List<ChargerStationDetail.ConnectorListBean> data) {
        super(R.layout.evcos_item_evcos_station_detail,data);
        mContext = context;
    }


    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int layoutPosition, ChargerStationDetail.ConnectorListBean model) {
        ImageView im_pile_icon = (ImageView) baseViewHolder.getView(R.id.iv_pile_icon);
        AlignTextView tv_pile_num = (AlignTextView) baseViewHolder.getView(R.id.tv_pile_num);
        TextView tv_pile_model_desc = (TextView) baseViewHolder.getView(R.id.tv_pile_model_desc);
        TextView tv_power = (TextView) baseViewHolder.getView(R.id.tv_power);
        Drawable icon = null;

        //1-直流 2-交流 3-交直流
        String type = model.getEquipmentType() == 1 ? "直流 " : model.getEquipmentType() == 2 ? "交流 " : model.getEquipmentType() == 3 ? "交直流 " : "";
        // Types 1, 2 and 3 map to the labels named in the comment above, each ending in a space,
        // and any other type gives an empty prefix. For example, type 1 with power 60 prints that
        // label followed by "60kw".
        tv_power.setText(String.format("%s%skw", type, model.getPower()));
        // The connector ID fills the evcos_equipment_id template.
        tv_pile_num.setText(String.format(mContext.getResources().getString(R.string.evcos_equipment_id), model.getConnectorId()));
        // Charge rate 2 gives the slow label and 1 the quick label; any other rate leaves the
        // label text unchanged.
        if (model.getChargeRate() == 2) {
            tv_pile_model_desc.setText(mContext.getResources().getString(R.string.evcos_confirm_charge_slow));
        } else if (model.getChargeRate() == 1) {
            tv_pile_model_desc.setText(mContext.getResources().getString(R.string.evcos_confirm_charge_quick));
        }
        // Case 0 has no statements and falls through into 255, and cases 2 and 3 fall into 4, so
        // each group shares one look.
        switch (model.getStatus()) {
            case 0:
                //设备离线
            case 255:
                //数据异常
                im_pile_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_charging_fault));
                tv_pile_model_desc.setTextColor(mContext.getResources().getColor(R.color.getngo_616161));
                icon = mContext.getResources().getDrawable(R.drawable.icon_quick_charge);
                tv_pile_model_desc.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                break;
            case 1:
                //空闲中
                im_pile_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_charging_leisure));
                // For an idle connector, the label color and icon follow the charge rate: the
                // green resource for quick and the orange one for slow. Any other rate keeps icon
                // null and leaves the label as it was.
                if (model.getChargeRate() == 1) {
                    tv_pile_model_desc.setTextColor(mContext.getResources().getColor(R.color.evcos_text_green));
                    icon = mContext.getResources().getDrawable(R.drawable.evcos_icon_quick_charge);
                    tv_pile_model_desc.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                } else if (model.getChargeRate() == 2) {
                    tv_pile_model_desc.setTextColor(mContext.getResources().getColor(R.color.evcos_text_orange));
                    icon = mContext.getResources().getDrawable(R.drawable.evcos_icon_slow_charge);
                    tv_pile_model_desc.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                }
                break;
            case 2:
            case 3:
            case 4:
                //使用
                im_pile_icon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_charging_inuse));
                tv_pile_model_desc.setTextColor(mContext.getResources().getColor(R.color.getngo_616161));
                icon = mContext.getResources().getDrawable(R.drawable.icon_quick_charge);
                tv_pile_model_desc.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                break;
        }
        // icon is still null only when the status matched no case, or when an idle connector had
        // neither rate; in that case the label keeps the drawable it already had.
        if (icon != null) {
            tv_pile_model_desc.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
    }
}
