/*
 * Binds rentable car rows with the name, specs, daily and hourly prices, an optional discount
 * note, a struck-through original price and a stock state. A car with no stock gets a transparent
 * overlay, a divider and a no-stock label. It also shows either a recommended rental window or a
 * configured hint. The adapter records the recommended window of out-of-stock rows it binds, and
 * getStartTime and getEndTime read it back.
 */
package com.wm.getngo.ui.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.GlideImageLoader;
import com.wm.getngo.util.SpanUtils;

import java.util.List;

public class AuthSelectCarAdapter extends WMBaseAdapter<AuthVehicleListInfo> {
    /**
     * Both fields are overwritten whenever a row with no stock and a recommended window is bound.
     * They hold the window of the most recently bound such row, and are null until one is bound.
     */
    private String mStartTime;
    private String mEndTime;

    public AuthSelectCarAdapter(List<AuthVehicleListInfo> datas) {
        super(R.layout.getngo_item_auth_select_car, datas);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, AuthVehicleListInfo model) {
        LinearLayout llCarInfo = baseViewHolder.getView(R.id.ll_car_info);
        ImageView ivImg = baseViewHolder.getView(R.id.iv_img);
        TextView tvName = baseViewHolder.getView(R.id.tv_name);
        TextView tvType = baseViewHolder.getView(R.id.tv_type);
        TextView tvSeating = baseViewHolder.getView(R.id.tv_seating);
        TextView tvDisplacement = baseViewHolder.getView(R.id.tv_displacement);
        TextView tvPrice = baseViewHolder.getView(R.id.tv_price);
        TextView tvPriceHour = baseViewHolder.getView(R.id.tv_price_hour);
        TextView tvPriceOriginal = baseViewHolder.getView(R.id.tv_price_original);
        TextView tvNoStock = baseViewHolder.getView(R.id.tv_no_stock);
        TextView tvDiscount = baseViewHolder.getView(R.id.tv_discount);
        TextView tvNoStockHint = baseViewHolder.getView(R.id.tv_no_stock_hint);
        TextView tvRecommendTime = baseViewHolder.getView(R.id.tv_recommend_time);
        LinearLayout llPriceOriginal = baseViewHolder.getView(R.id.ll_price_original);
        RelativeLayout rlRecommendTime = baseViewHolder.getView(R.id.rl_recommend_time);
        View viewLine = baseViewHolder.getView(R.id.view_line);
        LinearLayout transparentLayout = baseViewHolder.getView(R.id.ll_transparent);

        // tv_use_time clicks go to the child-click listener, which reads the row's own window.
        baseViewHolder.addOnClickListener(R.id.tv_use_time);

        if(model != null) {
            // Model and series are joined with no separator.
            tvName.setText(model.getModel() + model.getSeries());
            tvType.setText(model.getGear());
            tvSeating.setText(model.getSeat());
            tvDisplacement.setText(model.getVolume());
            // The unit suffix and a pixel size are passed to SpanUtils; a daily rate of 199 gives
            // the text "199元/日均".
            tvPrice.setText(SpanUtils.convertStringToSpannableString(model.getRatePerDay() + "元/日均",
                    "元/日均", mContext.getResources().getDimensionPixelSize(R.dimen.wm_sp_px38)));
            tvPriceHour.setText(SpanUtils.convertStringToSpannableString(model.getRatePerHour() + "元/时",
                    "元/时", mContext.getResources().getDimensionPixelSize(R.dimen.wm_sp_px36)));
            // The image loads only when a small image URL is present; otherwise the view keeps its
            // current image.
            if(!TextUtils.isEmpty(model.getSmallImg())) {
                GlideImageLoader.loadSmallImage(mContext, ivImg, model.getSmallImg());
            }
            tvNoStockHint.setText(DataUtil.getConfigInfo().getNoRecommendTime());
            tvDiscount.setText(model.getDiscountsExplain());
            tvDiscount.setVisibility(TextUtils.isEmpty(model.getDiscountsExplain()) ? View.GONE : View.VISIBLE);
            tvPriceOriginal.setText(model.getDayOriginalPrice() + "元/日均");
            // The strike-through flag is ORed into the existing paint flags, so other flags on the
            // view are kept.
            tvPriceOriginal.setPaintFlags(tvPriceOriginal.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The original price is compared as a string with the daily rate: "199" against "199"
            // hides the row, while "199" against "199.0" shows it.
            llPriceOriginal.setVisibility(model.getDayOriginalPrice().equals(model.getRatePerDay()) ? View.GONE : View.VISIBLE);

            // An empty freeNum counts as in stock; otherwise at least one free car is needed, so
            // "0" means no stock.
            boolean hasStock = TextUtils.isEmpty(model.getFreeNum()) || Integer.parseInt(model.getFreeNum()) >= 1;
            boolean hasRecommendTime = !TextUtils.isEmpty(model.getRecommendStart()) && !TextUtils.isEmpty(model.getRecommendEnd());
            if(hasStock) {
                // The touch background is applied only to in-stock rows.
                llCarInfo.setBackground(mContext.getDrawable(R.drawable.wm_bg_list_touch));
            }
            transparentLayout.setVisibility(hasStock ? View.GONE : View.VISIBLE);
            viewLine.setVisibility(hasStock ? View.GONE : View.VISIBLE);
            tvNoStock.setVisibility(hasStock ? View.GONE : View.VISIBLE);
            // In stock hides every no-stock view. No stock with a window shows the recommended
            // row. No stock without a window shows the configured hint.
            tvNoStockHint.setVisibility(hasStock || hasRecommendTime ? View.GONE : View.VISIBLE);
            rlRecommendTime.setVisibility(!hasStock && hasRecommendTime ? View.VISIBLE : View.GONE);
            if(!hasStock && hasRecommendTime) {
                mStartTime = model.getRecommendStart();
                mEndTime = model.getRecommendEnd();
                tvRecommendTime.setText(DateUtils.formatRecommendTime(model.getRecommendStart(), model.getRecommendEnd()));
            }
        }
    }

    public String getStartTime() {
        return mStartTime;
    }

    public String getEndTime() {
        return mEndTime;
    }
}
